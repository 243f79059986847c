/*
 * Exercises the pending-orders screen and its detail panel, ReadyByActivity, dialogs and popup
 * menu after a login through AppDriver. Tests read the RecyclerView rows, the ringtone players
 * created by MediaPlayer and the calls recorded in server.received. Most steps go through settle,
 * which waits for a recorded call count with no ProgressDialog showing. loggedIn settles at three
 * calls, so index 3 and above in server.received are the test's own actions, read with sent. List
 * rows are read after a forced layout, while item rows come straight from the lv_orderitem
 * adapter.
 */
package com.rentarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentarel.Model.GlobalVar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import stub.RestaurantServer;

/** Jobs 3-8, 16-18: the pending-orders screen driven from Splash against the stand-in service. */
public class PendingListTest extends AppTestBase {
    /**
     * The rows of both accounts show a booking's date month-first, so one formatter serves every
     * test.
     */
    private static final String TODAY = LocalDate.now().format(DateTimeFormatter.ofPattern("MM/dd/yyyy"));

    /**
     * The create listener records every MediaPlayer shadow, and a ring counts once its player has
     * a data source and has moved beyond PREPARED. Reloads with no new order add no ring, each new
     * order adds one, and a new ring releases the previous player, putting it in END.
     */
    @Test
    public void listShowsPendingOrdersAndReloadRingsOnlyForANewOrder() {
        List<ShadowMediaPlayer> rings = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> rings.add(shadow));
        AppDriver app = loggedIn("demo", "demo123", 3);
        List<String> rows = rows(app);
        assertEquals(5, rows.size());
        // Row text is the visible TextViews joined by single spaces, so hidden fields drop out of
        // the comparison. Row 1 is not checked.
        assertEquals("Food Order 101 John Smith Delivery NOW Downtown $39.99|Food Order 103 John Smith Delivery 19:30 Downtown $29.50|Table Request 51 Sarah Connor "
                + TODAY + " 20:00", rows.get(0) + "|" + rows.get(2) + "|" + rows.get(3));
        // The first load counts the orders above the first one seen as new: one ring.
        assertEquals(1, ringsPlayed(rings));
        app.advance(Duration.ofSeconds(61));
        settle(app, 4);
        assertEquals("a reload with no new order stays silent", 1, ringsPlayed(rings));
        // The returned id is the new order's, used to find its row after the next reload.
        String id = server.addPendingOrder("102");
        app.advance(Duration.ofSeconds(61));
        settle(app, 5);
        assertTrue(rows(app).contains("Food Order " + id + " Mary Jones Pickup NOW $18.00"));
        assertEquals(2, ringsPlayed(rings));
        ShadowMediaPlayer ring = rings.get(rings.size() - 1);
        // playMusic "8" (set at login) rings for 46.2 s.
        app.advance(Duration.ofSeconds(20));
        // After 20 s the player may still be playing or may have finished one pass, so either
        // state is accepted before the 47-second check for STOPPED.
        assertTrue(ring.getState() == State.STARTED || ring.getState() == State.PLAYBACK_COMPLETED);
        app.advance(Duration.ofSeconds(27));
        assertEquals(State.STOPPED, ring.getState());
        server.addPendingOrder("102");
        app.advance(Duration.ofSeconds(61));
        settle(app, 6);
        assertEquals(3, ringsPlayed(rings));
        assertEquals("the earlier ring is released", State.END, ring.getState());
    }

    /**
     * The server is restarted on a temporary copy of its data in which one sub-item has the
     * description "Toasted" and no "=" in it. The detail fields are then checked in one joined
     * string per order.
     */
    @Test
    public void tappingOrdersShowsTheirDetailAndBackHidesIt() throws IOException {
        // A sub-item whose description has no "=".
        Path data = Files.createTempFile("restaurant", ".txt");
        Files.writeString(data, Files.readString(Path.of(RestaurantServer.DEFAULT_DATA)).replace("sub|Garlic Bread||||0", "sub|Garlic Bread||Toasted||0"));
        server.stop();
        server = RestaurantServer.start(port, data);
        AppDriver app = loggedIn("demo", "demo123", 3);
        tap(app, 0);
        assertEquals("101|" + TODAY + " ASAP|John Smith|5550101|john@example.com|12 Main St Apt 4,Near the park,Springfield 62701|Yes|Credit Card|Ring the bell",
                texts(app, R.id.tv_orderNo, R.id.tv_Date, R.id.tv_name, R.id.tv_mobileno, R.id.tv_Email, R.id.tv_delivery_add, R.id.tv_paid, R.id.tv_paymenttype, R.id.tv_Instruction));
        assertTrue(shown(app, R.id.lr_deliveryadd));
        List<String> items = items(app);
        assertTrue(items.get(0), items.get(0).startsWith("Family Combo|Large Pizza\n*Size*\nLarge") && items.get(0).contains("Pepperoni                 $1.50")
                && items.get(0).contains("Garlic Bread\n*Toasted*\n") && items.get(0).contains("2L Soda\n*Flavor*\nCola"));
        assertTrue(items.get(1), items.get(1).startsWith("Cheeseburger|*Extras*\nExtra Cheese              $0.75\n--Medium--") && items.get(1).endsWith("Note :  No pickles"));
        ListView lv = app.current().findViewById(R.id.lv_orderitem);
        // Building row 0 on top of row 1's view reuses a row that showed a note, so the note field
        // has to be cleared when row 0 has none.
        View reused = lv.getAdapter().getView(0, lv.getAdapter().getView(1, null, lv), lv);
        assertEquals("a reused row drops the note it had", "", ((TextView) reused.findViewById(R.id.tv_order_note)).getText().toString());
        tap(app, 1);
        assertFalse("no address for pickup", shown(app, R.id.lr_deliveryadd));
        assertTrue(items(app).get(0).contains("First Half: Margherita\n*Toppings*\nBasil"));
        tap(app, 3);
        assertEquals("Action Table Request|51|" + TODAY + " 20:00|Sarah Connor|5550105|4",
                texts(app, R.id.tv_action_order_title, R.id.tv_orderNo, R.id.tv_Date, R.id.tv_name, R.id.tv_mobileno, R.id.tv_ordertype));
        // Booking 51 hides the ready-by choices that food orders offer.
        assertFalse(shown(app, R.id.lr_readyby));
        app.click(R.id.iv_back);
        assertFalse(shown(app, R.id.lr_action_order));
    }

    /**
     * The button reads "20 min" but the request sends "20 mins". The progress check comes straight
     * after the click, before the update is answered.
     */
    @Test
    public void readyByUpdatesTheOrderAndTheListAfterShowingIt() {
        AppDriver app = loggedIn("demo", "demo123", 3);
        tap(app, 0);
        assertEquals("20 min", texts(app, R.id.tv_15min));
        String label = texts(app, R.id.tv_lable);
        app.current().findViewById(R.id.tv_15min).performClick();
        assertTrue("progress around the update", progressShowing());
        app.waitForActivity(ReadyByActivity.class);
        assertEquals("resClientAdminUpdateFoodOrder|101|Ready By|20 mins", sent(3, "FoodOrderId", "orderstatus", "foodreadyby"));
        app.waitFor("the order", () -> texts(app, R.id.tv_orderNo).equals("101"));
        app.click(R.id.btn_close);
        settle(app, 7);
        // Splitting on spaces, index 2 is the id in both "Food Order 102 …" and "Table Request 51
        // …", so 101 must be gone after the reload.
        assertEquals(List.of("102", "103", "51", "52"), rows(app).stream().map(r -> r.split(" ")[2]).toList());
        assertEquals("the printer label is kept", label, texts(app, R.id.tv_lable));
    }

    /**
     * Order 103 is confirmed with orderstatus "confirmed" as call 3. Closing ReadyBy returns to
     * the list, where the order no longer appears after the reload.
     */
    @Test
    public void confirmingAFutureOrderOpensReadyByWithItsItems() {
        AppDriver app = loggedIn("demo", "demo123", 3);
        tap(app, 2);
        // Order 103 is due tomorrow: only Confirm and Reject are offered.
        assertFalse(shown(app, R.id.tv_10min) || shown(app, R.id.tv_90min));
        assertTrue(shown(app, R.id.tv_pending_confirm) && shown(app, R.id.tv_reject_pending));
        app.click(R.id.tv_pending_confirm);
        app.waitForActivity(ReadyByActivity.class);
        app.waitFor("the order", () -> texts(app, R.id.tv_orderNo).equals("103"));
        assertEquals("resClientAdminUpdateFoodOrder|confirmed", sent(3, "orderstatus"));
        assertTrue(items(app).get(0).startsWith("Pepperoni Pizza|*Size*\nMedium") && texts(app, R.id.tv_name).equals("John Smith"));
        app.click(R.id.btn_close);
        assertTrue(app.current() instanceof PendingListActivity);
        settle(app, 7);
        // The surrounding spaces keep the check from matching digits inside other ids or amounts.
        assertFalse(rows(app).toString().contains(" 103 "));
    }

    /**
     * Call 3 is the rejection, call 4 its reload and call 5 the booking update. Once both entries
     * are gone, rl_roated replaces the list.
     */
    @Test
    public void rejectWithAReasonAndCompleteATableLeaveTheBlankView() {
        AppDriver app = loggedIn("london", "london123", 3);
        tap(app, 0);
        app.click(R.id.tv_reject_pending);
        assertEquals("Reason for rejecting\nNo Delivery Driver\nItem not available\nRestaurant is closed", AppDriver.dialogText());
        app.clickDialogButton("Restaurant is closed");
        settle(app, 5);
        assertEquals("resClientAdminUpdateFoodOrder|Cancel|Restaurant is closed", sent(3, "orderstatus", "RejectedReason"));
        assertEquals(List.of("Table Request 61 Arthur Dent " + TODAY + " 19:45"), rows(app));
        tap(app, 0);
        app.click(R.id.tv_table_confirm);
        app.waitFor("the confirmation", () -> AppDriver.dialogText().startsWith("Order Id 61 is Complete"));
        app.clickDialogButton("OK");
        settle(app, 6);
        assertEquals("resClientAdminUpdateTableBooking|61|Complete", sent(5, "TableBookId", "Status"));
        assertTrue("blank view", shown(app, R.id.rl_roated));
        assertFalse(shown(app, R.id.lv_pending));
    }

    /**
     * The fields are sent in the order Status, DeliveryStatus, BusyStatus, TableStatus,
     * StatusReason. Afterwards the delivery button offers Resume, with a green background taken
     * from R.color.green.
     */
    @Test
    public void pausingDeliverySendsTheFlagsAndFollowsTheAnswer() {
        AppDriver app = loggedIn("demo", "demo123", 3);
        ((TextView) app.current().findViewById(R.id.ev_reason)).setText("Short staffed");
        app.click(R.id.tv_delivery);
        assertTrue(AppDriver.dialogText().startsWith("Do you want to Pause Delivery for today?"));
        app.clickDialogButton("YES");
        settle(app, 5);
        assertEquals("resClientChangeRestaurantStatus|true|false|false|true|Short staffed",
                sent(3, "Status", "DeliveryStatus", "BusyStatus", "TableStatus", "StatusReason"));
        assertEquals("Resume Delivery|Pause Business", texts(app, R.id.tv_delivery, R.id.tv_offline));
        assertEquals(app.current().getColor(R.color.green), ((ColorDrawable) app.current().findViewById(R.id.tv_delivery).getBackground()).getColor());
    }

    @Test
    public void menuLogsOutAndBackAsksBeforeExit() {
        AppDriver app = loggedIn("demo", "demo123", 3);
        app.click(R.id.btn_more);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.ll_logouta).performClick();
        app.clickDialogButton("OK");
        app.waitForActivity(LoginActivity.class);
        assertEquals("false", GlobalVar.getMyStringPref(app.current(), "login"));
        app.typeAndLogin("demo", "demo123");
        app.waitForActivity(PendingListActivity.class);
        Activity list = app.current();
        list.onBackPressed();
        app.clickDialogButton("Cancel");
        // Recording the call count before advancing shows that the 61-second poll still runs after
        // Cancel.
        int calls = server.received.size();
        app.advance(Duration.ofSeconds(61));
        app.waitFor("a reload after Cancel", () -> server.received.size() > calls);
        list.onBackPressed();
        assertTrue(AppDriver.dialogText().startsWith("Do you want to exit?"));
        app.clickDialogButton("OK");
        assertTrue(list.isFinishing());
    }

    /**
     * With no active network, the next poll shows the offline label and a dialog without reaching
     * the service, so the count stays at the 5 calls made before.
     */
    @Test
    public void progressAroundACallAndTheOfflineLabel() {
        AppDriver app = loggedIn("demo", "demo123", 3);
        app.current().findViewById(R.id.tv_update).performClick();
        assertTrue(progressShowing());
        settle(app, 5);
        assertFalse(shown(app, R.id.tv_internetlable));
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        app.advance(Duration.ofSeconds(61));
        assertTrue(shown(app, R.id.tv_internetlable));
        assertTrue(AppDriver.dialogText().startsWith("No internet connection. Please check your network."));
        assertEquals(5, server.received.size());
    }

    /**
     * Logs in and waits until the given number of calls has been recorded and answered.
     */
    private AppDriver loggedIn(String user, String password, int calls) {
        AppDriver app = AppDriver.loggedIn(user, password);
        settle(app, calls);
        return app;
    }

    /** Waits until the service has had that many calls and their answers are in (no progress dialog). */
    private void settle(AppDriver app, int calls) {
        // Both conditions are needed, because a call is recorded before its answer is applied and
        // the ProgressDialog stays up until it is.
        app.waitFor(calls + " calls answered", () -> server.received.size() >= calls && !progressShowing());
    }

    /** The method and the given fields of the service's call number call. */
    private String sent(int call, String... keys) {
        // call is a zero-based index into server.received; a missing key appends "null".
        StringBuilder sb = new StringBuilder(server.received.get(call).get("method"));
        for (String k : keys) sb.append('|').append(server.received.get(call).get(k));
        return sb.toString();
    }

    private static boolean progressShowing() {
        // Only showing ProgressDialog instances count, because the shadow also keeps dismissed
        // dialogs.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    private static int ringsPlayed(List<ShadowMediaPlayer> players) {
        // A player still in PREPARED was created but never started, so it is not a ring.
        return (int) players.stream().filter(p -> p.getDataSource() != null && p.getState() != State.PREPARED).count();
    }

    /** The list's rows after a layout pass. */
    private static List<View> list(AppDriver app) {
        // The measure and layout make the RecyclerView bind its holders. The 4000-pixel height has
        // to fit every row, since an unlaid-out position has a null holder.
        RecyclerView rv = app.current().findViewById(R.id.lv_pending);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) rows.add(rv.findViewHolderForAdapterPosition(i).itemView);
        return rows;
    }

    /** Each row's shown texts, joined by spaces. */
    private static List<String> rows(AppDriver app) {
        return list(app).stream().map(row -> shownText(row).trim()).toList();
    }

    /**
     * Recurses through view groups and keeps only views that are themselves VISIBLE, adding a
     * space after each text.
     */
    private static String shownText(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText().toString().trim() + " ";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(shownText(((ViewGroup) v).getChildAt(i)));
        // Runs of spaces from empty or nested texts collapse to one.
        return sb.toString().replaceAll(" +", " ");
    }

    private static void tap(AppDriver app, int row) {
        // Rows are taken after a fresh layout pass, then idle runs the click's effects.
        list(app).get(row).performClick();
        app.idle();
    }

    /** The item rows of the current screen's order: name|sub-items and note. */
    private static List<String> items(AppDriver app) {
        ListView lv = app.current().findViewById(R.id.lv_orderitem);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            // The sub-item text and the note are concatenated and trimmed, so an empty note leaves
            // just the sub-items after the "|".
            items.add(((TextView) row.findViewById(R.id.tv_order_name)).getText() + "|" + (((TextView) row.findViewById(R.id.tv_order_Item)).getText()
                    + "" + ((TextView) row.findViewById(R.id.tv_order_note)).getText()).trim());
        }
        return items;
    }

    /**
     * Reads each view as a TextView and joins the texts with "|" in the order of the given ids.
     */
    private static String texts(AppDriver app, int... ids) {
        StringBuilder sb = new StringBuilder();
        for (int id : ids) sb.append(sb.length() > 0 ? "|" : "").append(((TextView) app.current().findViewById(id)).getText());
        return sb.toString();
    }

    /**
     * Only the view's own visibility is checked; a hidden parent does not count.
     */
    private static boolean shown(AppDriver app, int id) {
        return app.current().findViewById(id).getVisibility() == View.VISIBLE;
    }
}
