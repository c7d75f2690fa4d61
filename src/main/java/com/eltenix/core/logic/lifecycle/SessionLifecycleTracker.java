/*
 * Opens and closes SDK sessions by following activity lifecycle callbacks. Building the tracker
 * starts a session at once. Created and started activities are marked visible in a map keyed by
 * their hash codes, and a stop marks one not visible. When a stop leaves no visible entry, the
 * session is ended through SDKClient, so the next started activity opens a fresh one. Destroyed
 * activities are removed and stop counting.
 */
package com.eltenix.core.logic.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.eltenix.core.logic.SDKClient;

import java.util.HashMap;
import java.util.Iterator;

public class SessionLifecycleTracker implements Application.ActivityLifecycleCallbacks
{
	private boolean sessionEnded = true;

	private HashMap activityVisibility = new HashMap();

	public SessionLifecycleTracker()
	{
		this.startSession();
	}

	private void endSession()
	{
		SDKClient.getInstance().endSession();
		this.sessionEnded = true;
	}

	/**
	 * Returns true for an empty map as well; a single true value keeps the session open.
	 */
	private boolean noActivitiesVisible()
	{
		for (Iterator<Boolean> iterator = this.activityVisibility.values().iterator(); iterator.hasNext();)
		{
			if (iterator.next())
			{
				return false;
			}
		}

		return true;
	}

	private void startSession()
	{
		SDKClient.getInstance().startSession();
		this.sessionEnded = false;
	}

	public void onActivityCreated(Activity activity, Bundle savedInstanceState)
	{
		this.activityVisibility.put(Integer.valueOf(activity.hashCode()), true);
	}

	public void onActivityDestroyed(Activity activity)
	{
		this.activityVisibility.remove(Integer.valueOf(activity.hashCode()));
	}

	public void onActivityPaused(Activity activity)
	{
		this.sessionEnded = false;
	}

	public void onActivityResumed(Activity activity)
	{
	}

	public void onActivitySaveInstanceState(Activity activity, Bundle outState)
	{
	}

	public void onActivityStarted(Activity activity)
	{
		this.activityVisibility.put(Integer.valueOf(activity.hashCode()), true);
		// After construction only endSession sets this flag to true, so a new session starts only
		// once the last visible activity has stopped.
		if (this.sessionEnded)
		{
			this.startSession();
		}

		this.activityVisibility.put(Integer.valueOf(activity.hashCode()), true);
	}

	public void onActivityStopped(Activity activity)
	{
		this.activityVisibility.put(Integer.valueOf(activity.hashCode()), false);
		if (this.noActivitiesVisible())
		{
			this.endSession();
		}
	}
}
