package com.rentarel;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 1 (start) and the login form's own check. */
public class StartTest extends AppTestBase {

    @Test
    public void startFromSplashShowsLogin() {
        AppDriver app = AppDriver.start();
        assertTrue(app.current() instanceof LoginActivity);
        assertTrue(app.current().findViewById(R.id.tv_login).isShown());
    }

    @Test
    public void emptyUserNameIsRefusedAndNothingIsSent() {
        AppDriver app = AppDriver.start();
        ((EditText) app.current().findViewById(R.id.ev_login_pwd)).setText("demo123");
        app.current().findViewById(R.id.tv_login).performClick();
        app.idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(AppDriver.dialogText().contains("Please enter user name"));
        assertTrue(server.received.isEmpty());
    }
}
