// Stand-in for play-services-auth's obfuscated base of the sign-in calls: a pending result run on the client
// registered under Auth.zzh; subclasses give doExecute and createFailedResult.
package com.google.android.gms.auth.api.signin.internal;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.internal.BaseImplementation;

abstract class zzn extends BaseImplementation.ApiMethodImpl<Result, Api.AnyClient> {
    zzn(GoogleApiClient client) {
        super(Auth.GOOGLE_SIGN_IN_API, client);
    }
}
