package com.eltenix.core.logic.referrer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.backend.BackendRequestFactory;
import backend.AnalyticsBackendServer;
import com.eltenix.analytics.external.analytics.DTDAnalytics;
import com.eltenix.analytics.internal.queue.QueueManager;
import com.google.android.finsky.externalreferrer.PlayStoreHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

@RunWith(RobolectricTestRunner.class)
public class InstallReferrerManagerTest {

    private final List<String> calls = new ArrayList<>();
    /**
     * Records callback calls in order, so tests check both their sequence and how many there were.
     */
    private final ReferrerCallback callback = new ReferrerCallback() {
        @Override
        public void onReferrerReady(boolean connected) {
            calls.add("ready " + connected);
        }

        @Override
        public void onInstallReferrerServiceDisconnected() {
            calls.add("disconnected");
        }
    };

    /**
     * Binding completes through the main looper, so it is idled before the result is read.
     */
    private InstallReferrerManager connect() {
        InstallReferrerManager manager = new InstallReferrerManager(RuntimeEnvironment.getApplication(), new ReferrerParamsParser());
        manager.connect(callback);
        shadowOf(Looper.getMainLooper()).idle();
        return manager;
    }

    @Test
    public void storeReferrerComesOutAsParamsUntilTheServiceDisconnects() throws Exception {
        // The referrer arrives URL-encoded; the parser decodes it and splits it into parameters.
        PlayStoreHost.install("utm_source%3Dgoogle%26utm_campaign%3Dspring");
        InstallReferrerManager manager = connect();
        assertEquals(List.of("ready true"), calls);
        assertEquals(Map.of("utm_source", "google", "utm_campaign", "spring"), manager.getReferrerParams());

        // A disconnect notifies the callback and clears the parameters.
        PlayStoreHost.disconnect();
        assertEquals(List.of("ready true", "disconnected"), calls);
        assertTrue(manager.getReferrerParams().isEmpty());
    }

    @Test
    public void aConnectionWithoutCallbackSurvivesTheServiceDisconnecting() throws Exception {
        PlayStoreHost.install("utm_source%3Dgoogle");
        InstallReferrerManager manager = new InstallReferrerManager(RuntimeEnvironment.getApplication(), new ReferrerParamsParser());
        // A null callback is accepted; the disconnect then has no one to notify and still clears
        // the parameters.
        manager.connect(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Map.of("utm_source", "google"), manager.getReferrerParams());

        PlayStoreHost.disconnect();
        assertTrue(manager.getReferrerParams().isEmpty());
    }

    @Test
    public void theSdkReportsTheStoreReferrerOnce() throws Exception {
        PlayStoreHost.install("utm_source%3Dgoogle");
        AnalyticsBackendServer backend = new AnalyticsBackendServer();
        System.setProperty(BackendRequestFactory.BASE_URL_PROPERTY, backend.url());
        DTDAnalytics.INSTANCE.initialize(RuntimeEnvironment.getApplication());
        // Queue work and main-looper work hand off to each other here, so both are drained twice
        // before the last queue drain.
        for (int i = 0; i < 2; i++) {
            QueueManager.Companion.awaitIdle();
            shadowOf(Looper.getMainLooper()).idle();
        }
        QueueManager.Companion.awaitIdle();
        // Stopped before reading, so no further report arrives while the events are counted.
        backend.stop();

        List<String> sources = new ArrayList<>();
        for (JSONObject report : backend.reports()) {
            JSONArray packages = report.getJSONArray("packages");
            for (int p = 0; p < packages.length(); p++) {
                JSONArray events = packages.getJSONObject(p).optJSONArray("events");
                for (int e = 0; events != null && e < events.length(); e++) {
                    if (events.getJSONObject(e).getString("code").equals("rf")) {
                        sources.add(events.getJSONObject(e).getString("encrypted_source"));
                    }
                }
            }
        }
        // Exactly one "rf" event, carrying the decoded referrer.
        assertEquals(List.of("utm_source=google"), sources);
    }

    @Test
    public void missingOrUnbindableStoreIsNotReady() throws Exception {
        // No store is installed yet, so this connection is not ready.
        InstallReferrerManager notSupported = connect();
        PlayStoreHost.install("utm_source%3Dgoogle");
        // The store is present, but its service refuses the bind.
        PlayStoreHost.refuseBinding();
        InstallReferrerManager unavailable = connect();

        // Both failures end in ready(false) and leave no parameters.
        assertEquals(List.of("ready false", "ready false"), calls);
        assertTrue(notSupported.getReferrerParams().isEmpty());
        assertTrue(unavailable.getReferrerParams().isEmpty());
    }
}
