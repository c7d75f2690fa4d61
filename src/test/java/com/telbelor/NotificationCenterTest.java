package com.telbelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationCenterTest {
    /**
     * Receives notifications by reflection on the method name given to addObserver, so renaming
     * onFailed breaks delivery.
     */
    public static class Observer {
        /**
         * Holds each notification's info in the order it arrived.
         */
        final List<Object> got = new ArrayList<>();

        public void onFailed(NotificationCenter.Notification notification) {
            got.add(notification.getInfo());
        }
    }

    // Observers get posted notifications on the main looper by method name, until removed.
    @Test
    public void observersGetPostsOnTheMainLooperUntilRemoved() {
        NotificationCenter center = NotificationCenter.sharedInstance();
        Observer observer = new Observer();
        center.addObserver(observer, "onFailed", NotificationCenter.NotificationID.NotificationBillingInitFailed, null);

        center.postNotification(NotificationCenter.NotificationID.NotificationBillingInitFailed, "first");
        // Posting only queues delivery on the main looper, so nothing arrives before the looper is
        // idled.
        assertTrue(observer.got.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("first"), observer.got);

        center.removeObserver(observer);
        center.postNotification(NotificationCenter.NotificationID.NotificationBillingInitFailed, "second");
        // After removeObserver, idling the looper delivers nothing more, so "second" must never be
        // recorded.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("first"), observer.got);
    }
}
