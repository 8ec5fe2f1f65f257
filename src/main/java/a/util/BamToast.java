package a.util;

import android.content.Context;
import android.widget.Toast;

/**
 * One toast at a time: a new text replaces the toast still showing instead of queueing behind it.
 */
public class BamToast {
    private static Toast toast;

    public static void show(Context context, String text, int duration) {
        if (toast != null)
            toast.cancel();
        toast = Toast.makeText(context.getApplicationContext(), text, duration);
        toast.show();
    }
}
