package facebook.login;

/**
 * Holds the pending login request until a result completes it.
 */
public class LoginController {
    /**
     * Null once a result has completed it.
     */
    private LoginRequest pendingRequest;
    private LoginResult result;

    public LoginController(LoginRequest pendingRequest) {
        this.pendingRequest = pendingRequest;
    }

    public LoginRequest getPendingRequest() {
        return pendingRequest;
    }

    /** The result of the request, or null while it is pending. */
    public LoginResult getResult() {
        return result;
    }

    public void complete(LoginResult result) {
        // A later result replaces the earlier one, and from then on the pending request is null.
        this.result = result;
        this.pendingRequest = null;
    }
}
