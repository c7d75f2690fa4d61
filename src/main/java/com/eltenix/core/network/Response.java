package com.eltenix.core.network;

/**
 * A server's answer: its body, or the error text when no answer came.
 */
public class Response
{
	private final String responseMessage;

	public Response(String responseMessage)
	{
		this.responseMessage = responseMessage;
	}

	public String getResponseMessage()
	{
		// A body and an error text both arrive here, and nothing marks which one it is.
		return responseMessage;
	}
}
