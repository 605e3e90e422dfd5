/*
 * Checks with Robolectric that CoreService, when created, copies the stored user name and token
 * from the app's shared preferences into its static fields, goes foreground, schedules a repeating
 * alarm and registers a time-tick receiver, and that destroying it stops the foreground state,
 * cancels the alarm and unregisters the receiver.
 */
package com.zaltefen.ydzf.liaoning.gfsy.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import com.zaltefen.ydzf.liaoning.gfsy.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class CoreServiceTest {

    @Test
    public void createLoadsLoginGoesForegroundAndSchedulesChecks() {
        Application app = RuntimeEnvironment.getApplication();
        // The login has to be stored before create() runs, since that is when the service reads
        // it; commit() writes it synchronously.
        app.getSharedPreferences(Constant.spName, Context.MODE_PRIVATE).edit()
                .putString("username", "officer7").putString("tokens", "tok").commit();
        // The shadow is taken before the service exists so the same alarm manager can be queried
        // after both create and destroy.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // This intent is never sent; it is only matched against the registered receivers.
        Intent tick = new Intent(Intent.ACTION_TIME_TICK);

        ServiceController<CoreService> controller = Robolectric.buildService(CoreService.class).create();
        assertEquals("officer7", CoreService.__userName);
        assertEquals("tok", CoreService.__authorCode);
        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        // A zero result means FLAG_INSISTENT is not set, so the notification sound does not repeat
        // until it is cancelled.
        assertEquals(0, notification.flags & Notification.FLAG_INSISTENT);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals("hahaha", shadowOf(alarm.operation).getSavedIntent().getAction());
        // 15 * 60 * 1000 = 900000 ms, a fifteen-minute repeat interval.
        assertEquals(15 * 60 * 1000, alarm.getIntervalMs());
        assertTrue(shadowOf(app).hasReceiverForIntent(tick));

        controller.destroy();
        assertTrue(shadowOf(controller.get()).isForegroundStopped());
        // Null means destroy cancelled the alarm rather than leaving it pending.
        assertNull(alarms.getNextScheduledAlarm());
        assertFalse(shadowOf(app).hasReceiverForIntent(tick));
    }
}
