/*
 * Reads video_url, trimmed, and closes with a "no data" toast when it is empty. A URL that
 * contains a YouTube host anywhere in its text opens in a WebView; any other URL plays in a
 * VideoView with a MediaController.
 */
package com.my.city.app;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.MediaController;
import android.widget.VideoView;

import com.my.city.app.utils.Functions;

/**
 * Plays the video of a video news entry (video_url): a YouTube link in a web view, any other link in a VideoView
 * with playback controls.
 */
public class VideoViewAct extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = Functions.trim(getIntent().getStringExtra("video_url"));
        if (url.length() == 0) {
            Functions.showToast(this, getString(R.string.noDataAvailable));
            finish();
            return;
        }
        if (url.contains("youtube.com") || url.contains("youtu.be")) {
            WebView webView = new WebView(this);
            // JavaScript is turned on for the page. The default WebViewClient keeps link
            // navigation inside this view instead of handing it to a browser.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebChromeClient(new WebChromeClient());
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(url);
            setContentView(webView);
        } else {
            VideoView videoView = new VideoView(this);
            videoView.setMediaController(new MediaController(this));
            videoView.setVideoURI(Uri.parse(url));
            setContentView(videoView);
            // start() is called right after the content is set; VideoView starts playing once the
            // source is prepared.
            videoView.start();
        }
    }
}
