package com.eltenix.core.utils.facebook;

import com.eltenix.core.network.CoreAsyncTask;
import com.eltenix.core.network.Request;
import com.eltenix.core.utils.log.CoreLog;

public class FacebookUserInfoLoader
{
	private static FacebookUserInfoLoader instance;

	public static FacebookUserInfoLoader getInstance()
	{
		if (instance == null)
		{
			instance = new FacebookUserInfoLoader();
		}

		return instance;
	}

	/**
	 * Reads the current access token by reflection, so the Facebook SDK is not a compile-time
	 * dependency.
	 */
	public void requestUserInfo(UserInfoCallback callback)
	{
		try
		{
			// Any failure here, including a null token giving a NullPointerException, ends
			// with a log line and no callback.
			Class c = Class.forName("com.facebook.AccessToken");
			Object accessToken = c.getMethod("getCurrentAccessToken").invoke(null);
			String userId = (String) accessToken.getClass().getMethod("getUserId").invoke(accessToken);
			String token = (String) accessToken.getClass().getMethod("getToken").invoke(accessToken);
			// The token is appended to the query string as is, without URL encoding.
			String url = System.getProperty("facebook.graph.url", "https://graph.facebook.com") + "/v" + "2.7" + "/" + userId + "/?access_token=" + token;
			new CoreAsyncTask(new GraphResponseHandler(this, callback)).execute(new Request(url));
		}
		catch (Exception e)
		{
			// Facebook SDK or its access token is not available
			CoreLog.d("ElteNix", "Facebook user info is not available: " + e);
		}
	}
}
