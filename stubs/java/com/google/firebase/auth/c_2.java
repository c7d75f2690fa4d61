// Stand-in for Firebase Auth (no Firebase artifact is served).
package com.google.firebase.auth;

/** Stands in for Firebase Auth's credential (obfuscated name): it carries a Google ID token. */
public class c_2 {
    private final String idToken;

    c_2(String idToken) {
        this.idToken = idToken == null ? "" : idToken;
    }

    String getIdToken() {
        return idToken;
    }
}
