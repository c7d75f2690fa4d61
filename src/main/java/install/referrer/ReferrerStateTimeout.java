/*
 * Singleton referrer state instance, compared by identity like the other states.
 */
package install.referrer;

import org.jetbrains.annotations.NotNull;

public final class ReferrerStateTimeout extends ReferrerState {

    @NotNull
    public static final ReferrerStateTimeout INSTANCE = new ReferrerStateTimeout();
}
