/*
 * Singleton state reported for any event ReferrerListenerHolder does not specifically handle.
 */
package install.referrer;

import org.jetbrains.annotations.NotNull;

public final class ReferrerStateUnknown extends ReferrerState {

    @NotNull
    public static final ReferrerStateUnknown INSTANCE = new ReferrerStateUnknown();
}
