package core;

/**
 * An error reported by the login SDK, for example a failed Graph request.
 */
public class SdkException extends Exception {
    /**
     * Carries only a message; no cause is kept.
     */
    public SdkException(String message) {
        super(message);
    }
}
