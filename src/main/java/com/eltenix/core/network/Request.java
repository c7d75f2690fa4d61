package com.eltenix.core.network;

/**
 * A GET request to one URL.
 */
public class Request
{
	/**
	 * A malformed URL ends up as error text in the Response.
	 */
	public final String url;

	public Request(String url)
	{
		this.url = url;
	}
}
