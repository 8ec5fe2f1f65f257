/*
 * Drives MipcaActivityCapture with Robolectric's shadow camera. setUp resets the app and grants
 * CAMERA. scan opens the activity, fires surfaceCreated so it opens its camera, and feeds one
 * blank preview frame, then one NV21 frame with a QR code of the given text. With a token, a
 * confirm dialog appears; btn_qrLogin makes the server store record the user for that code, and
 * the activity finishes. A code already used, or a scan with no token, closes the activity with no
 * dialog. The no-token case leaves the store unchanged, and a reused code leaves the session token
 * unchanged.
 */
package com.example.qr_codescan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import a.law12348.AppRun;
import a.law12348.R;
import a.util.Configs;
import server.StandInServer;

/** F8: the scanner reads a web page's QR code from the camera preview and confirms the web login. */
@RunWith(RobolectricTestRunner.class)
public class MipcaActivityCaptureTest {

    @Before
    public void setUp() {
        AppRun.pointAtStandIn();
        ShadowAlertDialog.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** Opens the scanner, lets its surface come up and shows the camera a QR code of this text. */
    private static MipcaActivityCapture scan(String text) throws Exception {
        // The fake surface holder only records callbacks. Calling surfaceCreated on each one the
        // activity registered plays the surface coming up, which is what makes it open the camera.
        MipcaActivityCapture a = Robolectric.buildActivity(MipcaActivityCapture.class).setup().get();
        SurfaceView surface = AppRun.find(a.getWindow().getDecorView(), SurfaceView.class);
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
            c.surfaceCreated(surface.getHolder());
        Field f = MipcaActivityCapture.class.getDeclaredField("camera");
        f.setAccessible(true);
        Camera camera = (Camera) f.get(a);
        // The frame is sized from the camera's own preview size. NV21 takes w*h luminance bytes
        // plus half that for chroma; at 640×480 that is 307200 + 153600 = 460800 bytes.
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]); // nothing in view yet
        shadowOf(camera).invokePreviewCallback(nv21(text, size.width, size.height));
        return a;
    }

    /** An NV21 preview frame (luminance plane, then a grey chroma plane) showing the QR code of text. */
    private static byte[] nv21(String text, int w, int h) throws Exception {
        // The code is drawn as a square of the shorter side in the top-left corner: 0 where a
        // module is set, 255 elsewhere. Chroma 128 leaves the frame colourless.
        int side = Math.min(w, h);
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] frame = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                frame[y * w + x] = (byte) (x < side && y < side && qr.get(x, y) ? 0 : 255);
        for (int i = w * h; i < frame.length; i++) frame[i] = (byte) 128;
        return frame;
    }

    /**
     * The dialog comes after an asynchronous step, so the main looper is run until one exists.
     */
    private static AlertDialog awaitConfirm() {
        assertTrue(AppRun.idleUntil(new Callable<Boolean>() {
            public Boolean call() { return ShadowAlertDialog.getLatestAlertDialog() != null; }
        }));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void aScannedCodeConfirmedLogsTheWebPageIn() throws Exception {
        // Each row holds account, password, the user id the server should record, and the code
        // text shown to the camera.
        String[][] users = {{"zhangsan", "123456", "1001", "web-uid-a"}, {"13800138002", "abc123", "1002", "web-uid-b"}};
        for (String[] u : users) {
            // The token comes from a direct server login and goes straight into Configs.token,
            // without loading user details.
            Configs.token = AppRun.token(u[0], u[1]);
            // Cleared so awaitConfirm cannot pick up the dialog of the previous row.
            ShadowAlertDialog.reset();
            final MipcaActivityCapture a = scan(u[3]);
            AlertDialog confirm = awaitConfirm();
            // Scanning alone records nothing; only the confirm tap does.
            assertNull(StandInServer.store().qrLoginUser(u[3]));
            confirm.getWindow().findViewById(R.id.btn_qrLogin).performClick();
            assertTrue(AppRun.idleUntil(new Callable<Boolean>() {
                public Boolean call() { return a.isFinishing(); }
            }));
            assertFalse(confirm.isShowing());
            assertEquals(u[2], StandInServer.store().qrLoginUser(u[3]));
        }
    }

    @Test
    public void aCodeUsedOnceIsRefusedAndTheSessionStays() throws Exception {
        // Kept so the end of the test can show that the refused second scan leaves the session
        // unchanged.
        String token = Configs.token = AppRun.token("zhangsan", "123456");
        final MipcaActivityCapture first = scan("web-uid-d");
        awaitConfirm().getWindow().findViewById(R.id.btn_qrLogin).performClick();
        assertTrue(AppRun.idleUntil(new Callable<Boolean>() {
            public Boolean call() { return first.isFinishing(); }
        }));
        // Cleared so the null check below proves the second scan opened no dialog.
        ShadowAlertDialog.reset();
        final MipcaActivityCapture again = scan("web-uid-d");
        assertTrue(AppRun.idleUntil(new Callable<Boolean>() {
            public Boolean call() { return again.isFinishing(); }
        }));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(token, Configs.token);
    }

    @Test
    public void withoutALoginTheScanIsRefusedAndThePageCloses() throws Exception {
        // pointAtStandIn left Configs.token empty, so this scan is made logged out.
        final MipcaActivityCapture a = scan("web-uid-c");
        assertTrue(AppRun.idleUntil(new Callable<Boolean>() {
            public Boolean call() { return a.isFinishing(); }
        }));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(StandInServer.store().qrLoginUser("web-uid-c"));
    }
}
