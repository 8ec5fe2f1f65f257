/*
 * Loading dialog that plays a frame animation and shows a ten-second countdown, then closes
 * itself. When the window's focus changes, the countdown starts on a main-looper Handler that
 * reposts its runnable every second and writes the remaining seconds into a text view. dismiss
 * removes every pending callback, so no tick fires after the dialog closes.
 */
package a.util.progress;

import a.law12348.R;
import a.util.LogTxt;
import a.util.Tools;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

public class CustomProgressDialog extends Dialog {

    private Context     context = null;

    private TextView    TV_Stopwatch;
    private int         second = 10;

    private Handler     handler = new Handler();
    private Runnable    runnable = new Runnable() {

        @Override
        public void run() {

            // With second reset to 10, the text reads 10, 9 … 1 one second apart. The tick that
            // finds 0 dismisses instead of reposting, about eleven seconds after the start.
            if(second > 0){
                TV_Stopwatch.setText(second+"");
                handler.postDelayed(this, 1000);
            }else{
                dismiss();
            }

            second--;
        }
    };




    private void log(String msg)
    {
        String key = getClass().toString();
        key = Tools.findKeyLast(key,".");
        Log.e(key,msg + "");
        LogTxt.Log(key + "：" + msg);
    }

    public CustomProgressDialog(Context context) {
        super(context);
        this.context = context;
    }

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        // Runs on every focus change, whether gained or lost, so each call posts another runnable
        // and sets the count back to 10. The view lookup must happen before the first delayed tick
        // uses TV_Stopwatch.
        TV_Stopwatch = (TextView) findViewById(R.id.TV_Stopwatch);

        handler.postDelayed(runnable, 1000);

        second = 10;


        ImageView         loadingImageView = (ImageView) findViewById(R.id.loadingImageView);
        //通过ImageView对象拿到背景显示的AnimationDrawable
        AnimationDrawable animationDrawable = (AnimationDrawable) loadingImageView.getBackground();
        animationDrawable.start();
    }

    public void setMessage(String strMessage){
        TextView tvMsg = (TextView)findViewById(R.id.id_tv_loadingmsg);

        if (tvMsg != null){
            tvMsg.setText(strMessage);
        }
    }

    @Override
    public void dismiss() {

        // Callbacks are removed before the base dismiss, and any exception from these steps is
        // swallowed, so dismissing never throws to the caller.
        try
        {
            handler.removeCallbacks(runnable);
            handler.removeCallbacksAndMessages(null);
            super.dismiss();
        }catch (Exception e)
        {

        }

    }

}
