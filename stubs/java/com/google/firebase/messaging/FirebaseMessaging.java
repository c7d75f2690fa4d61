// Stand-in for Firebase Messaging (not served): it hands out this installation's registration token.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import java.util.UUID;

public final class FirebaseMessaging {
    private static FirebaseMessaging instance;
    private String token;

    private FirebaseMessaging() {
    }

    /** Like the real one, it needs the default app. */
    public static synchronized FirebaseMessaging getInstance() {
        FirebaseApp.getInstance();
        if (instance == null) instance = new FirebaseMessaging();
        return instance;
    }

    /** The token is made on first use and stays the same afterwards. */
    public synchronized Task<String> getToken() {
        if (token == null) {
            // Made locally here; Firebase Messaging gets its token from its servers.
            token = FirebaseApp.getInstance().getOptions().getGcmSenderId() + ":" + UUID.randomUUID();
        }
        return Tasks.forResult(token);
    }
}
