// Stand-in for play-services-auth's obfuscated silent sign-in callback: it completes zzh with the service's answer.
package com.google.android.gms.auth.api.signin.internal;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Status;

public final class zzk {
    private final zzh pending;

    zzk(zzh pending) {
        this.pending = pending;
    }

    public void onSignIn(GoogleSignInAccount account, Status status) {
        pending.setResult(new GoogleSignInResult(account, status));
    }
}
