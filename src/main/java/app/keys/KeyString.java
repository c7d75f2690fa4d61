package app.keys;

import androidx.annotation.NonNull;

import com.google.android.gms.common.annotation.KeepForSdk;

import common.StringBase;

/**
 * Wraps a string key in the shared string base type; kept for the SDK.
 */
@KeepForSdk
public final class KeyString extends StringBase {

    @KeepForSdk
    public KeyString(@NonNull String value) {
        super(value);
    }
}
