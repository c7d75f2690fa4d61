/*
 * Queued work that acts on the install referrer setup response code. On OK it reads the referrer
 * details from the provider's client and queues a ReferrerReceivedTask with the referrer string,
 * the instant flag and both timestamps in seconds; with no client or no details it queues a
 * ReferrerStartAction instead. The other two handled codes each queue their own task, any other
 * code queues nothing, and an exception while reading queues a ReferrerErrorTask. Every path
 * returns Unit.INSTANCE, as Function0 requires.
 */
package install.referrer;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.ReferrerDetails;
import com.eltenix.analytics.internal.queue.QueueManager;

import app.device.ReferrerUnavailableTask;
import app.device.ReferrerErrorTask;
import base.BaseTask;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import referral.ReferrerOwner;
import referral.ReferrerStartAction;

public final class InstallReferrerTask extends BaseTask implements Function0 {

    public final int responseCode;
    public final InstallReferrerProvider provider;
    public final ReferrerOwner owner;

    @Override
    public final Object invoke() {
        try {
            // Setup response codes: 0 = OK, 1 = service unavailable, 2 = feature not supported
            switch (this.responseCode) {
                case InstallReferrerClient.InstallReferrerResponse.OK:
                    InstallReferrerClient client = this.provider.getClient();
                    // A null client yields null details, so both cases take the else branch.
                    ReferrerDetails referrerDetails = client == null ? null : client.getInstallReferrer();
                    if (referrerDetails != null) {
                        String installReferrer = referrerDetails.getInstallReferrer();
                        boolean googleInstant = referrerDetails.getGooglePlayInstantParam();
                        long installBeginTimestamp = referrerDetails.getInstallBeginTimestampSeconds();
                        long referrerClickTimestamp = referrerDetails.getReferrerClickTimestampSeconds();
                        QueueManager.Companion.runIncoming(new ReferrerReceivedTask(this.owner, installReferrer, googleInstant, installBeginTimestamp, referrerClickTimestamp));

                    } else {
                        QueueManager.Companion.runIncoming(new ReferrerStartAction(this.owner, 2));
                    }
                    break;
                case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                    QueueManager.Companion.runIncoming(new ReferrerUnavailableTask(this.owner, 2));
                    break;
                case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                    // Type 1 takes ReferrerCallback's default branch, which passes a disconnect
                    // event to the holder and ends as a closed state on the listener.
                    QueueManager.Companion.runIncoming(new ReferrerCallback(this.owner, 1));
                    break;
            }
        } catch (Exception e) {
            // getInstallReferrer can throw RemoteException; any exception here is reported through
            // a queued task instead of escaping.
            QueueManager.Companion.runIncoming(new ReferrerErrorTask(this.owner, 2));
        }
        return Unit.INSTANCE;
    }

    public InstallReferrerTask(int responseCode, InstallReferrerProvider installReferrerProvider, ReferrerOwner owner) {
        super(0);
        this.responseCode = responseCode;
        this.provider = installReferrerProvider;
        this.owner = owner;
    }
}
