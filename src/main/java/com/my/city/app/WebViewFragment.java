package com.my.city.app;

/** The in-app browser opened over a screen (Functions.openBrowser); the back key returns to that screen. */
public class WebViewFragment extends Fragment_WebView {
}
