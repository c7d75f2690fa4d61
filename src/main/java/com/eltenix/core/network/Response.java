package com.eltenix.core.network;

/**
 * A server's answer: the HTTP status code (-1 when no answer came) and the body, or the error text.
 */
public class Response
{
	public final int code;
	private final String responseMessage;

	public Response(int code, String responseMessage)
	{
		this.code = code;
		this.responseMessage = responseMessage;
	}

	public String getResponseMessage()
	{
		return responseMessage;
	}
}
