// Stand-in for the Facebook SDK's access token (com.facebook.AccessToken): it keeps the current access token, as the
// Facebook login service leaves it after a login.
package com.facebook;

/**
 * Held in memory only; the SDK also saves the current token to disk.
 */
public final class AccessToken {
    private static AccessToken current;

    private final String token;
    private final String userId;

    /** The SDK's constructor takes more (application id, permissions, dates); these two are all that is read. */
    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    /** The user the token was granted to. */
    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
