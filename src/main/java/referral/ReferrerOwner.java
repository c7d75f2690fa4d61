package referral;

import android.content.Context;

import install.referrer.InstallReferrerProvider;
import install.referrer.InstallReferrerStateListenerImpl;
import install.referrer.ReferrerListener;
import install.referrer.ReferrerListenerHolder;

/**
 * Owns one read of the install referrer: start() connects to the store's referrer service, and the queued tasks that
 * follow leave the result on the controller and tell the listener.
 */
public final class ReferrerOwner {

    public final ReferrerController controller;
    public final InstallReferrerProvider provider;

    public ReferrerOwner(Context context, ReferrerListener listener) {
        // The controller keeps the holder, so later tasks reach the listener through it.
        this.controller = new ReferrerController(new ReferrerListenerHolder(listener));
        this.provider = new InstallReferrerProvider(context);
    }

    /**
     * Each call connects again. The state listener gets this owner, because queued tasks such as
     * ReferrerStartAction use its provider and controller.
     */
    public void start() {
        provider.connect(new InstallReferrerStateListenerImpl(provider, this));
    }
}
