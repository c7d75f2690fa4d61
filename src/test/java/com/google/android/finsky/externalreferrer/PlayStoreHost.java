package com.google.android.finsky.externalreferrer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;

/**
 * Puts the Play Store and its install-referrer service stand-in on the Robolectric device, the way the library finds
 * and binds it on a phone.
 */
public final class PlayStoreHost {

    /** Installs the store; its referrer service answers with the given referrer. */
    public static void install(String referrer) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo store = new PackageInfo();
        // Uses the package named by the service component, so the library's lookup of the store
        // finds it.
        store.packageName = GetInstallReferrerService.COMPONENT.getPackageName();
        store.versionCode = 80837300;
        shadowOf(app.getPackageManager()).installPackage(store);
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(GetInstallReferrerService.COMPONENT);
        // The bind action the referrer library resolves the service with.
        shadowOf(app.getPackageManager()).addIntentFilterForService(GetInstallReferrerService.COMPONENT,
                new IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"));
        // Binding this component returns this service instance, which answers with the given
        // referrer.
        shadowOf(app).setComponentNameAndServiceForBindService(GetInstallReferrerService.COMPONENT,
                new GetInstallReferrerService(referrer, 1700000000L, 1700000060L));
        // As on a phone, a client's own unbind does not call its onServiceDisconnected.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
    }

    /** The installed store refuses the bind, as when its service cannot be started. */
    public static void refuseBinding() {
        // bindService returns false for this component from now on.
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(GetInstallReferrerService.COMPONENT);
    }

    /** The store's process goes away: every client bound to its service is told. */
    public static void disconnect() {
        // Every bound connection is called, as the platform does when the bound process dies.
        for (ServiceConnection connection : shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections()) {
            connection.onServiceDisconnected(GetInstallReferrerService.COMPONENT);
        }
    }
}
