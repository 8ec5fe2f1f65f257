// Stand-in for the Umeng push agent (com.umeng.umsdk:push). The served AAR's PushAgent fails to load
// under Robolectric (VerifyError), and push is an outside service: this keeps the alias the app sets
// and answers its callback, nothing more.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PushAgent {
    private static PushAgent instance;
    private String alias;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent();
        return instance;
    }

    public void setAlias(final String alias, final String type, final UTrack.ICallBack callBack) {
        this.alias = type + ":" + alias;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onMessage(true, PushAgent.this.alias);
            }
        });
    }
}
