/*
 * Wraps the Play Install Referrer client. connect starts an asynchronous connection.
 * ReferrerStateListener writes its outcome back into the connected flag through the static
 * accessors, then reports to the caller's callback. Once connected, getReferrerParams reads the
 * raw referrer string, URL-decodes it as UTF-8 and merges the injected parser's result into a new
 * map. Before a connection is up it returns an empty map and logs an error. disconnect ends the
 * connection only while connected.
 */
package com.eltenix.core.logic.referrer;

import android.content.Context;
import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.eltenix.core.utils.log.CoreLog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

public class InstallReferrerManager
{
	private InstallReferrerClient client;

	private boolean connected = false;

	private ReferrerParamsParser paramsParser;

	public InstallReferrerManager(Context context, ReferrerParamsParser referrerParamsParser)
	{
		this.client = InstallReferrerClient.newBuilder(context).build();
		this.paramsParser = referrerParamsParser;
	}

	public static boolean getConnected(InstallReferrerManager manager)
	{
		return manager.connected;
	}

	/**
	 * Static so the package-level listener can update the flag; returns the value just stored.
	 */
	public static boolean setConnected(InstallReferrerManager manager, boolean connected)
	{
		manager.connected = connected;
		return manager.connected;
	}

	public void disconnect()
	{
		if (this.client != null && this.connected)
		{
			this.client.endConnection();
		}

		CoreLog.d("ElteNix", "Referrer client end connection");
	}

	public void connect(ReferrerCallback callback)
	{
		// A call made while already connected, or with no client, does nothing and never reaches
		// the callback.
		if (this.client != null && !this.connected)
		{
			try
			{
				this.client.startConnection(new ReferrerStateListener(this, callback));
			}
			catch (Exception e)
			{
				CoreLog.e("ElteNix", e.toString());
			}
		}
	}

	public HashMap getReferrerParams() throws RemoteException
	{
		HashMap referrerParams = new HashMap();

		String error = "";
		try
		{
			if (this.client != null && this.connected)
			{
				String referrerString = this.client.getInstallReferrer().getInstallReferrer();
				referrerString = URLDecoder.decode(referrerString, "UTF-8");
				referrerParams.putAll(this.paramsParser.parse(referrerString));
			}
			else
			{
				error = this.connected ? "Referrer client was not built" : "Referrer client is not connected";
			}
		}
		catch (UnsupportedEncodingException e)
		{
			error = "Could not decode a parameter into UTF-8";
		}
		finally
		{
			if (error != "")
			{
				CoreLog.e("ElteNix", error);
			}
		}

		return referrerParams;
	}
}
