package facebook.login;

/**
 * One login attempt; its result refers back to it.
 */
public class LoginRequest {
}
