package a.base;

import a.util.LogTxt;
import a.util.Tools;
import a.util.progress.DialogUtil;

import android.app.Dialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

/**
 * Base of the app's activities: a log helper tagged with the class name, and a loading dialog
 * (the same one MyAsyncTask shows) through showProgress / shutDownProgress.
 */
public class BaseActivity extends AppCompatActivity {
    private Dialog progressDialog;

    protected void log(String msg) {
        String tag = Tools.findKeyLast(getClass() + "", ".");
        Log.e(tag, "" + msg);
        LogTxt.Log(tag + "：" + msg);
    }

    protected void showProgress() {
        if (isFinishing()) return;
        if (progressDialog == null)
            progressDialog = DialogUtil.createDialog(this, "");
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    protected void shutDownProgress() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        shutDownProgress();
        super.onDestroy();
    }
}
