package a.law12348;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import a.fragment.activity.Start_A;
import a.fragment.activity.Switch_A;

/**
 * The start example (mvn -q test -Dtest=RunApp): starts the stand-in server, launches Start_A, follows
 * each activity it starts as the system would, and prints each screen's visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() {
        AppRun.pointAtStandIn();
        Activity screen = Robolectric.buildActivity(Start_A.class).setup().get();
        for (int i = 0; i < 4 && screen != null; i++) {
            AppRun.settle(1500);
            // Two seconds on the app's clock: the home counters count up to the server's numbers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            System.out.println("== " + screen.getClass().getSimpleName() + " ==");
            for (String text : AppRun.texts(screen.getWindow().getDecorView())) System.out.println("  " + text);
            if (screen instanceof Switch_A) {
                // The guide: swipe to its last page and tap it.
                AppRun.swipeAndTap(AppRun.find(screen.getWindow().getDecorView(), ViewPager.class), 2);
            }
            Intent next = AppRun.nextStarted();
            screen = next == null ? null : AppRun.launch(next);
        }
    }
}
