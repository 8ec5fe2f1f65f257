/*
 * Configures a CustomProgressDialog with the loading style, the layout and the given message,
 * makes it ignore touches outside it, and leaves showing it to the caller.
 */
package a.util.progress;

import a.law12348.R;

import android.app.Activity;
import android.app.Dialog;

/**
 * Builds the loading dialog shown while a request runs.
 */
public class DialogUtil {

    public static Dialog createDialog(Activity activity, String message) {
        CustomProgressDialog dialog = new CustomProgressDialog(activity, R.style.DialogUtil_Loading);
        dialog.setContentView(R.layout.dialog_util);
        dialog.setMessage(message);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
