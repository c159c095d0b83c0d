// Stand-in for the Easemob chat demo library's notifier: shows a system notification for chat
// messages that came while the app was away. What it shows can be set by an HXNotificationInfoProvider;
// where that gives null (or 0 for the icon), the notifier's own default is used.
package com.easemob.applib.model;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HXNotifier {

    public interface HXNotificationInfoProvider {

        /** The text of a notification for one message. */
        String getDisplayedText(EMMessage message);

        /** The text of a notification for messageNum messages from fromUsersNum users. */
        String getLatestText(EMMessage message, int fromUsersNum, int messageNum);

        String getTitle(EMMessage message);

        int getSmallIcon(EMMessage message);

        Intent getLaunchIntent(EMMessage message);
    }

    private static final String CHANNEL_ID = "chat_message";
    private static final int NOTIFICATION_ID = 341;

    private final Context context;
    private final HXSDKModel model;
    private final HXNotificationInfoProvider provider;

    public HXNotifier(Context context, HXSDKModel model, HXNotificationInfoProvider provider) {
        this.context = context;
        this.model = model;
        this.provider = provider;
    }

    public void onNewMsg(EMMessage message) {
        if (message == null) {
            return;
        }
        String text = provider == null ? null : provider.getDisplayedText(message);
        notify(message, text != null ? text : message.getFrom() + ": " + digest(message));
    }

    public void onNewMesg(List<EMMessage> messages) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        // Senders and the message count come from this one list only, so each notification counts
        // afresh; the Easemob demo's notifier adds senders and messages up across notifications
        // until it is reset.
        Set<String> senders = new HashSet<>();
        for (EMMessage message : messages) {
            senders.add(message.getFrom());
        }
        EMMessage last = messages.get(messages.size() - 1);
        String text = provider == null ? null : provider.getLatestText(last, senders.size(), messages.size());
        notify(last, text != null ? text : senders.size() + "个联系人发来" + messages.size() + "条消息");
    }

    private String digest(EMMessage message) {
        if (message.getBody() instanceof TextMessageBody) {
            return ((TextMessageBody) message.getBody()).getMessage();
        }
        return "[" + message.getType() + "]";
    }

    private void notify(EMMessage message, String text) {
        if (!model.getSettingMsgNotification()) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // Sound and vibration here come only from the notification's defaults before Android 8 and
        // from the channel from Android 8 on, so the sound and vibrate settings are not applied
        // there; the Easemob demo's notifier plays its own tone and vibration by those settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "chat", NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
            int defaults = (model.getSettingMsgSound() ? Notification.DEFAULT_SOUND : 0)
                    | (model.getSettingMsgVibrate() ? Notification.DEFAULT_VIBRATE : 0);
            builder.setDefaults(defaults);
        }
        String title = provider == null ? null : provider.getTitle(message);
        int icon = provider == null ? 0 : provider.getSmallIcon(message);
        Intent intent = provider == null ? null : provider.getLaunchIntent(message);
        if (intent == null) {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        builder.setContentTitle(title != null ? title : context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(text)
                .setTicker(text)
                .setSmallIcon(icon != 0 ? icon : context.getApplicationInfo().icon)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);
        if (intent != null) {
            // started from the application context, so it needs a task of its own
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            builder.setContentIntent(PendingIntent.getActivity(context, NOTIFICATION_ID, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
