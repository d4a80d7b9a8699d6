package c.e.d;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import c.e.d.q1.k;

/**
 * Stand-in for the ad SDK's entry point, which is not rebuilt here. It logs each call it takes and
 * shows no ad; like the SDK, it answers a load later on the main thread.
 */
public class f0 {

    private static final String TAG = "AdStandIn";
    private static k interstitialListener;

    /** Init with the app key. */
    public static void a(Activity activity, String appKey) {
        Log.i(TAG, "init");
    }

    /** Consent. */
    public static void a(boolean consent) {
        Log.i(TAG, "consent " + consent);
    }

    /** A metadata pair. */
    public static void a(String key, String value) {
        Log.i(TAG, "metadata " + key + "=" + value);
    }

    /** A banner view; it shows nothing until it is loaded. */
    public static g0 a(Activity activity, z size) {
        Log.i(TAG, "create banner " + size.name);
        g0 banner = new g0(activity);
        banner.setVisibility(View.GONE);
        return banner;
    }

    /** Loads a banner: its listener is told that it loaded. */
    public static void a(final g0 banner) {
        Log.i(TAG, "load banner");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (banner.listener != null) {
                banner.listener.l();
            }
        });
    }

    /** Loads an interstitial: the listener set by then is told that it is ready. */
    public static void a() {
        Log.i(TAG, "load interstitial");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (interstitialListener != null) {
                interstitialListener.e();
            }
        });
    }

    /** The interstitial's listener. */
    public static void a(k listener) {
        interstitialListener = listener;
    }

    /** Shows the interstitial at a placement. */
    public static void a(String placement) {
        Log.i(TAG, "show interstitial " + placement);
    }

    /** The activity resumed. */
    public static void b(Activity activity) {
        Log.i(TAG, "resume");
    }

    /** The activity paused. */
    public static void a(Activity activity) {
        Log.i(TAG, "pause");
    }
}
