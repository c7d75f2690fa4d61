package facebook.login;

import android.os.Bundle;

/**
 * A login method: once the user's information is loaded, the request succeeds with it.
 */
public class LoginMethodHandler {
    private final LoginController controller;

    public LoginMethodHandler(LoginController controller) {
        this.controller = controller;
    }

    public LoginController getController() {
        return controller;
    }

    public void onUserInfoLoaded(LoginRequest request, Bundle extras) {
        // Completes with the given request rather than the pending one; the extras become the
        // result's data.
        controller.complete(new LoginResult(request, LoginStatus.SUCCESS, extras, null, null));
    }
}
