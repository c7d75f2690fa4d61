package com.eltenix.core.logic;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The metrics recorded for one user (events and people data) until they are sent.
 */
public class MetricsStorage
{
	private String userId;
	private String prevUserId;

	private final ArrayList<String> events = new ArrayList<>();
	private final HashMap<String, Object> peopleData = new HashMap<>();

	public String getUserId()
	{
		return userId;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	public String getPrevUserId()
	{
		return prevUserId;
	}

	public void setPrevUserId(String prevUserId)
	{
		this.prevUserId = prevUserId;
	}

	public void addEvent(String eventJson)
	{
		events.add(eventJson);
	}

	public void putPeopleValue(String key, Object value)
	{
		peopleData.put(key, value);
	}

	/**
	 * Moves the other storage's people data into this one (its values win over ours); the other keeps its events.
	 */
	public void absorbPeopleData(MetricsStorage other)
	{
		// putAll must come before clear, or the moved values would be lost. A key held by both
		// ends up with the other storage's value.
		peopleData.putAll(other.peopleData);
		other.peopleData.clear();
	}

	/** Number of recorded entries: events plus people values. */
	public int size()
	{
		// Every event counts, but a people key counts once however often it was set.
		return events.size() + peopleData.size();
	}
}
