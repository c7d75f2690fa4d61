/*
 * Singleton event that ReferrerListenerHolder turns into a closed-state callback.
 */
package install.referrer;

import org.jetbrains.annotations.NotNull;

public final class ReferrerDisconnectedEvent extends ReferrerEvent {

    @NotNull
    public static final ReferrerDisconnectedEvent INSTANCE = new ReferrerDisconnectedEvent();
}
