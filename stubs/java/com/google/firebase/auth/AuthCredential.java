// Stand-in for Firebase Auth (no Firebase artifact is served).
package com.google.firebase.auth;

/** Stands in for Firebase Auth's credential: it carries a Google ID token. */
public class AuthCredential {
    private final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken == null ? "" : idToken;
    }

    String getIdToken() {
        return idToken;
    }
}
