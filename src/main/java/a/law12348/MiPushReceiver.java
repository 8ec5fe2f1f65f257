package a.law12348;

import a.fragment.activity.Start_A;
import a.util.Configs;

import android.content.Context;
import android.content.Intent;

import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

/**
 * Xiaomi push receiver. Opening a notification keeps its message in Configs.miPushMsg, marks
 * Configs.isFromPush and starts the app; HomeFragment then opens the lawyer workbench with
 * isPush, which builds the unread entry from the message and signs in to IM.
 */
public class MiPushReceiver extends PushMessageReceiver {

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        Configs.miPushMsg = message;
        Configs.isFromPush = true;
        Intent intent = new Intent(context, Start_A.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
