/*
 * Logs in through AppDriver against the per-test RestaurantServer and checks the stored session
 * preferences, the status request that follows, a rejected password, and how a session the service
 * no longer recognises is ended.
 */
package com.rentarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.rentarel.Model.GlobalVar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;

import stub.RestaurantServer;

/** Jobs 2 and 9: log in against the service, and a session the service no longer knows ends at login. */
public class LoginTest extends AppTestBase {

    @Test
    public void goodCredentialsStoreTheSessionAndOpenThePendingList() {
        AppDriver app = AppDriver.loggedIn("demo", "demo123");
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("11", GlobalVar.getMyStringPref(context, "clientId"));
        assertTrue(GlobalVar.getMyStringPref(context, "auth").length() > 0);
        assertEquals("true", GlobalVar.getMyStringPref(context, "stauts"));
        // Index 1 is the request after login: the restaurant status call, made with the stored
        // client id.
        Map<String, String> status = server.received.get(1);
        assertEquals("resClientGetRestaurantStatus", status.get("method"));
        assertEquals("11", status.get("ClientId"));
    }

    @Test
    public void wrongPasswordShowsTheServiceError() {
        AppDriver app = AppDriver.start();
        app.typeAndLogin("demo", "nope");
        app.waitFor("the error", () -> AppDriver.dialogText().contains("Invalid user name or password"));
        assertTrue(app.current() instanceof LoginActivity);
    }

    @Test
    public void unknownSessionReturnsToLogin() throws Exception {
        AppDriver app = AppDriver.loggedIn("demo", "demo123");
        // At least three recorded calls means the first load has finished, so the restart below
        // only affects later calls.
        app.waitFor("the first load", () -> server.received.size() >= 3);
        // A restarted service has forgotten the session's token: the next call answers 401.
        server.stop();
        // A new server on the same port has no record of the old token. The periodic call after
        // the 61-second advance is answered 401, and OK on its dialog leads back to LoginActivity.
        server = RestaurantServer.start(port);
        app.advance(Duration.ofSeconds(61));
        app.waitFor("the 401 message", () -> AppDriver.dialogText().contains("Unauthorized access"));
        app.clickDialogButton("OK");
        app.waitForActivity(LoginActivity.class);
    }
}
