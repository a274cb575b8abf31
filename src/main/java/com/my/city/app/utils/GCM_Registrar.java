/*
 * Requests a GCM registration token off the main thread and hands it to the listener on the main
 * thread. On failure the error is only logged and the listener is not called.
 */
package com.my.city.app.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.my.city.app.Print;

/** Gets the device's push token from GCM off the UI thread and hands it to the listener. */
public class GCM_Registrar {

    public interface OnRegisterGcm {
        void getGCMRegId(String regid);
    }

    private OnRegisterGcm listener;

    public void setOnRegistraterGCMListener(OnRegisterGcm listener) {
        this.listener = listener;
    }

    public void registration(final Context context, final String senderId) {
        // The blocking register call runs in doInBackground. The listener is read in
        // onPostExecute, so one set after registration has started still receives the token.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    return GoogleCloudMessaging.getInstance(context).register(senderId);
                } catch (Exception e) {
                    Print.log(e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String regid) {
                if (regid != null && listener != null) listener.getGCMRegId(regid);
            }
        }.execute();
    }
}
