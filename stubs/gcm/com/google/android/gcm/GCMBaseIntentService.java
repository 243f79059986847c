// Stand-in for the push client library (com.google.android.gcm), which no registry serves:
// written for this app from its callers, with only the members the app uses.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Base of the app's push service. Each intent it is started with is handed to one callback: a
 * registration intent to onRegistered, or to onUnregistered when it carries "unregistered", or to
 * onError when it carries "error"; a message intent to onMessage. Other intents are ignored.
 */
public abstract class GCMBaseIntentService extends IntentService {
    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    static final String EXTRA_REGISTRATION_ID = "registration_id";
    static final String EXTRA_UNREGISTERED = "unregistered";
    static final String EXTRA_ERROR = "error";

    protected GCMBaseIntentService() {
        super("GCMIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        if (ACTION_REGISTRATION.equals(action)) {
            String error = intent.getStringExtra(EXTRA_ERROR);
            String unregistered = intent.getStringExtra(EXTRA_UNREGISTERED);
            if (error != null) {
                onError(this, error);
            } else if (unregistered != null) {
                onUnregistered(this, unregistered);
            } else {
                onRegistered(this, intent.getStringExtra(EXTRA_REGISTRATION_ID));
            }
        } else if (ACTION_RECEIVE.equals(action)) {
            onMessage(this, intent);
        }
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);

    protected abstract String[] getSenderIds(Context context);
}
