package com.eltenix.core.utils.log;

import android.util.Log;

/**
 * Log output of the core SDK parts.
 */
public final class CoreLog
{
	/**
	 * Passes tag and message unchanged to android.util.Log.
	 */
	public static void d(String tag, String message)
	{
		Log.d(tag, message);
	}

	public static void e(String tag, String message)
	{
		Log.e(tag, message);
	}
}
