package facebook.login;

/**
 * Ends the pending login when a login dialog finishes (success) or is cancelled.
 */
public class LoginDialogHandler {
    private final LoginController controller;

    public LoginDialogHandler(LoginController controller) {
        this.controller = controller;
    }

    static void handleFinish(LoginDialogHandler handler) {
        LoginController controller = handler.controller;
        // Reads the pending request before complete clears it; a second call yields a result with
        // a null request.
        controller.complete(new LoginResult(controller.getPendingRequest(), LoginStatus.SUCCESS, null, null, null));
    }

    static void handleCancel(LoginDialogHandler handler) {
        LoginController controller = handler.controller;
        controller.complete(new LoginResult(controller.getPendingRequest(), LoginStatus.CANCEL, null, "User canceled log in.", null));
    }
}
