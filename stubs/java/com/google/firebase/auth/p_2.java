// Stand-in for Firebase Auth (no Firebase artifact is served).
package com.google.firebase.auth;

/** Stands in for Firebase Auth's signed-in user (obfuscated name): q = the user id. */
public class p_2 {
    private final String uid;
    private final String displayName;
    private final String email;

    p_2(String uid, String displayName, String email) {
        this.uid = uid;
        this.displayName = displayName;
        this.email = email;
    }

    public String q() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }
}
