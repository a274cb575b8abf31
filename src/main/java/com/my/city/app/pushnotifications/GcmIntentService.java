/*
 * Background worker that turns a GCM message into a notification that opens NotificationActivity
 * when tapped, using the receiver's steps but on channel "channel_01". onHandleIntent runs on the
 * IntentService worker thread and reads message, title and sound from the extras. It builds a
 * PushNotification, posts through sendNotification and then calls completeWakefulIntent.
 * isDeliverNotificationOnScreen first lets open report screens take the update through a local
 * broadcast, in which case no notification is posted.
 */
package com.my.city.app.pushnotifications;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.beans.PushNotification;

public class GcmIntentService extends IntentService {
    public static final int NOTIFICATION_ID = 1;
    private NotificationManager mNotificationManager;
    public static final String TAG = "GCM";
    public GcmIntentService() {
        // The name passed to the superclass names the worker thread that runs onHandleIntent.
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // Skips a missing message or one that reads "null" after trimming. A null extras bundle
        // throws here, since nothing in this method catches it.
        if (extras.get("message") != null && !extras.getString("message").trim().equals("null")) {
            PushNotification push = PushNotification.createFromExtra(extras);
            sendNotification("" + extras.getString("message"), extras.getString("title"), extras, push);
            // Release the wake lock provided by the WakefulBroadcastReceiver.
            GcmBroadcastReceiver.completeWakefulIntent(intent);
        }
    }


    private void sendNotification(String msg, String title, Bundle extras, PushNotification push)
    {
        mNotificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(this, NotificationActivity.class);

        intent.putExtra("message", msg);
        intent.putExtra("title", title);
        if(push!=null)
            intent.putExtra("extra_push_data", push);

        // The time-based request code gives each notification its own PendingIntent, so an earlier
        // notification still opens with its own message.
        PendingIntent contentIntent =  PendingIntent.getActivity(this, (int) System.currentTimeMillis(),
                intent, PendingIntent.FLAG_IMMUTABLE);



        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setContentTitle(getString(R.string.app_name).toString())
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(msg))
                        .setContentText(msg);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            mBuilder.setSmallIcon(R.drawable.ic_notification_icon);
        } else {
            mBuilder.setSmallIcon(R.drawable.ic_launcher);
        }
        // On O and later the builder is tied to "channel_01", and the channel is created with high
        // importance before notify; recreating an existing ID keeps its first importance.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String channelId = "channel_01";
            mBuilder.setChannelId(channelId);

            NotificationChannel channel = new NotificationChannel(channelId,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(channel);
        }

        mBuilder.setAutoCancel(true);
        mBuilder.getNotification().flags |=Notification.FLAG_AUTO_CANCEL;
        mBuilder.setContentIntent(contentIntent);
        if (extras.get("sound") != null
                && extras.getString("sound").equalsIgnoreCase("1")) {
            mBuilder.setDefaults(Notification.DEFAULT_SOUND);
        }
        Notification notif=mBuilder.build();

        // Posted only when no local receiver took the report broadcast. The time-based ID lets
        // several notifications stand side by side, and the log line below runs in both cases.
        if(!isDeliverNotificationOnScreen(push))
            mNotificationManager.notify((int) System.currentTimeMillis(), notif);





        Log.d(TAG, "Notification sent successfully.");
    }


    /**
     * Same rule as in the receiver: only type "2" pushes broadcast. It sends MY_REPORT_UPDATE
     * first, then, only if that had no receiver, "MY_REPORT_" followed by the issue ID.
     */
    private boolean isDeliverNotificationOnScreen(PushNotification push) {
        boolean sent= false;
        if (push == null) return sent;

        try{
            if (push.getType().equalsIgnoreCase("2")) {
                LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getApplicationContext());
                Intent i = new Intent();
                i.setAction("MY_REPORT_UPDATE");
                sent= manager.sendBroadcast(i);

                i = new Intent();
                i.setAction("MY_REPORT_" + push.getIssueID());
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
