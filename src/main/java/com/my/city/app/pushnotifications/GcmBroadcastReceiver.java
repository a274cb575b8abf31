/*
 * Turns an incoming GCM intent into a system notification inside the receiver itself. onReceive
 * points the intent at GcmIntentService and reads the message, title and sound flag from its
 * extras. It wraps them in a PushNotification and hands everything to sendNotificationNew. That
 * method builds a notification on channel "channel_02" whose tap opens NotificationActivity with
 * the same data. It then asks isDeliverNotificationOnScreen whether an open report screen took the
 * update through a local broadcast, and posts the notification only when none did. The
 * mNotificationManager field is fetched again on every send, so it carries nothing between
 * messages.
 */
package com.my.city.app.pushnotifications;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.gcm.GcmReceiver;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.beans.PushNotification;

/**
 * Receives GCM messages and posts them as notifications, unless an open report
 * screen already handled the message through a local broadcast.
 */
public class GcmBroadcastReceiver extends GcmReceiver {
    public static final String TAG = "GCM";
    public static final int NOTIFICATION_ID = 1;
    private NotificationManager mNotificationManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Explicitly specify that GcmIntentService will handle the intent.
        try{

            ComponentName comp = new ComponentName(context.getPackageName(),
                    GcmIntentService.class.getName());

            // Changing the component only alters this intent object. Any exception here or below,
            // including a missing extras bundle, lands in the catch, and the result code is then
            // never set.
            intent.setComponent(comp);
            Bundle extras = intent.getExtras();
            // A message that is absent, or whose trimmed text is the literal word "null" (for
            // example " null "), produces no notification, but the result is still set to OK.
            if (extras.get("message") != null && !extras.getString("message").trim().equals("null")) {
                PushNotification push = PushNotification.createFromExtra(extras);
                sendNotificationNew(context, extras.getString("message") + "", extras.getString("title"), extras, push);
            }
            setResultCode(Activity.RESULT_OK);
        }catch (Exception e){
            Print.log(e);
        }
    }

    /**
     * Builds the same notification as sendNotificationNew but on channel "channel_01" without
     * badge settings, and it logs the same line whether or not it posted.
     */
    @Deprecated
    private void sendNotification(Context context, String message, String title, Bundle extras, PushNotification push) {
        mNotificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(context, NotificationActivity.class);

        intent.putExtra("message", message);
        intent.putExtra("title", title);
        if (push != null)
            intent.putExtra("extra_push_data", push);

        // The request code is the current time cut to an int, so each call gets its own
        // PendingIntent and one message's extras do not overwrite another's.
        PendingIntent contentIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(),
                intent, PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setContentTitle(context.getString(R.string.app_name).toString())
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(message))
                        .setContentText(message);
        // API 20 and above use the dedicated notification icon; older releases fall back to the
        // launcher icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            mBuilder.setSmallIcon(R.drawable.ic_notification_icon);
        } else {
            mBuilder.setSmallIcon(R.drawable.ic_launcher);
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String channelId = "channel_01";
            mBuilder.setChannelId(channelId);

            NotificationChannel channel = new NotificationChannel(channelId,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(channel);
        }

        mBuilder.setAutoCancel(true);
        mBuilder.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;
        mBuilder.setContentIntent(contentIntent);
        if (extras.get("sound") != null
                && extras.getString("sound").equalsIgnoreCase("1")) {
            mBuilder.setDefaults(Notification.DEFAULT_SOUND);
        }

        Notification notif=mBuilder.build();
        if(!isDeliverNotificationOnScreen(context, push))
            mNotificationManager.notify((int) System.currentTimeMillis(), notif);



        Log.d(TAG, "Notification sent successfully.");
    }

    /**
     * Builds and posts the notification for one message. On Android O and later the channel must
     * exist before notify, or the system drops the notification.
     */
    private void sendNotificationNew(Context context, String message, String title, Bundle extras, PushNotification push) {
        mNotificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, "channel_02");
        Intent intent = new Intent(context, NotificationActivity.class);

        intent.putExtra("message", message);
        intent.putExtra("title", title);
        if (push != null)
            intent.putExtra("extra_push_data", push);

        PendingIntent contentIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(),
                intent, PendingIntent.FLAG_IMMUTABLE);

        mBuilder.setContentTitle(context.getString(R.string.app_name));
        mBuilder.setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(message))
                        .setContentText(message);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            mBuilder.setSmallIcon(R.drawable.ic_notification_icon);
        } else {
            mBuilder.setSmallIcon(R.drawable.ic_launcher);
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String channelId = "channel_02";
            CharSequence name = context.getString(R.string.app_name);
            // Creating a channel whose ID already exists does not change its importance, so
            // repeating this on every message keeps the settings from the first creation.
            NotificationChannel channel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(name.toString());
            channel.setShowBadge(true);
            mBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);
            mNotificationManager .createNotificationChannel(channel);
        }

        mBuilder.setAutoCancel(true);
        mBuilder.setContentIntent(contentIntent);
        // Sound is requested only when the "sound" extra is the text "1". Any other value, or a
        // missing key, adds no default sound beyond what the channel itself does.
        if (extras.get("sound") != null
                && extras.getString("sound").equalsIgnoreCase("1")) {
            mBuilder.setDefaults(Notification.DEFAULT_SOUND);
        }

        Notification notif=mBuilder.build();
        // The notification is always built, but it is shown only when no open screen received the
        // report broadcast. Its ID is the time cut to an int, so separate messages stack instead
        // of replacing each other.
        if(isDeliverNotificationOnScreen(context, push)) return;
        mNotificationManager.notify((int) System.currentTimeMillis(), notif);
    }


    /**
     * Returns true only for push type "2" (compared ignoring case) when some local receiver
     * matched. A null push gives false. An exception is logged, and whatever was set by then is
     * returned.
     */
    private boolean isDeliverNotificationOnScreen(Context context, PushNotification push) {
        boolean sent= false;
        if (push == null) return sent;

        try{
            if (push.getType().equalsIgnoreCase("2")) {
                LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
                Intent i = new Intent();
                i.setAction("MY_REPORT_UPDATE");
                sent= manager.sendBroadcast(i);

                i = new Intent();
                // The issue-specific action is the prefix plus the issue ID, for example
                // "MY_REPORT_42" for issue 42.
                i.setAction("MY_REPORT_" + push.getIssueID());
                // Because of the short circuit, when the general MY_REPORT_UPDATE broadcast
                // already had a receiver, this issue-specific broadcast is never sent.
                if(sent || manager.sendBroadcast(i)){
                    sent= true;
                }

            }
        }catch (Exception e){
            Print.log(e);
        }
        return sent;
    }
}
