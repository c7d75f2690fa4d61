package com.eltenix.core.logic.referrer;

/**
 * Told by InstallReferrerManager whether the referrer can be read, and when the store's service goes away.
 */
public interface ReferrerCallback
{
	/**
	 * With false the referrer cannot be read, so callers must check the flag before reading it.
	 */
	void onReferrerReady(boolean connected);

	void onInstallReferrerServiceDisconnected();
}
