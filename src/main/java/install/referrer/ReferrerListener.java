/*
 * Receives referrer states, with a separate callback for the closed state.
 */
package install.referrer;

import org.jetbrains.annotations.NotNull;

public interface ReferrerListener {
    void onReferrerState(@NotNull ReferrerState referrerState);

    void onReferrerStateClose(@NotNull ReferrerState referrerState);
}
