package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.logger.IronSourceError;

/**
 * Stand-in for the ad SDK's interstitial listener: onInterstitialAdReady() is told when the
 * interstitial is ready. The app leaves the other callbacks empty, and the stand-in never calls
 * them.
 */
public interface InterstitialListener {
    void b();

    void b(IronSourceError error);

    void onInterstitialAdReady();

    void a();

    void a(IronSourceError error);

    void i();

    void f();
}
