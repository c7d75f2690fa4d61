package com.eltenix.core.logic;

import com.eltenix.analytics.internal.queue.QueueManager;

import analytics.tracking.SessionTask;

/**
 * Drives the analytics session for the lifecycle tracker: each call is queued behind the SDK's
 * other tasks.
 */
public final class SDKClient
{
	/**
	 * One instance is created when the class loads, and every caller shares it.
	 */
	private static final SDKClient INSTANCE = new SDKClient();

	public static SDKClient getInstance()
	{
		return INSTANCE;
	}

	public void startSession()
	{
		// Queued, not run directly, so the session start and end keep their place among the other
		// queued tasks.
		QueueManager.Companion.runIncoming(new SessionTask(true));
	}

	public void endSession()
	{
		QueueManager.Companion.runIncoming(new SessionTask(false));
	}
}
