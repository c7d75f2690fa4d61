// Stand-in for play-services-auth's sign-in options (the artifact is not used; see Auth): the server client id
// that ID tokens are asked for (null: no ID token).
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Api;
import java.io.Serializable;

/**
 * Serializable here; the real options are Parcelable.
 */
public final class GoogleSignInOptions implements Api.ApiOptions.HasOptions, Serializable {
    private final String serverClientId;

    public GoogleSignInOptions(String serverClientId) {
        this.serverClientId = serverClientId;
    }

    public String getServerClientId() {
        return serverClientId;
    }
}
