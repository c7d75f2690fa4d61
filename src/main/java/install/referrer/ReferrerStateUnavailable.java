/*
 * Singleton state that a type 0 ReferrerCallback reports directly to the listener.
 */
package install.referrer;

import org.jetbrains.annotations.NotNull;

public final class ReferrerStateUnavailable extends ReferrerState {

    @NotNull
    public static final ReferrerStateUnavailable INSTANCE = new ReferrerStateUnavailable();
}
