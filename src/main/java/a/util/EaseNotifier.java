/*
 * Counts incoming messages from other accounts and shows them as one status-bar notification under
 * a single fixed id, so each new message replaces the one before instead of adding another. notify
 * filters out null messages, the own account's messages and any message that arrives while the app
 * is in the foreground, and passes the rest to sendNotification. sendNotification updates the
 * sender set and message count, asks the optional provider for each shown value and fills every
 * gap with a default. reset zeroes the counts and removes the notification. The two synchronized
 * methods guard the shared counters.
 */
package a.util;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Raises a status-bar notification for a message from someone else while the app is in the
 * background; a chat on screen stays silent. The provider may supply the title, icon, texts and
 * the page a tap opens; null or 0 means the default.
 */
public class EaseNotifier {
    /**
     * The channel created in the constructor and every builder use this id; on Android O and later
     * a notification posted to a channel that does not exist is not shown.
     */
    private static final String CHANNEL_ID = "chat_message";
    /**
     * One id serves notify, cancel and the PendingIntent request code, so each post overwrites the
     * previous notification and reset removes it.
     */
    private static final int NOTIFY_ID = 341;

    /**
     * The application context is kept, so the notifier holds no reference to the Activity that was
     * passed in.
     */
    private final Context appContext;
    private final NotificationManager notificationManager;
    private EaseNotificationInfoProvider notificationInfoProvider;
    /**
     * Senders and messages since the last reset, for the summary text.
     */
    private final Set<String> fromUsers = new HashSet<>();
    /**
     * Messages notified since the last reset; together with fromUsers.size() it makes the summary
     * line.
     */
    private int notificationNum = 0;

    public EaseNotifier(Context context) {
        appContext = context.getApplicationContext();
        notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels only exist from API 26. Creating a channel again with an existing id does not
        // add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "聊天消息", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
    }

    public void setNotificationInfoProvider(EaseNotificationInfoProvider provider) {
        notificationInfoProvider = provider;
    }

    /**
     * Notifies a message received from another account, only while the app is not in the
     * foreground.
     */
    public synchronized void notify(EMMessage message) {
        if (message == null) return;
        if (Tools.equals_lower(message.getFrom(), Configs.chatSelf_imAcc)) return; //自己发的
        // Nothing is posted and the counters stay unchanged while this process is in the
        // foreground.
        if (isAppForeground()) return;
        sendNotification(message);
    }

    /**
     * Clears the notification and its counts.
     */
    public synchronized void reset() {
        // The counts go back to zero, so the first message after a reset is again message 1 and
        // shows its own text.
        notificationNum = 0;
        fromUsers.clear();
        notificationManager.cancel(NOTIFY_ID);
    }

    private void sendNotification(EMMessage message) {
        // A sender is added to the set before the count rises, so repeat senders are not counted
        // twice; three messages from A and one from B give 2 senders and 4 messages.
        fromUsers.add(message.getFrom());
        notificationNum++;
        String ticker = null, title = null, content = null;
        int smallIcon = 0;
        Intent intent = null;
        // Each answer is used on its own; any null or 0 falls through to the default checks below.
        if (notificationInfoProvider != null) {
            ticker = notificationInfoProvider.getDisplayedText(message);
            title = notificationInfoProvider.getTitle(message);
            content = notificationInfoProvider.getLatestText(message, fromUsers.size(), notificationNum);
            smallIcon = notificationInfoProvider.getSmallIcon(message);
            intent = notificationInfoProvider.getLaunchIntent(message);
        }
        // The default ticker is a generic line, replaced by the message text only for TXT
        // messages.
        if (ticker == null) {
            ticker = "您有新的消息";
            if (message.getType() == EMMessage.Type.TXT)
                ticker = ((EMTextMessageBody) message.getBody()).getMessage();
        }
        // Without a provider title, the app's label is used.
        if (title == null)
            title = appContext.getPackageManager().getApplicationLabel(appContext.getApplicationInfo()).toString();
        // The first message shows the ticker itself. After messages from A, A and B, the text
        // reads "2个联系人，发来3条消息".
        if (content == null) {
            if (notificationNum == 1) content = ticker;
            else content = fromUsers.size() + "个联系人，发来" + notificationNum + "条消息";
        }
        // Fallback chain for the icon: the provider's icon, then the app icon, then a platform
        // chat icon, so the builder never gets 0.
        if (smallIcon == 0) smallIcon = appContext.getApplicationInfo().icon;
        if (smallIcon == 0) smallIcon = android.R.drawable.stat_notify_chat;
        // If the launch intent is null too, the notification gets no tap action.
        if (intent == null)
            intent = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());

        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, CHANNEL_ID)
                .setSmallIcon(smallIcon)
                .setContentTitle(title)
                .setContentText(content)
                .setTicker(ticker)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);
        if (intent != null) {
            // The intent is launched from a notification, not from inside an activity, so it asks
            // for a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            // FLAG_UPDATE_CURRENT with the same request code replaces the extras of the earlier
            // pending intent, so a tap opens the latest message's page. FLAG_IMMUTABLE is added
            // from API 23, where it exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) flags |= PendingIntent.FLAG_IMMUTABLE;
            builder.setContentIntent(PendingIntent.getActivity(appContext, NOTIFY_ID, intent, flags));
        }
        Notification notification = builder.build();
        notificationManager.notify(NOTIFY_ID, notification);
        Log.e("EaseNotifier", "通知：" + title + " " + content);
    }

    /**
     * Finds the running process whose name equals the package name and reports whether its
     * importance is FOREGROUND. A null list or no match counts as background, so the notification
     * is shown.
     */
    private boolean isAppForeground() {
        ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) return false;
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (appContext.getPackageName().equals(process.processName))
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        }
        return false;
    }

    /**
     * What a notification shows; a null or 0 answer keeps the default.
     */
    public interface EaseNotificationInfoProvider {
        /*通知栏滚动显示的文字*/
        String getDisplayedText(EMMessage message);

        /*通知的内容，fromUsersNum 个联系人发来 messageNum 条消息*/
        String getLatestText(EMMessage message, int fromUsersNum, int messageNum);

        /**
         * Title line of the notification; null keeps the app label.
         */
        String getTitle(EMMessage message);

        /**
         * Drawable resource id; 0 falls back to the app icon and then the platform chat icon.
         */
        int getSmallIcon(EMMessage message);

        /*点击通知打开的页面*/
        Intent getLaunchIntent(EMMessage message);
    }
}
