package com.eltenix.core.utils.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.facebook.AccessToken;
import graph.GraphServer;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class FacebookUserInfoLoaderTest {
    private GraphServer graph;
    private final List<JSONObject> loaded = new ArrayList<>();

    @Before
    public void start() throws Exception {
        graph = new GraphServer();
        graph.addUser("token-42", "42", "Jane");
        // Set before any request so the loader queries this local graph server.
        System.setProperty("facebook.graph.url", graph.url());
        // Async tasks run inline, so idling the main looper inside request() delivers the result.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stop() {
        graph.stop();
        // The current access token is static; clearing it keeps one test's login out of the next.
        AccessToken.setCurrentAccessToken(null);
    }

    private void request() {
        FacebookUserInfoLoader.getInstance().requestUserInfo(loaded::add);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theLoggedInUsersInfoComesFromTheGraph() throws Exception {
        AccessToken.setCurrentAccessToken(new AccessToken("token-42", "42"));
        request();
        assertEquals(1, loaded.size());
        assertEquals("42", loaded.get(0).getString("id"));
        assertEquals("Jane", loaded.get(0).getString("name"));
    }

    @Test
    public void withoutAnAccessTokenNothingIsLoadedAndItIsLogged() {
        request();
        assertTrue(loaded.isEmpty());
        assertTrue(ShadowLog.getLogsForTag("ElteNix").get(0).msg.startsWith("Facebook user info is not available"));
    }
}
