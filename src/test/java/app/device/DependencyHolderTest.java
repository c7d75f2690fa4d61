package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.os.Build;
import android.provider.Settings;

import com.eltenix.analytics.internal.platform.AdvertisingIdResult;
import com.eltenix.analytics.internal.platform.ApplicationData;
import com.eltenix.analytics.internal.platform.DeviceConstants;

import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import advertising.AdvertisingId;
import repository.RepositoryDI;

@RunWith(RobolectricTestRunner.class)
public class DependencyHolderTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private DependencyHolder holder() {
        // The session-info supplier always answers 7, and getSessionInfo must hand that value back
        // unchanged.
        return new DependencyHolder(new RepositoryDI(app, () -> 7L));
    }

    @Test
    public void computesApplicationDataAndDeviceConstants() {
        // The Android ID is written before the holder is created, so the device constants can only
        // see this value.
        Settings.Secure.putString(app.getContentResolver(), "android_id", "abc");
        DependencyHolder holder = holder();

        ApplicationData data = holder.getApplicationData();
        assertEquals(app.getPackageName(), data.getPackageName());
        assertEquals("2.2.2", data.getSdkVersion());

        DeviceConstants device = holder.getDeviceConstants();
        assertEquals("abc", device.getAndroidId());
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", device.getOdin());
        assertEquals(Build.VERSION.RELEASE, device.getDeviceVersionKey());
        assertEquals("Android", device.getOsKey());
        // Device constants are built once; a second call returns the same instance.
        assertSame(device, holder.getDeviceConstants());
        assertEquals(7L, holder.getSessionInfo());
    }

    @Test
    public void advertisingIdFailuresAreMappedAndIdsCompareByValue() throws Exception {
        // Robolectric runs the test on the main thread, so this call is refused and mapped to
        // CalledOnMainThread.
        assertSame(AdvertisingIdResult.CalledOnMainThread.INSTANCE, holder().getAdvertisingId());
        DependencyHolder background = holder();
        // On a background thread the lookup goes ahead, and fails because this device has no Play
        // services.
        assertSame(AdvertisingIdResult.GooglePlayNotInstalled.INSTANCE,
                Executors.newSingleThreadExecutor().submit(background::getAdvertisingId).get());

        assertEquals(new AdvertisingId(null, true), new AdvertisingId(null, true));
        assertEquals(new AdvertisingId(null, true).hashCode(), new AdvertisingId(null, true).hashCode());
        // Equality takes the limit-ad-tracking flag into account, not only the token.
        assertNotEquals(new AdvertisingId("t", true), new AdvertisingId("t", false));
        assertEquals("GoogleAdvertisingId(token=t, isLimitAdTrackingEnabled=false)", new AdvertisingId("t", false).toString());
    }
}
