/*
 * A pending sign-in call that stores a Context and GoogleSignInOptions. When run, it sends the
 * stored options to the client's zzt service through zzc, with a zzk callback that wraps this
 * call. A failure becomes a GoogleSignInResult with a null account part and the given status.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

final class zzh extends zzn {
    final Context context;
    final GoogleSignInOptions zzcm;

    zzh(GoogleApiClient googleApiClient, Context context, GoogleSignInOptions googleSignInOptions) {
        super(googleApiClient);
        this.context = context;
        this.zzcm = googleSignInOptions;
    }

    protected final Result createFailedResult(Status status) {
        return new GoogleSignInResult(null, status);
    }

    /**
     * The options sent here are the ones given to the constructor, not ones re-read from the
     * client.
     */
    protected final void doExecute(Api.AnyClient anyClient) {
        ((zzt) ((zzf) anyClient).getService()).zzc(new zzk(this), this.zzcm);
    }
}
