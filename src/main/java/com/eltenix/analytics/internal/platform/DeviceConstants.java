package com.eltenix.analytics.internal.platform;

/**
 * Device facts that do not change while the app runs (Java, so Kotlin callers may use both the property and the
 * getter form).
 */
public final class DeviceConstants {
    private final String androidId;
    private final String deviceVersionKey;
    private final String uuid;
    private final boolean rooted;
    private final String language;
    private final String macAddress;
    private final String manufacturer;
    private final String model;
    private final String odin;
    private final String osKey;
    private final int timezoneOffset;
    private final String userAgent;

    /**
     * Stores every value as given; nothing is checked or defaulted here, so null strings pass
     * through.
     */
    public DeviceConstants(String androidId, String deviceVersionKey, String uuid, boolean rooted, String language,
                           String macAddress, String manufacturer, String model, String odin, String osKey,
                           int timezoneOffset, String userAgent) {
        this.androidId = androidId;
        this.deviceVersionKey = deviceVersionKey;
        this.uuid = uuid;
        this.rooted = rooted;
        this.language = language;
        this.macAddress = macAddress;
        this.manufacturer = manufacturer;
        this.model = model;
        this.odin = odin;
        this.osKey = osKey;
        this.timezoneOffset = timezoneOffset;
        this.userAgent = userAgent;
    }

    public String getAndroidId() { return androidId; }
    public String getDeviceVersionKey() { return deviceVersionKey; }
    /**
     * Named isRooted, so Kotlin sees it as the property isRooted, not rooted.
     */
    public boolean isRooted() { return rooted; }
    public String getLanguage() { return language; }
    public String getManufacturer() { return manufacturer; }
    public String getModel() { return model; }
    public String getOdin() { return odin; }
    public String getOsKey() { return osKey; }
    public int getTimezoneOffset() { return timezoneOffset; }
    public String getUserAgent() { return userAgent; }
}
