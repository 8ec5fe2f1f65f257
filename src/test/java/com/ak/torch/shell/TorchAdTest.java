/*
 * Checks the ad shell through TorchAd's public calls. setUp nulls the TaskExecutor and
 * TorchShellRegistry singletons by reflection, so no connection carries over between tests. A
 * splash request made before initSdk sits in TaskExecutor's pendingQueue and gets no answer.
 * initSdk empties that queue, and the listener then gets exactly one onAdLoadFailed with the no-ad
 * code and message on the main looper. After init, a request skips the queue. The listener is
 * polled by await, which gives the pool thread time to post.
 */
package com.ak.torch.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.ak.torch.common.executor.TaskExecutor;
import com.ak.torch.shell.base.TorchAdLoaderListener;
import com.ak.torch.shell.proxy.TorchShellProxy;
import com.ak.torch.shell.proxy.TorchShellRegistry;
import com.ak.torch.shell.splash.TorchNativeSplashAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Collection;

/**
 * The shell's job through TorchAd's public calls: splash requests wait for the kernel
 * connection made by initSdk, then get the kernel's "no ad" answer on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TorchAdTest {
    private Context context;

    /** Both singletons start fresh, so each test begins unconnected. */
    @Before
    public void setUp() throws Exception {
        setStatic(TaskExecutor.class, "instance", null);
        setStatic(TorchShellRegistry.class, "instance", null);
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void splashRequestBeforeInitWaitsUntilInitThenFailsWithNoAd() throws Exception {
        RecordingListener listener = new RecordingListener();
        TorchAd.getNativeSplashAd(context, "splash", TorchAd.LOAD_TYPE_ALL, listener);

        // Exactly one task is queued for the request.
        assertEquals(1, pendingQueue().size());
        // The pause plus a looper run gives any early answer time to arrive, so zero calls shows
        // the request is waiting.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, listener.calls);

        TorchAd.initSdk(context, false, false);

        // Checked right after initSdk returns, so the queue is emptied within that call.
        assertTrue(pendingQueue().isEmpty());
        assertAnsweredOnceWithNoAdOnMainThread(listener);
    }

    @Test
    public void splashRequestAfterInitRunsAtOnce() throws Exception {
        TorchAd.initSdk(context, false, false);
        RecordingListener listener = new RecordingListener();
        TorchAd.getNativeSplashAd(context, "splash", TorchAd.LOAD_TYPE_ALL, listener);

        assertTrue(pendingQueue().isEmpty());
        assertAnsweredOnceWithNoAdOnMainThread(listener);
    }

    private static void assertAnsweredOnceWithNoAdOnMainThread(RecordingListener listener) throws Exception {
        // await polls up to 500 × 10 ms, about 5 s, and then exactly one answer must have come.
        listener.await();
        assertEquals(1, listener.calls);
        assertEquals(TorchShellProxy.CODE_NO_AD, listener.code);
        assertEquals(TorchShellProxy.MESSAGE_NO_AD, listener.message);
        assertTrue(listener.onMainThread);
    }

    private static Collection<?> pendingQueue() throws Exception {
        Field field = TaskExecutor.class.getDeclaredField("pendingQueue");
        field.setAccessible(true);
        // The queue is read from whichever TaskExecutor instance is current after the reset.
        return (Collection<?>) field.get(TaskExecutor.getInstance());
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static class RecordingListener implements TorchAdLoaderListener<TorchNativeSplashAd> {
        /**
         * These fields are volatile so the test thread sees values written by whichever thread
         * delivers the callback. A delivery off the main looper shows as onMainThread false.
         */
        volatile int calls;
        volatile int code;
        volatile String message;
        volatile boolean onMainThread;

        @Override
        public void onAdLoadFailed(int code, String message) {
            this.calls++;
            this.code = code;
            this.message = message;
            this.onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }

        /** Lets the pool thread post its answer, then runs the main looper until it arrives. */
        void await() throws InterruptedException {
            for (int i = 0; i < 500 && calls == 0; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }
}
