// Stand-in for play-services-auth's GoogleSignInApi interface (the artifact is not used; see Auth).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResult;

public interface GoogleSignInApi {
    Intent getSignInIntent(GoogleApiClient client);

    GoogleSignInResult getSignInResultFromIntent(Intent data);

    /**
     * Raw here; the real signOut and revokeAccess return PendingResult<Status>.
     */
    PendingResult revokeAccess(GoogleApiClient client);

    PendingResult signOut(GoogleApiClient client);

    OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client);
}
