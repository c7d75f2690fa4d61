// Stand-in for play-services-auth's obfuscated sign-in helper behind GoogleSignInApi (the artifact is not used;
// see Auth): the sign-in intent, reading its result back, and the calls to the sign-in service.
package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;
import android.content.Intent;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.OptionalPendingResultImpl;

public final class zzi {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_OPTIONS = "config";
    public static final String EXTRA_ACCOUNT = "googleSignInAccount";
    public static final String EXTRA_STATUS = "googleSignInStatus";

    private zzi() {
    }

    public static Intent zzc(Context context, GoogleSignInOptions options) {
        return new Intent(ACTION_SIGN_IN).setPackage(context.getPackageName()).putExtra(EXTRA_OPTIONS, options);
    }

    /** Null when there is no intent; without a status, an account means success. */
    public static GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) return null;
        // Read as a Serializable extra; the real library puts the account in as a Parcelable.
        GoogleSignInAccount account = (GoogleSignInAccount) data.getSerializableExtra(EXTRA_ACCOUNT);
        Status status = data.getParcelableExtra(EXTRA_STATUS);
        if (status == null) status = account != null ? Status.RESULT_SUCCESS : Status.RESULT_INTERNAL_ERROR;
        return new GoogleSignInResult(account, status);
    }

    /** Sign-out; the client must be connected. */
    public static PendingResult zzc(GoogleApiClient client, Context context, boolean fromSignInClient) {
        return client.execute(new zzj(client));
    }

    /** Revoke access; the client must be connected. */
    public static PendingResult zzd(GoogleApiClient client, Context context, boolean fromSignInClient) {
        return client.execute(new zzl(client));
    }

    /** Silent sign-in; queued until the client is connected. */
    public static OptionalPendingResult<GoogleSignInResult> zzc(GoogleApiClient client, Context context,
                                                                 GoogleSignInOptions options, boolean fromSignInClient) {
        return new OptionalPendingResultImpl<>(client.enqueue(new zzh(client, context, options)));
    }
}
