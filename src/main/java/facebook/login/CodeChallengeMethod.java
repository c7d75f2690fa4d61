/*
 * Two code challenge methods, S256 and PLAIN, with no extra data.
 */
package facebook.login;

public enum CodeChallengeMethod {
    S256,
    PLAIN
}
