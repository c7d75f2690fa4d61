/*
 * Singleton event; ReferrerListenerHolder reports it as the unknown state.
 */
package install.referrer;

import org.jetbrains.annotations.NotNull;

public final class ReferrerResetEvent extends ReferrerEvent {

    @NotNull
    public static final ReferrerResetEvent INSTANCE = new ReferrerResetEvent();
}
