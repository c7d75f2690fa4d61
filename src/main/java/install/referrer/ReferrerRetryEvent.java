/*
 * Singleton event that ReferrerListenerHolder reports as the unknown state.
 */
package install.referrer;

import org.jetbrains.annotations.NotNull;

public final class ReferrerRetryEvent extends ReferrerEvent {

    @NotNull
    public static final ReferrerRetryEvent INSTANCE = new ReferrerRetryEvent();
}
