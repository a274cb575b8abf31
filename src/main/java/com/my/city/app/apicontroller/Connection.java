/*
 * Builds a multipart form from addPart calls and posts it with WebServiceController's OkHttp
 * client. The outcome goes to a Callback on the main thread. Each instance owns one body builder,
 * so parts pile up across addPart calls, and getController returns a new instance each time.
 */
package com.my.city.app.apicontroller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.my.city.app.Print;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A plain multipart POST whose raw reply body is handed to the callback on the main thread.
 */
public class Connection {
    private final Context context;
    private final MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface Callback {
        void onFailure();

        void onSuccess(String response);
    }

    private Connection(Context context) {
        this.context = context;
    }

    public static Connection getController(Context context) {
        return new Connection(context);
    }

    public Connection addPart(String key, String value) {
        body.addFormDataPart(key, value);
        return this;
    }

    public void post(String url, final Callback callback) {
        Request request;
        try {
            // An invalid URL or a body with no parts makes building the request throw. That
            // failure is still delivered later on the main thread, like a network failure.
            request = new Request.Builder().url(url).post(body.build()).build();
        } catch (Exception e) {
            Print.log(e);
            handler.post(callback::onFailure);
            return;
        }
        WebServiceController.getClient(context).newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Print.log(e);
                handler.post(callback::onFailure);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String text;
                try {
                    // Only a successful (2xx) reply yields a body. Any other status leaves text
                    // null, which is reported as a failure.
                    text = response.isSuccessful() ? response.body().string() : null;
                } catch (IOException e) {
                    Print.log(e);
                    response.close();
                    handler.post(callback::onFailure);
                    return;
                }
                // The body has already been read into a string, so the response is closed before
                // moving to the main thread.
                response.close();
                handler.post(() -> {
                    if (text == null) callback.onFailure();
                    else callback.onSuccess(text);
                });
            }
        });
    }
}
