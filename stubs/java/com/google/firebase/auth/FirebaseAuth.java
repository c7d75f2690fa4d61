// Stand-in for Firebase Auth (no Firebase artifact is served).
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Stands in for Firebase Auth (not served by Maven Central): signing in with a credential, the
 * current user and signing out. Signing in reads the claims of the Google ID token (a JWT): "sub"
 * is the user id, "name" and "email" the profile. A token that is empty or cannot be read fails
 * the task.
 */
public class FirebaseAuth {
    private static FirebaseAuth instance;
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null)
            instance = new FirebaseAuth();
        return instance;
    }

    public synchronized Task<FirebaseUser> signInWithCredential(AuthCredential credential) {
        try {
            String[] parts = credential.getIdToken().split("\\.");
            // The token's signature is never checked here, unlike Firebase Auth, which verifies
            // the token on its servers.
            JSONObject claims = new JSONObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
            currentUser = new FirebaseUser(claims.getString("sub"), claims.optString("name", null), claims.optString("email", null));
            return Tasks.forResult(currentUser);
        } catch (Exception e) {
            return Tasks.forException(new IllegalArgumentException("The ID token cannot be read: " + e.getMessage(), e));
        }
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }
}
