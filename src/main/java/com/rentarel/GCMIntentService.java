/*
 * Receives push messages through the GCM library's callbacks and turns each one into a system
 * notification. On registration it stores the device token in GlobalVar, where LoginActivity later
 * reads it as the androidtokenid sent with the login request. For each incoming message, onMessage
 * takes the "message" extra and generateNotification posts it with the app icon and default sound.
 * Tapping the notification opens Splash. The same text is also kept in GlobalVar as the last
 * notification message. Unregistration and errors are received but not acted on.
 */
package com.rentarel;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.rentarel.Model.GlobalVar;
import com.rentarel.Utils.Constant;

import java.util.Random;

public class GCMIntentService extends GCMBaseIntentService {

    @Override
    protected void onRegistered(Context context, String registrationId) {
        // Stores the id read back from GCMRegistrar rather than the registrationId argument.
        GlobalVar.setTokenId(GCMRegistrar.getRegistrationId(this));
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        // msg stays null when the intent carries no extras or no "message" key, and that null is
        // passed on as the notification text.
        String msg = null;
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            msg = bundle.getString("message");
        }
        generateNotification(context, msg);
    }

    @Override
    protected void onError(Context context, String errorId) {
    }

    @Override
    protected String[] getSenderIds(Context context) {
        // Registration uses exactly one sender id, taken from Constant.
        return new String[]{Constant.SENDER_ID};
    }

    private void generateNotification(Context context, String message) {

        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.reslogo);
        String title = context.getString(R.string.app_name);
        // Tapping the notification starts at Splash, and CLEAR_TOP removes any activities stacked
        // above an existing Splash.
        Intent notificationIntent = new Intent(context, Splash.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 is used for every notification, and FLAG_ONE_SHOT lets the pending intent
        // fire only once.
        PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT);

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.reslogo)
                        .setLargeIcon(largeIcon)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setSound(alarmSound)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                        .setContentIntent(intent);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Random id so that successive notifications usually don't replace each other
        int notificationId = new Random().nextInt(1000) + 1;
        // nextInt(1000) gives 0 to 999, so ids run from 1 to 1000. Two notifications that draw the
        // same id still replace each other.
        notificationManager.notify(notificationId, mBuilder.build());
        // The message is saved only after the notification has been posted.
        GlobalVar.setNotificationMsg(message);
    }

}
