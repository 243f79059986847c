// Stand-in for the push client library (com.google.android.gcm), which no registry serves:
// written for this app from its callers, with only the members the app uses.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

/**
 * Registers the device for push without any push server: register makes up a registration id,
 * keeps it in its own preference file and delivers it to the app's GCMIntentService (the service
 * named package name + ".GCMIntentService"). getRegistrationId returns the kept id, or "" before
 * the first register.
 */
public final class GCMRegistrar {
    private static final String PREFS = "com.google.android.gcm";
    private static final String KEY_REGISTRATION_ID = "regId";

    /**
     * The sender ids are accepted as the app passes them but play no part in the made-up id.
     */
    public static void register(Context context, String... senderIds) {
        String registrationId = UUID.randomUUID().toString();
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_REGISTRATION_ID, registrationId).commit();
        Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
        intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
        intent.putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, registrationId);
        context.startService(intent);
    }

    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_REGISTRATION_ID, "");
    }
}
