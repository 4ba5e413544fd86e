package com.google.android.gms.ads;

/** Stand-in for AdMob (an ad service, not rebuilt): told when an interstitial has loaded. */
public abstract class AdListener {
	public void onAdLoaded() {
	}
}
