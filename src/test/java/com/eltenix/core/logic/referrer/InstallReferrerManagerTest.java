package com.eltenix.core.logic.referrer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.finsky.externalreferrer.PlayStoreHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InstallReferrerManagerTest {

    private final List<String> calls = new ArrayList<>();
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

    private InstallReferrerManager connect() {
        InstallReferrerManager manager = new InstallReferrerManager(RuntimeEnvironment.getApplication(), new ReferrerParamsParser());
        manager.connect(callback);
        shadowOf(Looper.getMainLooper()).idle();
        return manager;
    }

    @Test
    public void storeReferrerComesOutAsParamsUntilTheServiceDisconnects() throws Exception {
        PlayStoreHost.install("utm_source%3Dgoogle%26utm_campaign%3Dspring");
        InstallReferrerManager manager = connect();
        assertEquals(List.of("ready true"), calls);
        assertEquals(Map.of("utm_source", "google", "utm_campaign", "spring"), manager.getReferrerParams());

        PlayStoreHost.disconnect();
        assertEquals(List.of("ready true", "disconnected"), calls);
        assertTrue(manager.getReferrerParams().isEmpty());
    }

    @Test
    public void missingOrUnbindableStoreIsNotReady() throws Exception {
        InstallReferrerManager notSupported = connect();
        PlayStoreHost.install("utm_source%3Dgoogle");
        PlayStoreHost.refuseBinding();
        InstallReferrerManager unavailable = connect();

        assertEquals(List.of("ready false", "ready false"), calls);
        assertTrue(notSupported.getReferrerParams().isEmpty());
        assertTrue(unavailable.getReferrerParams().isEmpty());
    }
}
