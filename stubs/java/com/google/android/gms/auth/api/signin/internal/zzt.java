// Stand-in for play-services-auth's obfuscated remote sign-in service interface (the artifact is not used; see
// Auth): silent sign-in, sign-out and revoke, each answered through its callback.
package com.google.android.gms.auth.api.signin.internal;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public interface zzt {
    void zzc(zzk callback, GoogleSignInOptions options);

    void zzd(zzm callback, GoogleSignInOptions options);

    void zze(zzo callback, GoogleSignInOptions options);
}
