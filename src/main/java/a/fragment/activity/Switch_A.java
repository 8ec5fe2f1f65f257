/*
 * Guide screen shown on first launch: a three-image Banner with autoplay off that the user swipes
 * by hand. It leaves for BottomNavigationActivity in two ways: tapping the third image, or
 * dragging further while settled on that image. The page listener detects the drag using lastPage
 * and isToMaining. Both paths finish this activity.
 */
package a.fragment.activity;

import a.base.BaseActivity;
import a.law12348.BottomNavigationActivity;
import a.law12348.R;
import a.util.GlideImageLoader;
import a.util.Tools;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class Switch_A extends BaseActivity {
    /**
     * Index of the page the pager last came to rest on; -1 until the first settled scroll report.
     */
    private int lastPage=-1;
    /**
     * Set once navigation starts, so the many onPageScrolled calls during one drag open the main
     * screen only once.
     */
    private boolean isToMaining=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.switch_a);


        initBannerView();

    }

    //初始化BannerView
    private void  initBannerView(){
            Banner banner=findViewById(R.id.banner);
            banner.isAutoPlay(false);
            banner.setViewPagerIsScroll(true);//是否手动滑动
            banner.setScrollBarSize(2);
            banner.setBannerStyle(6);
            banner.setIndicatorGravity(4);//提示小点位置

            banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int p, float positionOffset, int positionOffsetPixels) {
                    log(lastPage+"Scrolled p="+ p+" positionOffset="+positionOffset+" positionOffsetPixels="+positionOffsetPixels);
                    // Fires when the pager was resting on index 2 (the third image added below)
                    // and a new drag moves it. For example, lastPage=2 followed by p=2 with
                    // positionOffsetPixels=40 triggers it. Dragging back reports p=1, so it does
                    // not.
                    if(p==2&&positionOffsetPixels>0&&lastPage==2){
                        if(!isToMaining){
                            isToMaining=true;
                            // Stops further manual swiping while the next activity opens.
                            banner.setViewPagerIsScroll(false);
                            Tools.toActivity(Switch_A.this,BottomNavigationActivity.class);
                            finish();
                        }
                    }
                    // A zero pixel offset means the pager is resting exactly on page p, so
                    // lastPage is updated only then.
                    if( positionOffsetPixels== 0) {
                        lastPage=p;
                    }
                }

                @Override
                public void onPageSelected(int p) {
                    log("Selected p="+ p);
                }

                @Override
                public void onPageScrollStateChanged(int p) {
                    log("ScrollStateChanged state="+ p);

                }
            });

        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                log("OnBannerClick position="+position);
                // Only the third image reacts to taps.
                if(position==2){
                    Tools.toActivity(Switch_A.this,BottomNavigationActivity.class);
                    finish();
                }
            }
        });



        List<Integer> imgs=new ArrayList<>();
        imgs.add(R.mipmap.app_1);
        imgs.add(R.mipmap.app_2);
        imgs.add(R.mipmap.app_3);
        // The order of images here defines the page indices that both listeners test for.
        banner.setImages(imgs).setImageLoader(new GlideImageLoader()).start();

    }
}
