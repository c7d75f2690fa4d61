/*
 * Singleton event that ReferrerListenerHolder turns into the ready state.
 */
package install.referrer;

import org.jetbrains.annotations.NotNull;

public final class ReferrerConnectedEvent extends ReferrerEvent {

    @NotNull
    public static final ReferrerConnectedEvent INSTANCE = new ReferrerConnectedEvent();
}
