package install.referrer;

import android.content.Context;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;

/**
 * Holds the install-referrer client of one read, from connect until close.
 */
public final class InstallReferrerProvider {

    private final Context context;
    private InstallReferrerClient client;

    public InstallReferrerProvider(Context context) {
        this.context = context;
    }

    /** The connected client, or null before connect and after close. */
    public InstallReferrerClient getClient() {
        return client;
    }

    public void connect(InstallReferrerStateListener listener) {
        // Each connect builds a fresh client. Call close first to end an earlier connection.
        client = InstallReferrerClient.newBuilder(context).build();
        // getClient returns this client from here on, before the listener learns whether it
        // connected.
        client.startConnection(listener);
    }

    public void close() {
        if (client != null) {
            client.endConnection();
            // Cleared after ending, so a second close does nothing.
            client = null;
        }
    }
}
