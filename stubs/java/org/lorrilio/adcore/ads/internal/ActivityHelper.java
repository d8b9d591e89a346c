package org.lorrilio.adcore.ads.internal;

/**
 * Plain stand-in for the ad SDK's ActivityHelper, which can't be had here. RewardedAdActivity only
 * constructs one and keeps nothing from it.
 */
public class ActivityHelper {
}
