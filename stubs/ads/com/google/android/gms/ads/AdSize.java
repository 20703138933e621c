package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's banner sizes: the one size that MyActivity asks for.
 */
public class AdSize {
	public static final AdSize SMART_BANNER = new AdSize();
}
