package facebook.login;

/**
 * The request of a login that the user confirms in the login dialog.
 */
public class LoginParams extends LoginRequest {
}
