// Stand-in for Firebase Auth (no Firebase artifact is served).
package com.google.firebase.auth;

/** Stands in for Firebase Auth's Google auth provider (obfuscated name): a = credential from an ID token. */
public class u {
    public static c_2 a(String idToken) {
        return new c_2(idToken);
    }
}
