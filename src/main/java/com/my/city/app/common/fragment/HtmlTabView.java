package com.my.city.app.common.fragment;

import android.webkit.WebView;
import android.widget.LinearLayout;

import com.my.city.app.MainActivity;
import com.my.city.app.beans.HtmlTab;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UIModule;

/**
 * The page of one html tab: its android_url or url (with "?device_id:" and the device id when the tab asks for
 * it) in a web view, or its html when it has no url.
 */
public class HtmlTabView extends LinearLayout {

    private final MainActivity activity;
    private WebView webView;

    public HtmlTabView(MainActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public void setData(HtmlTab tab, int position) {
        webView = UIModule.createWebView(activity, true, new UIModule.WebViewURLLoadCallback() {
            @Override
            public boolean urlRequest(WebView view, String url) {
                return false;
            }
        });
        addView(webView);
        // A non-blank android_url takes precedence over url. If both are blank, the tab's html is
        // shown instead.
        String url = Functions.trim(tab.getAndroid_url()).length() > 0 ? Functions.trim(tab.getAndroid_url()) : Functions.trim(tab.getUrl());
        if (url.length() > 0) {
            if (Functions.trim(tab.getDevice_id_needed()).equalsIgnoreCase("yes"))
                url += "?device_id:" + Constants.android_DeviceId;
            webView.loadUrl(url);
        } else {
            webView.loadDataWithBaseURL(null, Functions.getHtmlData(Functions.trim(tab.getHtml()), true, false, "-1"), "text/html", "UTF-8", null);
        }
    }

    public void onDestroyView() {
        // The web view is taken out of the layout before it is destroyed. Setting the field to
        // null makes a second call do nothing.
        if (webView != null) {
            removeView(webView);
            webView.destroy();
            webView = null;
        }
    }
}
