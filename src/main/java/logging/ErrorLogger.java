package logging;

import android.util.Log;

/**
 * Writes a message made of a prefix and a detail to the log under the given tag.
 */
public class ErrorLogger {
    /**
     * e and error both log at error level, log at info; the message is prefix with detail appended
     * directly.
     */
    public static void e(String prefix, String detail, String tag) {
        Log.e(tag, prefix + detail);
    }

    public static void error(String prefix, String detail, String tag) {
        Log.e(tag, prefix + detail);
    }

    public static void log(String prefix, String detail, String tag) {
        Log.i(tag, prefix + detail);
    }
}
