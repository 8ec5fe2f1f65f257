/*
 * Builds the discover screen: it inflates a layout, fills a ViewPager with three tabbed pages and
 * binds a PagerSlidingTabStrip to that pager. onCreateView calls initViewPager, which sets the
 * adapter, keeps all pages in memory, then styles the strip and attaches a logging page listener.
 * The pager is stored in a static field, so other classes can reach it.
 */
package a.fragment;

import a.base.BaseFragment;
import a.law12348.R;
import a.util.PagerSlidingTabStrip;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DiscoverFragment extends BaseFragment {

    View rootView;

    /**
     * Tab titles. Their length sets the page count, and each position indexes into this array, so
     * adding a title adds a page.
     */
    String[] arr = {"以案释法", "案例库", "热门咨询"};
    /**
     * Reassigned on every onCreateView, so it always points at the pager of the most recently
     * created view.
     */
    public static ViewPager viewpager;

    /**
     * 创建该fragment 对象
     */
    public static DiscoverFragment newInstance() {
        return new DiscoverFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.discoverfragment, container, false);
        // A failure while wiring the pager is only logged, so the inflated layout is still
        // returned without tabs.
        try {
            initViewPager();
        } catch (Exception e) {
            log(e.toString());
        }
        return rootView;
    }


    @Override
    public void onResume() {
        log("头条---》 onResume");
        super.onResume();
    }

    private void initViewPager() {
        viewpager = (ViewPager) rootView.findViewById(R.id.viewpager);
        // The child fragment manager is used because the pages are fragments nested inside this
        // one.
        viewpager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public CharSequence getPageTitle(int position) {
                return arr[position];
            }

            @Override
            public Fragment getItem(int position) {
                // Every position gets a fresh Discover_fl_F with no arguments, so pages differ
                // here only by title.
                return Discover_fl_F.newInstance();
            }

            @Override
            public int getCount() {
                return arr.length;
            }
        });
        viewpager.setCurrentItem(viewpager.getCurrentItem());
        // A limit of 3 keeps all three pages alive once created, so switching tabs does not
        // rebuild them.
        viewpager.setOffscreenPageLimit(3);


        PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabstrip);
        log("viewpager.getCurrentItem()="+viewpager.getCurrentItem());
        tabStrip.setSelectedPosition(viewpager.getCurrentItem());
        tabStrip.setViewPager(viewpager);
        tabStrip.setDividerColor(getResources().getColor(R.color.white));
        tabStrip.setTextSize(getActivity().getResources().getDimension(R.dimen.fontSize_bodyTitle));
        tabStrip.setTextColor(getResources().getColor(R.color.font_hint));
        tabStrip.setUnderlineColor(getResources().getColor(R.color.bg_4));
        tabStrip.setIndicatorColor(getResources().getColor(R.color.chat_blue));
        tabStrip.setSelectedTabTextColor(getResources().getColor(R.color.main_blue));

        // Only logs the selected index; scroll callbacks are left empty.
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                log("头条移动 arg0=" + arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

    }
}
