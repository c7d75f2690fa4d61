package com.eltenix.analytics.internal.platform;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen's density, size in pixels ("widthxheight") and diagonal in inches (Java, so Kotlin callers may use both
 * the property and the getter form).
 */
public final class DeviceResolution {
    private final int screenDPI;
    private final String screenResolution;
    private final double screenInches;

    public DeviceResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenDPI = metrics.densityDpi;
        // e.g. 1080 by 2400 pixels gives "1080x2400".
        screenResolution = metrics.widthPixels + "x" + metrics.heightPixels;
        // Each side in inches is pixels over that axis's dpi; e.g. 1080/420 and 2400/420 give a
        // 6.27-inch diagonal.
        screenInches = Math.hypot(metrics.widthPixels / metrics.xdpi, metrics.heightPixels / metrics.ydpi);
    }

    public int getScreenDPI() { return screenDPI; }
    public String getScreenResolution() { return screenResolution; }
    public double getScreenInches() { return screenInches; }
}
