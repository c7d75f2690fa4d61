// Stand-in for Firebase's default app (FirebaseApp.initializeApp): it keeps the options of the default app.
package firebase;

import android.content.Context;
import options.MessagingOptions;
import options.OptionsBuilder;

public final class FirebaseSetup {
    private static MessagingOptions defaultOptions;

    private FirebaseSetup() {
    }

    public static synchronized void setOptions(Context context, MessagingOptions options) {
        defaultOptions = options;
    }

    /** Without options set, the default app is made from the app's string resources, if it has them. */
    public static synchronized void ensureInit(Context context) {
        if (defaultOptions != null) return;
        String appId = string(context, "google_app_id");
        String apiKey = string(context, "google_api_key");
        if (appId == null || apiKey == null) return;
        defaultOptions = new OptionsBuilder().setSenderId(string(context, "gcm_defaultSenderId"))
                .setProjectId(string(context, "project_id")).setApplicationId(appId).setApiKey(apiKey).build();
    }

    public static synchronized MessagingOptions getOptions() {
        return defaultOptions;
    }

    private static String string(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }
}
