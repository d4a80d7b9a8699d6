package com.ironsource.mediationsdk;

/** Stand-in for the ad SDK's banner sizes. */
public class ISBannerSize {

    public static final ISBannerSize BANNER = new ISBannerSize("BANNER");

    final String name;

    private ISBannerSize(String name) {
        this.name = name;
    }
}
