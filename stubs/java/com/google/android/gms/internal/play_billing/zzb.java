// Stand-in for the billing library's obfuscated logging helper (no library publishes play_billing.zzb).
package com.google.android.gms.internal.play_billing;

import android.util.Log;

/**
 * Stands in for the billing library's obfuscated logging helper: zzo writes a warning.
 */
public final class zzb {
    private zzb() {
    }

    public static void zzo(String tag, String msg) {
        Log.w(tag, msg);
    }
}
