package facebook.login;

import android.os.Bundle;

/**
 * How a login request ended: its status, the data it gave (user id, token times) or the error
 * message and code.
 */
public final class LoginResult {
    /**
     * Every field can be null: request when nothing was pending, data and the message texts when
     * not given.
     */
    public final LoginRequest request;
    public final LoginStatus status;
    /**
     * The Bundle the creator passed, not a copy, so later changes to it show here.
     */
    public final Bundle data;
    public final String message;
    public final String errorCode;

    public LoginResult(LoginRequest request, LoginStatus status, Bundle data, String message, String errorCode) {
        this.request = request;
        this.status = status;
        this.data = data;
        this.message = message;
        this.errorCode = errorCode;
    }
}
