package com.telbelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AppScreenManagerTest {
    // A phone screen: size, portrait, normal size class, immersive mode without fullscreen.
    @Test
    @Config(qualifiers = "w360dp-h640dp-normal-port-mdpi")
    public void phoneScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppScreenManager screen = new AppScreenManager(activity);
        // At mdpi one dp is one pixel, so w360dp gives 360.
        assertEquals(360, screen.GetWidth());
        assertEquals("portrait", screen.getOrientation());
        assertEquals("normal", screen.getParadigm());
        assertFalse(screen.isTablet());

        screen.run();
        View decor = activity.getWindow().getDecorView();
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);
        // Without the tablet size class, FLAG_FULLSCREEN stays clear even after run().
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    // A tablet also gets the fullscreen window flag.
    @Test
    @Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
    public void tabletScreenGoesFullscreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppScreenManager screen = new AppScreenManager(activity);
        assertEquals("landscape", screen.getOrientation());
        assertEquals("xlarge", screen.getParadigm());
        assertTrue(screen.isTablet());
        screen.run();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }
}
