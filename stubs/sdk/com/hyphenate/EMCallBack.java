/*
 * Stand-in for the Hyphenate IM SDK (not usable here: see com.hyphenate.chat.IMHub): the callback of an
 * asynchronous operation (login, logout, a message being sent). This stand-in calls it on the main looper.
 */
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
