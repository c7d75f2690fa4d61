/*
 * Like zzj, this is a Status-result call that reads options from the zzf client at execution time.
 * It invokes the service's zze instead, with a zzo callback wrapping this call, and returns any
 * failure status unchanged.
 */
package com.google.android.gms.auth.api.signin.internal;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

final class zzl extends zzn {
    zzl(GoogleApiClient googleApiClient) {
        super(googleApiClient);
    }

    protected final Result createFailedResult(Status status) {
        return status;
    }

    protected final void doExecute(Api.AnyClient anyClient) {
        zzf signInClient = (zzf) anyClient;
        ((zzt) signInClient.getService()).zze(new zzo(this), signInClient.zzo());
    }
}
