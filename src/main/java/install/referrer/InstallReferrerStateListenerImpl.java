/*
 * Receives install referrer service callbacks and moves their handling onto QueueManager's
 * incoming queue instead of running it inline. A disconnect queues a ReferrerCallback of type 0,
 * which reports the unavailable state to the listener; setup completion queues an
 * InstallReferrerTask carrying the response code, provider and owner.
 */
package install.referrer;

import com.android.installreferrer.api.InstallReferrerStateListener;
import com.eltenix.analytics.internal.queue.QueueManager;

import referral.ReferrerOwner;

public final class InstallReferrerStateListenerImpl implements InstallReferrerStateListener {

    public final InstallReferrerProvider provider;
    public final ReferrerOwner owner;

    public InstallReferrerStateListenerImpl(InstallReferrerProvider installReferrerProvider, ReferrerOwner owner) {
        this.provider = installReferrerProvider;
        this.owner = owner;
    }

    @Override
    public final void onInstallReferrerServiceDisconnected() {
        QueueManager.Companion.runIncoming(new ReferrerCallback(this.owner, 0));
    }

    @Override
    public final void onInstallReferrerSetupFinished(int responseCode) {
        QueueManager.Companion.runIncoming(new InstallReferrerTask(responseCode, this.provider, this.owner));
    }

}
