/*
 * Runs one signed HTTP request off the main thread and dispatches the reply to listeners. execute
 * takes the endpoint and either "GET" or a JSON body. doInBackground appends appId, a timestamp
 * and an MD5 sign, calls OKHTTP, and returns the request echo, the separator and the reply.
 * onPostExecute recovers the reply through Tools.findBeginKeyLast. Failures and non-zero codes go
 * to onError; successes go to both listeners. A progress dialog is shown and dismissed around the
 * request when an activity was set.
 */
package a.util;

import a.util.progress.DialogUtil;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public  class MyAsyncTask extends AsyncTask<String, Void, String> {
    private Activity activity;
    private Dialog progressDialog;
    private String separator = " ---- ";
    /**
     * True when the reply must be JSON with a code field. GET replies and thrown failures skip the
     * code check.
     */
    private Boolean isNeedCode = true;

    public interface TaskListener {
        void onSuccess(String json);
    }

    private TaskListener taskListener;

    /**
     * On every finish onComplete is called first, then exactly one of onOK or onError.
     */
    public interface ErrListener {
        void onComplete();

        void onOK(String json);

        void onError(String err);
    }

    private ErrListener listener;

    public void log(String x){
        Log.e("MyAsyncTask",""+x);
        LogTxt.Log("MyAsyncTask："+x);
    }

    /**
     * Both setters write the same activity field, so the last one called picks the dialog and
     * notice target. They return this so they can be chained before execute.
     */
    public MyAsyncTask setTaskListener(Activity activity, TaskListener taskListener) {
        this.activity = activity;
        this.taskListener = taskListener;
        return this;
    }
    public MyAsyncTask setErrListener(Activity activity, ErrListener listener) {
        this.activity = activity;
        this.listener = listener;
        return this;
    }
    @Override
    protected void onPreExecute() {
        if (activity != null) showProgress();
    }
    private Boolean isLoginRequest = false;
    private boolean isFailed = false;// the request threw, so result holds the exception text

    @Override
    protected String doInBackground(String... strings) {
        String baseUrl = strings[0];
        String t = Tools.getCurrentTimeMillis();
        String appId = "YOUR_APP_ID";
        String appSecurity = "YOUR_APP_SECRET";
        // The signature is the MD5 of appId, secret and timestamp joined in that order, so it
        // changes with each request's t.
        String sign = Tools.encMD5(appId + appSecurity + t);
        String url = baseUrl + "?appId=" + appId + "&t=" + t + "&sign=" + sign;
        String result = "";
        try {
            String data = "";
            // A null second argument leaves an empty body and so a POST. A missing second argument
            // throws inside the try and ends as an error result.
            if (strings[1] != null) data = strings[1];
            if (url.contains("/app/v1/api/user/loginSystemPermissionByNew")) {
                isLoginRequest = true;
            } else isLoginRequest = false;
            // Only the exact string "GET" selects GET; anything else, including "", is posted as
            // the JSON body.
            if (data.compareTo("GET") == 0) {
                isNeedCode = false;
                result = OKHTTP.GET(url);
            } else {
                isNeedCode = true;
                result = OKHTTP.POST_Json(url, data);
            }
        } catch (Exception e) {
            log(e.toString());
            isNeedCode = false;
            isFailed = true;
            // The exception text becomes the result so that isException can match class names such
            // as java.net.ConnectException in it.
            result = e.toString();
            e.printStackTrace();
        }
        String resultPre = "";
        if (strings.length > 1) resultPre = "  " + strings[1];
        else resultPre = "  ";
        return url + resultPre + separator + result;
    }

    @Override
    protected void onPostExecute(String s) {
        shutDownProgress();
        if (listener != null) listener.onComplete();
        String data = Tools.findBeginKeyLast(s, separator);
        if (isException(data)) {
            if (listener != null) listener.onError(data);
        } else {
            if (!isNeedCode) {
                if (taskListener != null) taskListener.onSuccess(data);
                if (listener != null) listener.onOK(data);
            } else {
                // parseCode gives -1 for non-JSON, and optInt gives 0 when code is absent, so a
                // JSON reply without a code field counts as success.
                int code = parseCode(data);
                String msg = parseMsg(data);
                // On the login endpoint, a msg containing "错误" increments Configs.loginTimes
                // whatever the code.
                if (isLoginRequest) {
                    if (msg.contains("错误")) {
                        Configs.loginTimes += 1;
                    }

                }
                if (code == 0) {
                    if (taskListener != null) taskListener.onSuccess(data);
                    if (listener != null) listener.onOK(data);
                } else {
                    log(s);
                    // A msg containing "失效" clears the stored token.
                    if (msg.contains("失效")) {
                        Configs.token = "";
                    }
                    // A notice appears only for a non-empty msg and never for codes 41001 or 401.
                    if (activity != null && msg != null && msg.length() > 0 && code != 41001 && code != 401)
                        Tools.notice(activity, msg);
                    if (listener != null) listener.onError(data);
                }
            }

        }
    }

    protected void showProgress() {
        // The dialog is created once and reused, and is shown only if it is not already showing.
        if (progressDialog == null && activity != null)
            progressDialog = DialogUtil.createDialog(activity, "");
        if (progressDialog != null && activity != null && !progressDialog.isShowing())
            progressDialog.show();
    }

    protected void shutDownProgress() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

    }

    private int parseCode(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            return jsonObject.optInt("code");

        } catch (JSONException e) {
            e.printStackTrace();
            return -1;
        }
    }

    private String parseMsg(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            return jsonObject.optString("msg");

        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Checks, in order, for null, a refused connection, 503 and a timeout, then for any other
     * caught failure; the three named cases also show a notice. A normal reply whose text contains
     * one of those strings is also treated as a failure.
     */
    private Boolean isException(String data) {
        if(data==null)return true;
        Boolean isException = false;
        if (data.contains("java.net.ConnectException")) {
            isException = true;
            if (activity != null) Tools.notice(activity, "请检查网络");

        }
        else if (data.contains("503 Service Unavailable")) {
            isException = true;
            if (activity != null) Tools.notice(activity, "服务器异常");

        } else if (data.contains("java.net.SocketTimeoutException")) {
            isException = true;
            if (activity != null) Tools.notice(activity, "请求超时");

        } else if (isFailed) {// any other failure, e.g. an unknown host or another status
            isException = true;
        }
        return isException;

    }
}
