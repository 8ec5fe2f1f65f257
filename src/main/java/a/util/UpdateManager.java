/*
 * Runs an app update as two dialogs in sequence. checkUpdateInfo stores the address and asks the
 * user. Its positive button opens the progress dialog, which starts downloadApk at once. The
 * download runs on a plain thread and posts progress, failure and completion to the main looper
 * through handler. The cancel button only sets isCancel; the read loop checks it and then deletes
 * the partial file. On success the dialog closes and installApk passes the file to the installer
 * through a FileProvider Uri.
 */
package a.util;

import a.law12348.App;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * App update: asks first (showing Configs.apk_UpdatesContents; with Configs.apk_isMustUpdate = 1
 * the update cannot be put off), then downloads the apk from the given address into the app's
 * folder with a progress dialog, and hands the file to the package installer.
 */
public class UpdateManager {
    /**
     * A fixed name, so each download overwrites the previous file.
     */
    private static final String APK_NAME = "update.apk";

    private Activity activity;
    private String apkUrl;
    private String apkPath;
    /**
     * Set by the cancel button; the download loop checks it before each read.
     */
    private boolean isCancel = false;

    private AlertDialog downloadDialog;
    private ProgressBar progressBar;
    private TextView tv_progress;
    /**
     * Views may only be touched on the main thread, so the worker posts every UI change through
     * this handler.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private void log(String msg) {
        Log.e("UpdateManager", "" + msg);
        // Each message goes to both logcat and LogTxt.
        LogTxt.Log("UpdateManager：" + msg);
    }

    public UpdateManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * 提示有新版本，确认后下载
     */
    public void checkUpdateInfo(String apkUrl) {
        this.apkUrl = apkUrl;
        // Only the value 1 forces the update. With any other value the user may put it off.
        boolean isMust = Configs.apk_isMustUpdate == 1;
        String contents = Configs.apk_UpdatesContents;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The version is added to the title only when Tools.isNull reports it present.
        builder.setTitle("发现新版本" + (Tools.isNull(Configs.apk_version) ? "" : " " + Configs.apk_version));
        builder.setMessage(Tools.isNull(contents) ? "是否立即更新？" : contents);
        // When the update is forced, back and outside taps cannot close the dialog.
        builder.setCancelable(!isMust);
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The download starts as soon as the progress dialog shows.
                showDownloadDialog();
            }
        });
        if (!isMust) {
            builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        builder.create().show();
    }

    private void showDownloadDialog() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 20dp in pixels, from the screen density.
        int pad = (int) (20 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        // A maximum of 100 makes each progress value a percent.
        progressBar.setMax(100);
        layout.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        tv_progress = new TextView(activity);
        tv_progress.setGravity(Gravity.CENTER);
        tv_progress.setText("0%");
        layout.addView(tv_progress);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("正在下载新版本");
        builder.setView(layout);
        // The progress dialog never closes on back or outside taps. Only the cancel button, which
        // exists when the update is not forced, or the code can close it.
        builder.setCancelable(false);
        if (Configs.apk_isMustUpdate != 1) {
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The dialog is already gone; the worker stops at its next loop check.
                    isCancel = true;
                }
            });
        }
        downloadDialog = builder.create();
        downloadDialog.show();
        downloadApk();
    }

    private void downloadApk() {
        File dir = new File(App.fileDir);
        // If the folder cannot be made, opening the output stream throws and the failure path
        // runs.
        if (!dir.exists()) dir.mkdirs();
        apkPath = dir.getAbsolutePath() + File.separator + APK_NAME;
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(apkUrl).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(20000);
                    conn.connect();
                    // Any reply that is not 2xx is thrown and ends in the failure notice.
                    if (conn.getResponseCode() / 100 != 2)
                        throw new Exception(conn.getResponseCode() + " " + conn.getResponseMessage());
                    // getContentLength gives -1 when the size is unknown; then no progress is
                    // posted and the bar stays at 0.
                    int length = conn.getContentLength();
                    File apkFile = new File(apkPath);
                    InputStream is = conn.getInputStream();
                    FileOutputStream fos = new FileOutputStream(apkFile);
                    long count = 0;
                    int lastProgress = -1;
                    byte[] buf = new byte[8192];
                    int numRead;
                    try {
                        while (!isCancel && (numRead = is.read(buf)) != -1) {
                            fos.write(buf, 0, numRead);
                            count += numRead;
                            if (length > 0) {
                                // Long arithmetic keeps count * 100 from overflowing. 3,500,000 of
                                // 7,000,000 bytes gives 50. A post is made only when the percent
                                // changes, so there are at most 101 posts.
                                final int progress = (int) (count * 100 / length);
                                if (progress != lastProgress) {
                                    lastProgress = progress;
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressBar.setProgress(progress);
                                            tv_progress.setText(progress + "%");
                                        }
                                    });
                                }
                            }
                        }
                    } finally {
                        // The streams close whether the loop ends at end of stream, on cancel or
                        // by an exception.
                        fos.close();
                        is.close();
                    }
                    // On cancel the partial file is deleted and the dialog is left alone, since
                    // the cancel button already dismissed it.
                    if (isCancel) {
                        apkFile.delete();
                        return;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // isShowing guards against a dialog already gone.
                            if (downloadDialog.isShowing()) downloadDialog.dismiss();
                            installApk();
                        }
                    });
                } catch (final Exception e) {
                    log("download e=" + e.toString());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (downloadDialog.isShowing()) downloadDialog.dismiss();
                            Tools.notice(activity, "下载失败，请稍后再试");
                        }
                    });
                } finally {
                    // The connection is released on every path, including the cancel return.
                    if (conn != null) conn.disconnect();
                }
            }
        }).start();
    }

    /**
     * 安装apk
     */
    private void installApk() {
        File apkFile = new File(apkPath);
        // Nothing is started if the file is gone.
        if (!apkFile.exists()) return;
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", apkFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The read grant lets the package installer open the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }
}
