package org.lorrilio.adcore.ads.internal.nuts;

/**
 * Plain stand-in for the ad SDK's ad data, which can't be had here. eventUrl is the tracking URL;
 * a "_PBACT_" in it is replaced by the event name.
 */
public class RenderAd {
	public String eventUrl;
}
