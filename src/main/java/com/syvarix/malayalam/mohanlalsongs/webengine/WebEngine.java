/*
 * Wraps one WebView. initWebView turns on JavaScript and installs a WebViewClient and a
 * WebChromeClient that pass page start, finish, load error, progress and title to the listener.
 * The listener field is read on each event, so it can be set or replaced before or after
 * initWebView; with none set, events are dropped. loadHtml shows an HTML string rather than a URL.
 */
package com.syvarix.malayalam.mohanlalsongs.webengine;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.posts.client.core.listeners.WebEventListener;

/** Shows HTML in a WebView and tells its listener how the page loads. */
public class WebEngine {

    private final WebView webView;
    private WebEventListener listener;

    /** The activity is the screen that shows the WebView. */
    public WebEngine(WebView webView, Activity activity) {
        this.webView = webView;
    }

    public void setListener(WebEventListener listener) {
        this.listener = listener;
    }

    /**
     * Must run before anything loads. Until it does, the default clients are in place and no
     * events reach the listener.
     */
    public void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (listener != null) {
                    listener.onPageFinished();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (listener != null) {
                    listener.onLoadError();
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (listener != null) {
                    listener.onProgressChanged(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (listener != null) {
                    listener.onTitleReceived(title);
                }
            }
        });
    }

    public void loadHtml(String html) {
        // With a null base URL the page has no site origin, so relative links in the HTML have
        // nothing to resolve against. The text is decoded as UTF-8.
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }
}
