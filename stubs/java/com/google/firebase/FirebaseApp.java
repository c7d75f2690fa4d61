// Stand-in for Firebase's app (FirebaseApp, not served): it keeps the default app and its options.
package com.google.firebase;

import android.content.Context;

public final class FirebaseApp {
    private static FirebaseApp defaultApp;
    private final FirebaseOptions options;

    private FirebaseApp(FirebaseOptions options) {
        this.options = options;
    }

    public static synchronized FirebaseApp initializeApp(Context context, FirebaseOptions options) {
        // Replaces any default app; Firebase throws IllegalStateException when the default app
        // already exists.
        defaultApp = new FirebaseApp(options);
        return defaultApp;
    }

    /** Without a default app, it is made from the app's string resources, if it has them (else null). */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (defaultApp != null) return defaultApp;
        String appId = string(context, "google_app_id");
        String apiKey = string(context, "google_api_key");
        if (appId == null || apiKey == null) return null;
        defaultApp = new FirebaseApp(new FirebaseOptions.Builder().setGcmSenderId(string(context, "gcm_defaultSenderId"))
                .setProjectId(string(context, "project_id")).setApplicationId(appId).setApiKey(apiKey).build());
        return defaultApp;
    }

    /** The default app; like the real one, it throws while there is none. */
    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process.");
        }
        return defaultApp;
    }

    public FirebaseOptions getOptions() {
        return options;
    }

    private static String string(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }
}
