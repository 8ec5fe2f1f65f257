/*
 * Builds the four tab fragments once in onCreate and adds only the home one to the content
 * container. Tabs are switched by hiding the current fragment and adding or showing the chosen
 * one, so each tab keeps its views and state while hidden. The order of mFragmentList must match
 * the index used for each menu id in the listener.
 */
package a.law12348;

import a.base.BaseActivity;
import a.fragment.DiscoverFragment;
import a.fragment.HomeFragment;
import a.fragment.PersonalFragment;
import a.fragment.TT_Fragment;
import a.util.ActivityUtils;
import a.util.BottomNavigationViewHelper;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The user side's main screen: four tabs (首页, 发现, 头条, 我的), built like Law_BottomNav_A.
 */
public class BottomNavigationActivity extends BaseActivity {

    private List<Fragment> mFragmentList;
    private Fragment mCurrentFragment;

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Each menu id maps to a fixed list index. Returning true marks the item as selected,
            // while false for an unknown id leaves the selection unchanged.
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    switchFragment(mFragmentList.get(0));
                    return true;
                case R.id.navigation_discover:
                    switchFragment(mFragmentList.get(1));
                    return true;
                case R.id.navigation_tt:
                    switchFragment(mFragmentList.get(2));
                    return true;
                case R.id.navigation_personal:
                    switchFragment(mFragmentList.get(3));
                    return true;
            }
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bottom_navigation);

        mFragmentList = new ArrayList<>();
        mFragmentList.add(HomeFragment.newInstance());
        mFragmentList.add(DiscoverFragment.newInstance());
        mFragmentList.add(TT_Fragment.newInstance());
        mFragmentList.add(PersonalFragment.newInstance());

        // 首页先显示
        ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), mFragmentList.get(0), R.id.content);
        // The home fragment must be recorded as current here, because switchFragment hides
        // mCurrentFragment and would otherwise be handed null.
        mCurrentFragment = mFragmentList.get(0);

        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
        BottomNavigationViewHelper.disableShiftMode(navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
    }

    //切换Fragment
    private void switchFragment(Fragment to) {
        // Reselecting the current tab does nothing, so no empty transaction is committed.
        if (mCurrentFragment != to) {
            android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // A fragment is added only on its first visit, because adding an already added
            // fragment throws; later visits just show it. Example: home to 发现 adds index 1, back
            // to home shows index 0, and 发现 again shows index 1.
            if (!to.isAdded()) {
                transaction.hide(mCurrentFragment).add(R.id.content, to).commit();
            } else {
                transaction.hide(mCurrentFragment).show(to).commit();
            }
            // commit runs later, on the main thread, but the next switch needs only this
            // reference, so it is updated right away.
            mCurrentFragment = to;
        }
    }
}
