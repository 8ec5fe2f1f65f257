// Stand-in for the Xiaomi push SDK (not served): the message type and the receiver base class.
// Delivery contract of the stand-in: a broadcast with action ACTION_RECEIVE_MESSAGE
// ("com.xiaomi.mipush.RECEIVE_MESSAGE") carries the MiPushMessage as the Serializable extra
// EXTRA_MESSAGE ("key_message") and the boolean extra EXTRA_CLICKED ("clicked"): true means the
// user tapped the notification (onNotificationMessageClicked), false a pass-through message
// (onReceivePassThroughMessage). Other broadcasts, or one without a message, are ignored.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Base of the app's push receiver; it overrides the callbacks it needs.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String EXTRA_MESSAGE = "key_message";
    public static final String EXTRA_CLICKED = "clicked";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
            return;
        }
        Object extra = intent.getSerializableExtra(EXTRA_MESSAGE);
        if (!(extra instanceof MiPushMessage)) {
            return;
        }
        MiPushMessage message = (MiPushMessage) extra;
        if (intent.getBooleanExtra(EXTRA_CLICKED, false)) {
            onNotificationMessageClicked(context, message);
        } else {
            onReceivePassThroughMessage(context, message);
        }
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }
}
