package a.base;

import a.util.LogTxt;
import a.util.Tools;

import android.support.v4.app.Fragment;
import android.util.Log;

/**
 * Base of the app's fragments: a log helper tagged with the class name.
 */
public class BaseFragment extends Fragment {

    protected void log(String msg) {
        String tag = Tools.findKeyLast(getClass() + "", ".");
        Log.e(tag, "" + msg);
        LogTxt.Log(tag + "：" + msg);
    }
}
