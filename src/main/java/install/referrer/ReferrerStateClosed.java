/*
 * Singleton state sent through onReferrerStateClose when a disconnect event arrives.
 */
package install.referrer;

import org.jetbrains.annotations.NotNull;

public final class ReferrerStateClosed extends ReferrerState {

    @NotNull
    public static final ReferrerStateClosed INSTANCE = new ReferrerStateClosed();
}
