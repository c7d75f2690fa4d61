/*
 * Receives the install referrer service's setup and disconnect events for one
 * InstallReferrerManager, keeps that manager's connected flag in step and forwards each outcome to
 * the caller's callback.
 */
package com.eltenix.core.logic.referrer;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;

class ReferrerStateListener implements InstallReferrerStateListener
{
	public final InstallReferrerManager manager;
	public final ReferrerCallback callback;

	public ReferrerStateListener(InstallReferrerManager manager, ReferrerCallback callback)
	{
		this.manager = manager;
		this.callback = callback;
	}

	@Override
	public void onInstallReferrerSetupFinished(int responseCode)
	{
		// Response codes other than these three leave the flag as it was, so the callback gets the
		// previous state, which is false on a first connection.
		switch (responseCode)
		{
			case InstallReferrerClient.InstallReferrerResponse.OK:
				InstallReferrerManager.setConnected(this.manager, true);
				break;
			case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
			case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
				InstallReferrerManager.setConnected(this.manager, false);
				break;
		}

		// The callback is optional, here and on disconnect.
		if (this.callback != null)
		{
			this.callback.onReferrerReady(InstallReferrerManager.getConnected(this.manager));
		}
	}

	@Override
	public void onInstallReferrerServiceDisconnected()
	{
		// With the flag cleared, later getReferrerParams calls return empty maps until connect
		// succeeds again.
		InstallReferrerManager.setConnected(this.manager, false);
		if (this.callback != null)
		{
			this.callback.onInstallReferrerServiceDisconnected();
		}
	}
}
