// Stand-in for the Google sign-in service on the device (behind zzt): it holds the device's Google account and
// whether this app is signed in with it. The interactive sign-in screen is signIn(intent).
package com.google.android.gms.auth.api.signin.internal;

import android.content.Intent;
import android.util.Base64;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import java.nio.charset.StandardCharsets;
import org.json.JSONException;
import org.json.JSONObject;

public final class SignInServiceHost implements zzt {
    private static final SignInServiceHost instance = new SignInServiceHost();
    private String accountId;
    private String email;
    private boolean signedIn;

    public static SignInServiceHost getInstance() {
        return instance;
    }

    /** The Google account on the device (null id: none). */
    public synchronized void setDeviceAccount(String id, String email) {
        this.accountId = id;
        this.email = email;
        this.signedIn = false;
    }

    /** The user completes the sign-in screen opened with this intent; the answer is the activity result's data. */
    public synchronized Intent signIn(Intent signInIntent) {
        GoogleSignInOptions options = (GoogleSignInOptions) signInIntent.getSerializableExtra(zzi.EXTRA_OPTIONS);
        Intent result = new Intent();
        if (accountId == null) {
            return result.putExtra(zzi.EXTRA_STATUS, new Status(CommonStatusCodes.SIGN_IN_REQUIRED));
        }
        signedIn = true;
        return result.putExtra(zzi.EXTRA_ACCOUNT, account(options)).putExtra(zzi.EXTRA_STATUS, Status.RESULT_SUCCESS);
    }

    @Override
    public synchronized void zzc(zzk callback, GoogleSignInOptions options) {
        if (signedIn) callback.onSignIn(account(options), Status.RESULT_SUCCESS);
        else callback.onSignIn(null, new Status(CommonStatusCodes.SIGN_IN_REQUIRED));
    }

    @Override
    public synchronized void zzd(zzm callback, GoogleSignInOptions options) {
        signedIn = false;
        callback.onSignOut(Status.RESULT_SUCCESS);
    }

    @Override
    public synchronized void zze(zzo callback, GoogleSignInOptions options) {
        signedIn = false;
        callback.onRevoke(Status.RESULT_SUCCESS);
    }

    // The ID token (asked for by a server client id) is an unsigned JWT carrying the account's claims.
    private GoogleSignInAccount account(GoogleSignInOptions options) {
        String idToken = null;
        if (options != null && options.getServerClientId() != null) {
            try {
                long now = System.currentTimeMillis() / 1000;
                JSONObject claims = new JSONObject().put("iss", "https://accounts.google.com")
                        .put("aud", options.getServerClientId()).put("sub", accountId).put("email", email)
                        .put("iat", now).put("exp", now + 3600);
                // Unlike a real Google ID token, which is RS256-signed, this one has no signature
                // and its third part is empty.
                idToken = part("{\"alg\":\"none\"}") + "." + part(claims.toString()) + ".";
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return new GoogleSignInAccount(accountId, email, idToken);
    }

    private static String part(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
