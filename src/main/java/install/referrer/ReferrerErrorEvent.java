/*
 * Singleton event that ReferrerListenerHolder maps to the failed state.
 */
package install.referrer;

import org.jetbrains.annotations.NotNull;

public final class ReferrerErrorEvent extends ReferrerEvent {

    @NotNull
    public static final ReferrerErrorEvent INSTANCE = new ReferrerErrorEvent();
}
