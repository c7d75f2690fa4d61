/*
 * Enumerates two login providers, each carrying a lowercase name that toString returns instead of
 * the constant's own name.
 */
package facebook.login;

import org.jetbrains.annotations.NotNull;

public enum AuthProvider {
    FACEBOOK("facebook"),
    INSTAGRAM("instagram");

    @NotNull
    private final String name;

    AuthProvider(String name) {
        this.name = name;
    }

    @Override
    @NotNull
    public final String toString() {
        return this.name;
    }
}
