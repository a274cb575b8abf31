/*
 * Builds a web view, or reuses a cached one, and returns it as the fragment's whole view. The
 * lookup key is the trimmed url, or the trimmed html data when there is no url, so two items with
 * the same url share one cached view. Without caching, a fresh web view is built each time and
 * destroyed together with the fragment's view.
 */
package com.my.city.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.my.city.app.utils.CivicWebViewChromeClient;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.MyWebViewClient;

import java.util.HashMap;
import java.util.Map;

/**
 * The page of an html menu item: its url (or, without one, its html data) in a web view, titled with the item's name.
 * With "cache" (the menu's web catch) the web view is kept in webViewMap by url and shown again as it was left.
 */
public class Fragment_WebView extends Fragment {

    /**
     * Static, so cached views outlive the fragment and are shared by every instance. This class
     * never removes entries.
     */
    public static Map<String, WebView> webViewMap = new HashMap<>();
    private WebView webView;
    private boolean cached;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Missing arguments are read as an empty bundle rather than causing a failure.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        String url = Functions.trim(args.getString("url"));
        cached = args.getBoolean("cache");
        // The title lives in the activity's action bar, not in this fragment's layout, and is
        // skipped when the activity has no such view.
        TextView title = requireActivity().findViewById(R.id.actionbar_tv_title);
        if (title != null) title.setText(args.getString("title", ""));

        String key = url.length() > 0 ? url : Functions.trim(args.getString("data"));
        webView = cached ? webViewMap.get(key) : null;
        if (webView != null) {
            // A reused view may still be attached to its old container. It must be detached before
            // it is returned, because a view can have only one parent.
            if (webView.getParent() != null) ((ViewGroup) webView.getParent()).removeView(webView);
            return webView;
        }
        webView = new WebView(requireActivity());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportMultipleWindows(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        webView.setWebChromeClient(new CivicWebViewChromeClient());
        webView.setWebViewClient(new MyWebViewClient());
        if (url.length() > 0) {
            webView.loadUrl(url);
        } else {
            webView.loadDataWithBaseURL(null, Functions.getHtmlData(Functions.trim(args.getString("data")), true, false, "-1"),
                    "text/html", "UTF-8", null);
        }
        // The view is stored only after loading has started, under the key chosen above.
        if (cached) webViewMap.put(key, webView);
        return webView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views stay alive for the next fragment that asks for the same key.
        if (!cached) webView.destroy();
    }
}
