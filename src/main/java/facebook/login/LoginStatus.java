/*
 * Three login outcomes, each paired with a lowercase string that getValue returns, such as "error"
 * for ERROR.
 */
package facebook.login;

import org.jetbrains.annotations.NotNull;

public enum LoginStatus {
    SUCCESS("success"),
    CANCEL("cancel"),
    ERROR("error");

    @NotNull
    private final String value;

    LoginStatus(String value) {
        this.value = value;
    }

    @NotNull
    public final String getValue() {
        return this.value;
    }
}
