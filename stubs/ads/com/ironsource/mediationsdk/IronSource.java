/*
 * Every method here only logs or posts a callback: init ignores the app key and starts no session,
 * showInterstitial displays nothing, and a load never reports failure, unlike the ad SDK, whose
 * loads can fail.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.ironsource.mediationsdk.sdk.InterstitialListener;

/**
 * Stand-in for the ad SDK's entry point, which is not rebuilt here. It logs each call it takes and
 * shows no ad; like the SDK, it answers a load later on the main thread.
 */
public class IronSource {

    private static final String TAG = "AdStandIn";
    private static InterstitialListener interstitialListener;

    public static void init(Activity activity, String appKey) {
        Log.i(TAG, "init");
    }

    public static void setConsent(boolean consent) {
        Log.i(TAG, "consent " + consent);
    }

    public static void setMetaData(String key, String value) {
        Log.i(TAG, "metadata " + key + "=" + value);
    }

    /** A banner view; it shows nothing until it is loaded. */
    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        Log.i(TAG, "create banner " + size.name);
        IronSourceBannerLayout banner = new IronSourceBannerLayout(activity);
        banner.setVisibility(View.GONE);
        return banner;
    }

    /** Loads a banner: its listener is told that it loaded. */
    public static void loadBanner(final IronSourceBannerLayout banner) {
        Log.i(TAG, "load banner");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (banner.listener != null) {
                banner.listener.onBannerAdLoaded();
            }
        });
    }

    /** Loads an interstitial: the listener set by then is told that it is ready. */
    public static void loadInterstitial() {
        Log.i(TAG, "load interstitial");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (interstitialListener != null) {
                interstitialListener.onInterstitialAdReady();
            }
        });
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void showInterstitial(String placement) {
        Log.i(TAG, "show interstitial " + placement);
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "resume");
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "pause");
    }
}
