package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.logger.IronSourceError;

/**
 * Stand-in for the ad SDK's banner listener: onBannerAdLoaded() is told when the banner loaded,
 * onBannerAdLoadFailed() when it failed. The app leaves h() and k() empty, and the stand-in never
 * calls them.
 */
public interface BannerListener {
    void onBannerAdLoaded();

    void h();

    void onBannerAdLoadFailed(IronSourceError error);

    void k();
}
