// Stand-in for the billing library's obfuscated precondition helper (no library publishes play_billing.zzm).
package com.google.android.gms.internal.play_billing;

/**
 * Stands in for the billing library's obfuscated precondition helper: zzc rejects null with the
 * given message and hands the value back.
 */
public final class zzm {
    private zzm() {
    }

    public static Object zzc(Object value, String msg) {
        if (value == null) {
            throw new NullPointerException(msg);
        }
        return value;
    }
}
