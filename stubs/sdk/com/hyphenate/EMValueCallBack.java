/*
 * Stand-in for the Hyphenate IM SDK (see com.hyphenate.chat.IMHub): the callback of an asynchronous
 * operation that yields a value (joining a chat room). This stand-in calls it on the main looper.
 */
package com.hyphenate;

public interface EMValueCallBack<T> {
    void onSuccess(T value);

    void onError(int error, String errorMsg);
}
