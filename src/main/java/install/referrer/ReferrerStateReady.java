/*
 * Singleton state reported to the listener after a connected event.
 */
package install.referrer;

import org.jetbrains.annotations.NotNull;

public final class ReferrerStateReady extends ReferrerState {

    @NotNull
    public static final ReferrerStateReady INSTANCE = new ReferrerStateReady();
}
