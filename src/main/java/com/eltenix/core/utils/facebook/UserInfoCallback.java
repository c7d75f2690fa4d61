package com.eltenix.core.utils.facebook;

import org.json.JSONObject;

/**
 * Gets the user's information as the Graph API answers it.
 */
public interface UserInfoCallback
{
	/**
	 * The object is passed as the Graph API returned it, with its field names unchanged.
	 */
	void onUserInfoLoaded(JSONObject userInfo);
}
