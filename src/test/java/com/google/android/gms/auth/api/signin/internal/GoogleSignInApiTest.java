package com.google.android.gms.auth.api.signin.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import org.robolectric.RuntimeEnvironment;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.Status;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric only advances the main looper when a test idles it, so every result below is read
 * after such an idle.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleSignInApiTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final zzg api = new zzg();
    private GoogleApiClient client;

    @Before
    public void connect() {
        // Sets the account the sign-in host hands out. The id and email checked below come from
        // here.
        SignInServiceHost.getInstance().setDeviceAccount("108", "jane@example.com");
        client = new GoogleApiClient.Builder(context)
                .addApi(Auth.GOOGLE_SIGN_IN_API, new GoogleSignInOptions("web-client")).build();
        client.connect();
        // The connection starts on the library's worker thread and completes on the main looper.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        // The wait is capped at ten seconds. If the client never connects, the tests fail on their
        // own asserts instead of hanging.
        while (!client.isConnected() && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private Status status(com.google.android.gms.common.api.PendingResult<?> pending) {
        List<Status> out = new ArrayList<>();
        // The callback runs only when the main looper is idled. If no result was delivered, out
        // stays empty and get(0) throws.
        pending.setResultCallback(result -> out.add(result.getStatus()));
        shadowOf(Looper.getMainLooper()).idle();
        return out.get(0);
    }

    private GoogleSignInResult silentSignIn() {
        OptionalPendingResult<GoogleSignInResult> pending = api.silentSignIn(client);
        // The idle lets the pending result arrive before get() is read.
        shadowOf(Looper.getMainLooper()).idle();
        return pending.get();
    }

    @Test
    public void signInIntentCarriesTheOptionsAndItsResultIsReadBack() throws Exception {
        Intent intent = api.getSignInIntent(client);
        GoogleSignInOptions sent = (GoogleSignInOptions) intent.getSerializableExtra(zzi.EXTRA_OPTIONS);
        assertEquals("web-client", sent.getServerClientId());
        GoogleSignInResult result = api.getSignInResultFromIntent(SignInServiceHost.getInstance().signIn(intent));
        assertTrue(result.isSuccess());
        assertEquals("jane@example.com", result.getSignInAccount().getEmail());
        // An ID token is three dot-separated Base64url parts. Part 1 is the claims JSON, whose aud
        // must equal the server client id from the options.
        String claims = new String(Base64.decode(result.getSignInAccount().getIdToken().split("\\.")[1], Base64.URL_SAFE));
        assertEquals("web-client", new JSONObject(claims).getString("aud"));
    }

    @Test
    public void silentSignInSucceedsUntilSignOut() {
        SignInServiceHost.getInstance().signIn(api.getSignInIntent(client));
        GoogleSignInResult silent = silentSignIn();
        assertTrue(silent.isSuccess());
        assertEquals("108", silent.getSignInAccount().getId());

        assertTrue(status(api.signOut(client)).isSuccess());
        GoogleSignInResult after = silentSignIn();
        assertEquals(CommonStatusCodes.SIGN_IN_REQUIRED, after.getStatus().getStatusCode());
        assertNull(after.getSignInAccount());
        // Revoke runs after sign-out, so it must succeed with no signed-in account.
        assertTrue(status(api.revokeAccess(client)).isSuccess());
    }

    @Test
    public void aCallThatCannotRunGivesTheFailedResult() {
        GoogleApiClient unconnected = new GoogleApiClient.Builder(context)
                .addApi(Auth.GOOGLE_SIGN_IN_API, new GoogleSignInOptions(null)).build();
        // The client is never connected and a zero wait gives up at once, so the result is the
        // failed one: TIMEOUT and no account.
        GoogleSignInResult result = api.silentSignIn(unconnected).await(0, TimeUnit.MILLISECONDS);
        assertFalse(result.isSuccess());
        assertEquals(CommonStatusCodes.TIMEOUT, result.getStatus().getStatusCode());
        assertNull(result.getSignInAccount());
    }
}
