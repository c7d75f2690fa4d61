package com.eltenix.core.network;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends the first request in the background and hands its response to the listener on the main
 * thread.
 */
public class CoreAsyncTask extends AsyncTask<Request, Void, Response>
{
	private final OnRequestSend listener;

	public CoreAsyncTask(OnRequestSend listener)
	{
		this.listener = listener;
	}

	@Override
	protected Response doInBackground(Request... requests)
	{
		HttpURLConnection connection = null;
		try
		{
			// Only requests[0] is used, with the connection's default GET method.
			connection = (HttpURLConnection) new URL(requests[0].url).openConnection();
			int code = connection.getResponseCode();
			// Status 400 and above puts the body on the error stream, which can be null; the loop
			// checks for that.
			InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; in != null && (n = in.read(buffer)) > 0; )
			{
				body.write(buffer, 0, n);
			}
			return new Response(body.toString("UTF-8"));
		}
		catch (Exception e)
		{
			// A failure becomes the exception's text in place of a body.
			return new Response(e.toString());
		}
		finally
		{
			if (connection != null)
			{
				// Runs on success and on failure alike.
				connection.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(Response response)
	{
		listener.OnSend(response);
	}
}
