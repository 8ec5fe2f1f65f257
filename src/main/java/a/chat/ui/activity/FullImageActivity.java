/*
 * The activity registers with EventBus after its view is ready, and the sticky event is then
 * delivered to it at once on the main thread. It consumes that event, sets the bitmap or starts a
 * Glide load, and then, after layout, animates from the thumbnail's screen rectangle up to the
 * full view. Closing finishes the activity with no window transition, for both a tap and Back.
 */
package a.chat.ui.activity;

import a.chat.enity.FullImageInfo;
import a.law12348.R;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows a chat image full screen. The image arrives as the sticky FullImageInfo posted just before
 * this activity starts; it grows out of the tapped thumbnail's place. A tap closes it.
 */
public class FullImageActivity extends AppCompatActivity {
    private ImageView fullImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen is set before setContentView so the window never shows a status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_full_image);
        fullImage = (ImageView) findViewById(R.id.full_image);
        fullImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        // Registration comes last because the sticky event is delivered during register, and the
        // handler needs fullImage to be assigned.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onFullImageInfo(final FullImageInfo info) {
        // Removing the sticky event keeps a later opening of this screen from replaying an old
        // image.
        EventBus.getDefault().removeStickyEvent(info);
        // A decoded bitmap takes precedence over the URL. If neither is set, the view stays empty
        // but the animation still runs.
        if (info.getBitmap() != null) {
            fullImage.setImageBitmap(info.getBitmap());
        } else if (info.getImageUrl() != null && !info.getImageUrl().equals("")) {
            Glide.with(this).load(info.getImageUrl()).into(fullImage);
        }
        // Posting waits for layout. Before layout, getWidth is 0, and enterFrom would return
        // without animating.
        fullImage.post(new Runnable() {
            @Override
            public void run() {
                enterFrom(info);
            }
        });
    }

    /*从缩略图的位置和大小放大到全屏*/
    private void enterFrom(FullImageInfo info) {
        // If either size is missing, the scales would divide by zero or collapse the view, so the
        // image just appears in place.
        if (info.getWidth() <= 0 || info.getHeight() <= 0 || fullImage.getWidth() <= 0 || fullImage.getHeight() <= 0)
            return;
        int[] location = new int[2];
        fullImage.getLocationOnScreen(location);
        // With the pivot at the top-left corner, scaling and translating put the view exactly over
        // the thumbnail. For example, a 200x150 thumbnail at (40,600) over a 1080x1920 view at
        // (0,0) starts at scale 0.185 by 0.078, shifted by 40 and 600, and then animates back to
        // scale 1 and no shift in 250 ms.
        fullImage.setPivotX(0);
        fullImage.setPivotY(0);
        fullImage.setScaleX((float) info.getWidth() / fullImage.getWidth());
        fullImage.setScaleY((float) info.getHeight() / fullImage.getHeight());
        fullImage.setTranslationX(info.getLocationX() - location[0]);
        fullImage.setTranslationY(info.getLocationY() - location[1]);
        fullImage.animate().scaleX(1).scaleY(1).translationX(0).translationY(0).setDuration(250).start();
    }

    private void close() {
        finish();
        // Zero for both animations means the window disappears without the default exit
        // transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        close();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from holding this activity after it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
