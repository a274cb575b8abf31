package com.my.city.app.utils;

import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The app's web views allow new windows: a link that asks for one (target=_blank, window.open) opens in the same view. */
public class CivicWebViewChromeClient extends WebChromeClient {

    @Override
    public boolean onCreateWindow(final WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // This window is never shown. Its first navigation is caught below and loaded into the
        // parent view.
        WebView window = new WebView(view.getContext());
        window.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView child, String url) {
                view.loadUrl(url);
                // Returning true stops the throwaway window from loading the url itself.
                return true;
            }
        });
        ((WebView.WebViewTransport) resultMsg.obj).setWebView(window);
        resultMsg.sendToTarget();
        // True tells WebView that a window was handed back through resultMsg.
        return true;
    }
}
