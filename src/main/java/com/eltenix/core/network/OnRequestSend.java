package com.eltenix.core.network;

/**
 * Gets the response of a CoreAsyncTask's request on the main thread.
 */
public interface OnRequestSend
{
	/**
	 * Called on the main thread, and the response is never null.
	 */
	void OnSend(Response response);
}
