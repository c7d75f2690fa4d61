package text;

public class Strings {
    /**
     * The builder starts holding the given text; a null start throws.
     */
    public static StringBuilder builder(String start) {
        return new StringBuilder(start);
    }
}
