/*
 * A pending call whose result is a plain Status: failure returns the given status unchanged.
 * Execution reads the options from the zzf client via zzo() and passes them, with a zzm callback
 * wrapping this call, to the service's zzd.
 */
package com.google.android.gms.auth.api.signin.internal;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

final class zzj extends zzn {
    zzj(GoogleApiClient googleApiClient) {
        super(googleApiClient);
    }

    protected final Result createFailedResult(Status status) {
        return status;
    }

    protected final void doExecute(Api.AnyClient anyClient) {
        zzf signInClient = (zzf) anyClient;
        ((zzt) signInClient.getService()).zzd(new zzm(this), signInClient.zzo());
    }
}
