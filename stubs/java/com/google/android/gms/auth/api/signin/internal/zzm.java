// Stand-in for play-services-auth's obfuscated sign-out callback: it completes zzj with the service's status.
package com.google.android.gms.auth.api.signin.internal;

import com.google.android.gms.common.api.Status;

public final class zzm {
    private final zzj pending;

    zzm(zzj pending) {
        this.pending = pending;
    }

    public void onSignOut(Status status) {
        pending.setResult(status);
    }
}
