// Stand-in for play-services-auth's obfuscated revoke-access callback: it completes zzl with the service's status.
package com.google.android.gms.auth.api.signin.internal;

import com.google.android.gms.common.api.Status;

public final class zzo {
    private final zzl pending;

    zzo(zzl pending) {
        this.pending = pending;
    }

    public void onRevoke(Status status) {
        pending.setResult(status);
    }
}
