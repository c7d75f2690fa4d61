/*
 * Singleton state reported to the listener after an error event.
 */
package install.referrer;

import org.jetbrains.annotations.NotNull;

public final class ReferrerStateFailed extends ReferrerState {

    @NotNull
    public static final ReferrerStateFailed INSTANCE = new ReferrerStateFailed();
}
