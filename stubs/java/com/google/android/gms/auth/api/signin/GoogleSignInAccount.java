// Stand-in for play-services-auth's signed-in account (the artifact is not used; see Auth).
package com.google.android.gms.auth.api.signin;

import java.io.Serializable;

/**
 * Serializable here; the real account is Parcelable.
 */
public final class GoogleSignInAccount implements Serializable {
    private final String id;
    private final String email;
    private final String idToken;

    public GoogleSignInAccount(String id, String email, String idToken) {
        this.id = id;
        this.email = email;
        this.idToken = idToken;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getIdToken() {
        return idToken;
    }
}
