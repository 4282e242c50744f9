/*
 * Turns each fired alarm into a notification whose text is the alarm_message extra and whose title
 * is the app name, and posts it under the idNotification extra. That id is also the PendingIntent
 * request code, so a later alarm with the same id replaces the earlier notification and its tap
 * target, and alarms without an id all share 0.
 */
package com.Bririnex.Teen.Girls.DressUp.Game;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * Receives the alarms of SendNotification, SetNotification and SetNotification2 and posts their
 * notification, which opens the game when tapped.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // getStringExtra gives null when the sender put no message.
        String message = intent.getStringExtra("alarm_message");
        // SetNotification and SetNotification2 send no id.
        int id = intent.getIntExtra("idNotification", 0);

        Intent open = new Intent(context, UnityPlayerNativeActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, open,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.app_icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);

        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = builder.build();
        // From Android 8 a notification is posted only on a channel.
        if (Build.VERSION.SDK_INT >= 26) {
            // Creating the channel on every alarm does no harm, because creating a channel id that
            // already exists does not reset the user's settings for it.
            manager.createNotificationChannel(new NotificationChannel("game",
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            // The compat builder here was given no channel, so the built notification is turned
            // back into a framework builder to set one.
            notification = Notification.Builder.recoverBuilder(context, notification)
                    .setChannelId("game").build();
        }
        manager.notify(id, notification);
    }
}
