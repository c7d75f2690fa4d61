/*
 * Singleton event; ReferrerListenerHolder has no case for it, so it reports unknown.
 */
package install.referrer;

import org.jetbrains.annotations.NotNull;

public final class ReferrerTimeoutEvent extends ReferrerEvent {

    @NotNull
    public static final ReferrerTimeoutEvent INSTANCE = new ReferrerTimeoutEvent();
}
