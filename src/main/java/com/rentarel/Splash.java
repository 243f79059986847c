package com.rentarel;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gcm.GCMRegistrar;
import com.rentarel.Model.GlobalVar;
import com.rentarel.Utils.Constant;

/**
 * Launcher without a layout: starts push registration, or takes the id already registered as the
 * token sent at login, then opens PendingListActivity when the "login" pref is "true", else
 * LoginActivity, and finishes.
 */
public class Splash extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String registrationId = GCMRegistrar.getRegistrationId(this);
        if (registrationId.equals("")) {
            GCMRegistrar.register(this, Constant.SENDER_ID);
        } else {
            GlobalVar.setTokenId(registrationId);
        }

        if (GlobalVar.getMyStringPref(this, Constant.LOGIN).equals("true")) {
            startActivity(new Intent(this, PendingListActivity.class));
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
        finish();
    }
}
