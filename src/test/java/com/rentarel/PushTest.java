package com.rentarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMRegistrar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** Job 15: the push registration reaches login as androidtokenid; a message becomes a notification opening Splash. */
public class PushTest extends AppTestBase {

    @Test
    public void registrationIdIsSentAtLogin() {
        AppDriver app = AppDriver.start();
        String registrationId = GCMRegistrar.getRegistrationId(app.current());
        assertFalse(registrationId.isEmpty());
        app.typeAndLogin("demo", "demo123");
        app.waitFor("the login request", () -> !server.received.isEmpty());
        Map<String, String> login = server.received.get(0);
        assertEquals("validateLogin", login.get("method"));
        assertEquals(registrationId, login.get("androidtokenid"));
    }

    @Test
    public void messageBecomesNotificationOpeningSplash() {
        AppDriver app = AppDriver.start();
        Context context = RuntimeEnvironment.getApplication();
        // The push service hands the app a message, as it would from the cloud.
        context.startService(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .setClass(context, GCMIntentService.class).putExtra("message", "New order 104"));
        app.idle();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(context.getString(R.string.app_name), shadowOf(notification).getContentTitle().toString());
        assertEquals("New order 104", shadowOf(notification).getContentText().toString());
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Splash.class.getName(), opened.getComponent().getClassName());
    }
}
