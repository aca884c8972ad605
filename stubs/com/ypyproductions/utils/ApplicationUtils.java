/*
 * Reads the active network; none counts as offline.
 */
package com.ypyproductions.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Stand-in for the maker's utility library (com.ypyproductions), which can't be had.
 */
public class ApplicationUtils {
	/** True when the device has a connected network. */
	public static boolean isOnline(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
