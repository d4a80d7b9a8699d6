package com.ironsource.mediationsdk.logger;

/** Stand-in for the ad SDK's error; the stand-in itself never fails. */
public class IronSourceError {
}
