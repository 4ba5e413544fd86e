package com.google.android.gms.common;

/** Stand-in for Google Play Services (not served by any registry): the result codes the app reads. */
public class ConnectionResult {
	public static final int SUCCESS = 0;
	public static final int SERVICE_MISSING = 1;
}
