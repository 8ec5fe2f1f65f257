// Stand-in for the QQ Connect SDK (not served): a plain sign-in and share service.
package com.tencent.tauth;

/**
 * Answer of a QQ call, delivered on the main thread.
 */
public interface IUiListener {
    /**
     * @param response for login a JSONObject with openid, access_token and expires_in
     */
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
