// Stand-in for play-services-auth's Auth entry point (that artifact is not used: its classes would clash with the
// project's zz files): the sign-in API and the key its connected client is registered under.
package com.google.android.gms.auth.api;

import android.content.Context;
import android.os.Looper;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.SignInServiceHost;
import com.google.android.gms.auth.api.signin.internal.zzf;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;

public final class Auth {
    public static final Api.ClientKey<zzf> zzh = new Api.ClientKey<>();

    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>("Auth.GOOGLE_SIGN_IN_API",
            new Api.AbstractClientBuilder<zzf, GoogleSignInOptions>() {
                @Override
                public zzf buildClient(Context context, Looper looper, ClientSettings settings, GoogleSignInOptions options,
                                       ConnectionCallbacks callbacks, OnConnectionFailedListener listener) {
                    // Context and settings go unused here, and every client shares the one
                    // SignInServiceHost.
                    return new zzf(looper, options, SignInServiceHost.getInstance(), callbacks, listener);
                }
            }, zzh);

    private Auth() {
    }
}
