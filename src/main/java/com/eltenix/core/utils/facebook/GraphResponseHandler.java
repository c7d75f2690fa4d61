/*
 * Parses a Graph API response body as JSON and hands the object to the user info callback. A body
 * that is not valid JSON, or any other exception, is logged and the callback is not called.
 */
package com.eltenix.core.utils.facebook;

import com.eltenix.core.network.OnRequestSend;
import com.eltenix.core.network.Response;
import com.eltenix.core.utils.log.CoreLog;

import org.json.JSONObject;

class GraphResponseHandler implements OnRequestSend
{
	public final UserInfoCallback callback;

	public GraphResponseHandler(FacebookUserInfoLoader facebookUserInfoLoader, UserInfoCallback userInfoCallback)
	{
		this.callback = userInfoCallback;
	}

	public void OnSend(Response response)
	{
		try
		{
			this.callback.onUserInfoLoaded(new JSONObject(response.getResponseMessage()));
		}
		catch (Exception e)
		{
			CoreLog.e("ElteNix", e.toString());
		}
	}
}
