// Stand-in for Firebase Auth (no Firebase artifact is served).
package com.google.firebase.auth;

/** Stands in for Firebase Auth's Google auth provider: a credential from a Google ID token (the access token is not used). */
public class GoogleAuthProvider {
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}
