// Stand-in for the Play Store's install-referrer service (package com.android.vending), the host that the
// installreferrer library's InstallReferrerClient binds to. It answers, through the library's own binder interface,
// the install referrer that the run or test gives it; the host (Robolectric in runs and tests) binds it under COMPONENT.
package com.google.android.finsky.externalreferrer;

import android.content.ComponentName;
import android.os.Bundle;

public final class GetInstallReferrerService extends IGetInstallReferrerService.Stub {

    /** The store package and service the library binds to. */
    public static final ComponentName COMPONENT =
            new ComponentName("com.android.vending", GetInstallReferrerService.class.getName());

    private final String referrer;
    private final long clickSeconds;
    private final long installBeginSeconds;

    public GetInstallReferrerService(String referrer, long clickSeconds, long installBeginSeconds) {
        this.referrer = referrer;
        this.clickSeconds = clickSeconds;
        this.installBeginSeconds = installBeginSeconds;
    }

    /** Answers the details request of the app named by "package_name" with the referrer it was given. */
    @Override
    public Bundle c(Bundle request) {
        // The request is never read, so every package gets this referrer, and instant is always
        // false.
        Bundle details = new Bundle();
        details.putString("install_referrer", referrer);
        details.putLong("referrer_click_timestamp_seconds", clickSeconds);
        details.putLong("install_begin_timestamp_seconds", installBeginSeconds);
        details.putBoolean("google_play_instant", false);
        return details;
    }
}
