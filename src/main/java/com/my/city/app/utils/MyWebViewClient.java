package com.my.city.app.utils;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.my.city.app.Print;

/** Web pages load in the view; other links (tel:, mailto:, market:, app schemes) go to the app that handles them. */
public class MyWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load web pages itself.
        if (url.startsWith("http:") || url.startsWith("https:")) return false;
        try {
            // When no app handles the scheme, the error is logged and the page stays as it is.
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            Print.printMessage(e);
        }
        return true;
    }
}
