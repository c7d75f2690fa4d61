package com.eltenix.analytics.internal.services;

import com.eltenix.analytics.internal.backend.ConfigEntry;
import com.eltenix.analytics.internal.platform.AdvertisingIdResult;
import com.eltenix.analytics.internal.platform.DeviceConstants;
import com.eltenix.analytics.internal.platform.DeviceResolution;
import com.eltenix.analytics.internal.storage.DeviceIdentifiers;

import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * The application's project row (tracking, configuration, referrer mark) and the device's data.
 * Written in Java because callers use both the property and the getter forms.
 */
public interface IProjectService {
    long getProjectId();

    /**
     * From the configuration; 100 when it does not say.
     */
    long getNumberOfCurrencies();

    boolean getTrackingAvailable();

    DeviceConstants getDeviceConstants();

    DeviceResolution getDeviceResolution();

    AdvertisingIdResult getAdvertisingId();

    DeviceIdentifiers getDeviceIdentifiers();

    boolean isRefererSent();

    void setRefererSent(boolean sent);

    /** Reads the install referrer and hands it to the callback, when there is one. */
    void getReferrerData(Function1<? super String, ?> callback);

    void updateValidator();

    String getSdkVersion();

    String getObfuscatedAccountId();

    /**
     * Read from the configuration in place.
     */
    boolean isUserCounting();

    <T> List<T> getActualPurchaseList(List<T> history);

    /**
     * True when the new configuration's user counting differs from the stored one, so it must be
     * called before applyConfig.
     */
    boolean checkIfNeedRemoveUsersData(ConfigEntry config);

    /**
     * Stores the configuration, then refreshes the settings and the validator from it.
     */
    void applyConfig(ConfigEntry config);
}
