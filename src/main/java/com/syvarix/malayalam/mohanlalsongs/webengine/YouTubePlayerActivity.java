/*
 * Shows a single video by loading YouTube's embed URL for the "key" extra into a WebView. The
 * WebView is set up by WebEngine with JavaScript on and no listener.
 */
package com.syvarix.malayalam.mohanlalsongs.webengine;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.syvarix.malayalam.mohanlalsongs.R;

/** Plays the YouTube video named by the "key" extra on YouTube's embed page. */
public class YouTubePlayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_player);
        WebView webView = findViewById(R.id.web_view);
        new WebEngine(webView, this).initWebView();
        // A missing extra gives null, which string concatenation turns into the text "null" at the
        // end of the URL.
        webView.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra("key"));
    }
}
