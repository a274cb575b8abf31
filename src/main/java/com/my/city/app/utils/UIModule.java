/*
 * Builds WebViews for in-app pages and routes the links those pages open. createWebView returns a
 * full-size white WebView with JavaScript and DOM storage on. When a callback is supplied, it also
 * gets a client that shows and hides the main progress dialog, sends tel: and mailto: links to
 * system apps, and passes every other URL to the callback. openExtrnalWebView hands a URL to
 * whatever app handles viewing it.
 */
package com.my.city.app.utils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.my.city.app.MainActivity;
import com.my.city.app.R;
import com.my.city.app.circularlist.Global;

public class UIModule {

    /**
     * With a null callback no custom client is set, so loading-dialog handling, tel:/mailto:
     * routing and the URL callback all stay off.
     */
    public static WebView createWebView(final FragmentActivity activity, final boolean isShowLoading, final WebViewURLLoadCallback webViewClient) {

        WebView city_hall_web = new WebView(activity);

        LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        city_hall_web.setBackgroundColor(0xFFFFFFFF);
        // Padding is 10 px times Global.density on each side, so density 2.0 gives 20 px. It
        // depends on setupDensityLevel having run at application start.
        city_hall_web.setPadding((int) (1.0f * 10.0f * Global.density), (int) (1 * 10.0f * Global.density),
                (int) (1 * 10.0f * Global.density), (int) (1 * 10.0f * Global.density));

        // getDimension returns pixels, truncated to int and applied as the same margin on all four
        // sides.
        int left = (int) activity.getResources().getDimension(R.dimen.rating_bar);
        lparam.setMargins(left, left, left, left);
        city_hall_web.setLayoutParams(lparam);

        WebSettings settings = city_hall_web.getSettings();
        settings.setJavaScriptEnabled(true);

        settings.setSupportMultipleWindows(true);
        settings.setAllowContentAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        city_hall_web.setWebChromeClient(new CivicWebViewChromeClient());

        if (webViewClient != null) {
            city_hall_web.setWebViewClient(new MyWebViewClient() {

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // isShowLoading gates only the show; onPageFinished dismisses the dialog on
                    // every page regardless.
                    if (isShowLoading) {
                        MainActivity.showProgressDialog();
                    }
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call. A missing dialer is caught and reported with a toast.
                    if (url.startsWith("tel:")) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                        try {
                            activity.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Functions.showToast(activity, activity.getString(R.string.no_application_avail));
                        }
                        view.reload();
                        return true;
                    } else if (url.startsWith("mailto:")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // mailto uses resolveActivity to check for a handler before launching,
                        // instead of catching ActivityNotFoundException.
                        if (intent.resolveActivity(activity.getPackageManager()) != null) {
                            activity.startActivity(intent);
                        }else{
                            if (activity != null){
                                Functions.showToast(activity, activity.getString(R.string.no_application_avail));
                            }
                        }
                        view.reload();
                        return true;
                    }
                    // The callback's return value decides whether the WebView loads the URL
                    // itself: true means the app handled it.
                    return webViewClient.urlRequest(city_hall_web, url);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    MainActivity.dismissProgressDialog();
                    super.onPageFinished(view, url);
                }
            });
        }

        return city_hall_web;

    }

    public static void openExtrnalWebView(final FragmentActivity activity, final String url) {
       // Any failure, such as no app to open the URL, is swallowed silently.
       try {
           Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
           activity.startActivity(browserIntent);
       }catch (Exception e){
       }
    }

    /**
     * Implementations return true when they handled the URL and the WebView should not load it.
     */
    public interface WebViewURLLoadCallback {
        public boolean urlRequest(WebView view, String url);
    }

}
