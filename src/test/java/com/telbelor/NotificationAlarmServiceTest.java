package com.telbelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationAlarmServiceTest {
    /**
     * Each time is in epoch milliseconds and becomes its alarm's trigger time. Entries are
     * scheduled one after another in list order.
     */
    private static final String INFO = "[{\"type\":\"Energy is full\",\"header\":\"Come back\",\"time\":2000000000000},"
            + "{\"type\":\"A gift waits\",\"header\":\"Bonus\",\"time\":2000000600000}]";

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    /**
     * Fires the next alarm (a one-shot alarm is gone once fired): the publisher gets its intent
     * and starts the service with what it passes on.
     */
    private ShadowAlarmManager.ScheduledAlarm fireNextAlarm() {
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // Cancelling removes the fired alarm, so the next lookup finds the one the service
        // schedules.
        app.getSystemService(AlarmManager.class).cancel(alarm.operation);
        // Cleared so getNextStartedService returns only the publisher's start.
        shadowOf(app).clearStartedServices();
        new NotificationPublisher().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(NotificationAlarmService.class, started).create().startCommand(0, 1);
        return alarm;
    }

    // Init schedules the first entry; each alarm posts the notification and its group summary
    // while the game is not in front, and schedules the next entry.
    @Test
    public void alarmsPostNotificationsOnlyWhenTheGameIsNotInFront() throws Exception {
        NeActivityTest.backend();
        ActivityController<NeActivity> game = Robolectric.buildActivity(NeActivity.class).setup();
        Intent init = new Intent(app, NotificationAlarmService.class).putExtra("init", true).putExtra("info", INFO);
        Robolectric.buildService(NotificationAlarmService.class, init).create().startCommand(0, 1);

        assertEquals(2000000000000L, fireNextAlarm().triggerAtTime);
        // After setup the game is in front, so the first alarm posts nothing.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        // A paused game counts as not in front.
        game.pause();
        assertEquals(2000000600000L, fireNextAlarm().triggerAtTime);
        // The entry is posted under id 101 and its group summary under -100, both in the same
        // group.
        Notification shown = shadowOf(notifications).getNotification(101);
        assertEquals("Bonus", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("A gift waits", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Notification summary = shadowOf(notifications).getNotification(-100);
        assertTrue((summary.flags & Notification.FLAG_GROUP_SUMMARY) != 0);
        assertEquals(shown.getGroup(), summary.getGroup());
        // After the last entry no further alarm is scheduled.
        assertNull(alarms.getNextScheduledAlarm());
    }
}
