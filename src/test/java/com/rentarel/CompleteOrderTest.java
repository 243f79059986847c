/*
 * Drives the completed-orders screen through AppDriver after a login and checks both what the
 * screen shows and the requests the per-test RestaurantServer recorded in server.received. Each
 * screen test begins with open, which waits until a list request with Orderstatus "Complete" has
 * been recorded and rows are listed. select and pick change the filters, rows and tapRow read and
 * tap the lv_pending ListView, and shown, shownMessage and deleteWith act on the topmost dialog
 * still showing. lastList and count scan the recorded requests, and the last two tests call
 * AppUtils directly.
 */
package com.rentarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.rentarel.Model.OrderViewItem;
import com.rentarel.Utils.AppUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;

/** Jobs 12 and 13: the completed-orders screen, opened from the pending list after login. */
public class CompleteOrderTest extends AppTestBase {
    /**
     * The demo account's date fields are checked against US and the london account's against UK,
     * while every request date checked in this class is compared in the US form.
     */
    private static final DateTimeFormatter US = DateTimeFormatter.ofPattern("MM/dd/yyyy"), UK = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    /**
     * Service method of the list request; lastList and count match it together with the
     * Orderstatus field.
     */
    private static final String LIST = "resClientAdminGetAllFoodOrderDetailNewWithComboItem";

    /**
     * The request side is checked through lastList, so the widened range must reach FromDate and
     * not only the on-screen field.
     */
    @Test
    public void dayFilterFillsTheDatesAndListsThatRangeWithItsTotal() {
        AppDriver app = open("demo", "demo123");
        String today = LocalDate.now().format(US);
        assertEquals(today, app.text(R.id.ev_home_serach_fromdate));
        assertEquals(today, app.text(R.id.ev_home_serach_todate));
        assertEquals("201", rows(app));
        assertEquals("$8.50", app.text(R.id.tv_profite_amnt));
        select(app, R.id.spinner, 3); // Pastday: a month back to today
        // select only idles once and the reload is answered asynchronously, so the test polls
        // until the new rows arrive.
        app.waitFor("the month", () -> rows(app).equals("201,202,203,53")); // bookings add nothing
        assertEquals(LocalDate.now().minusMonths(1).format(US), app.text(R.id.ev_home_serach_fromdate));
        assertEquals("$51.49", app.text(R.id.tv_profite_amnt)); // 8.50 + 15.50 + 27.49
        assertEquals(LocalDate.now().minusMonths(1).format(US), lastList().get("FromDate"));
    }

    /**
     * Cash (position 1) lists unpaid orders and Credit (position 2) lists paid ones, sent as
     * isPaid "true". Clear then resets the dates and the payment spinner, and the next request
     * sends an empty isPaid.
     */
    @Test
    public void paymentFilterEmptyViewAndClear() {
        AppDriver app = open("demo", "demo123");
        select(app, R.id.spinner1, 1); // Cash: today's only order is paid
        // With no rows the screen shows rl_roated in place of the list, and rows() then returns an
        // empty string.
        app.waitFor("the empty view", () -> app.current().findViewById(R.id.rl_roated).isShown());
        assertEquals("$0", app.text(R.id.tv_profite_amnt));
        select(app, R.id.spinner, 3);
        app.waitFor("the unpaid order", () -> rows(app).equals("202"));
        assertEquals("$15.50", app.text(R.id.tv_profite_amnt));
        select(app, R.id.spinner1, 2); // Credit
        app.waitFor("the paid orders", () -> rows(app).equals("201,203"));
        assertEquals("$35.99", app.text(R.id.tv_profite_amnt));
        assertEquals("true", lastList().get("isPaid"));
        app.click(R.id.tv_Clear);
        app.waitFor("everything", () -> rows(app).equals("201,202,203,53"));
        assertEquals("", app.text(R.id.ev_home_serach_fromdate));
        assertEquals("Select", ((Spinner) app.current().findViewById(R.id.spinner1)).getSelectedItem());
        assertEquals("", lastList().get("isPaid"));
    }

    /**
     * With the dates cleared, Filter shows a "Please select date" dialog. It is dismissed so that
     * shown() and later dialog lookups do not keep finding it.
     */
    @Test
    public void dateRangeInUsOrderIsSentAsShown() {
        AppDriver app = open("demo", "demo123");
        app.click(R.id.tv_Clear);
        app.click(R.id.tv_filter);
        assertEquals("Please select date", shownMessage());
        shown().dismiss();
        LocalDate from = LocalDate.now().minusDays(12), to = LocalDate.now().minusDays(1);
        pick(app, R.id.ev_home_serach_fromdate, from);
        pick(app, R.id.ev_home_serach_todate, to);
        assertEquals(from.format(US), app.text(R.id.ev_home_serach_fromdate));
        app.click(R.id.tv_filter);
        // Twelve days back up to yesterday leaves out today's 201, so the total is 15.50 + 27.49 =
        // 42.99.
        app.waitFor("the range", () -> rows(app).equals("202,203,53"));
        assertEquals(to.format(US), lastList().get("ToDate"));
        assertEquals("$42.99", app.text(R.id.tv_profite_amnt));
    }

    /**
     * The london account displays and picks dates day-first, but the FromDate request field
     * carries the same day month-first, matching AppUtils.ConvertDateToMM.
     */
    @Test
    public void dateRangeOutsideTheUsIsShownDayFirstAndSentMonthFirst() {
        AppDriver app = open("london", "london123");
        assertEquals(LocalDate.now().format(UK), app.text(R.id.ev_home_serach_fromdate));
        assertEquals("302", rows(app));
        LocalDate from = LocalDate.of(2025, 1, 5), to = LocalDate.now();
        pick(app, R.id.ev_home_serach_fromdate, from);
        pick(app, R.id.ev_home_serach_todate, to);
        assertEquals("05/01/2025", app.text(R.id.ev_home_serach_fromdate));
        app.click(R.id.tv_filter);
        // The listed rows are "302" before and after filtering, so the test waits on the recorded
        // request instead, which actually proves the filter ran.
        app.waitFor("the request", () -> "01/05/2025".equals(lastList().get("FromDate")));
        assertEquals(to.format(US), lastList().get("ToDate"));
        app.waitFor("the list", () -> rows(app).equals("302"));
    }

    /**
     * Row 1 is food order 202 and row 3 is booking 53. The booking screen reuses tv_type_order and
     * tv_ordertype for the "Pax:" label and the party size.
     */
    @Test
    public void tappingARowShowsTheOrderWithItsItemsOrTheBooking() {
        AppDriver app = open("demo", "demo123");
        app.click(R.id.tv_Clear);
        app.waitFor("everything", () -> rows(app).equals("201,202,203,53"));
        tapRow(app, 1);
        assertEquals("202", app.text(R.id.tv_orderNo));
        assertEquals("Delivery", app.text(R.id.tv_ordertype));
        assertTrue(app.text(R.id.tv_delivery_add).startsWith("12 Main St Apt 4"));
        assertEquals("No", app.text(R.id.tv_paid));
        ListView items = app.current().findViewById(R.id.lv_orderitem);
        // A null convertView makes the adapter build a fresh row, so item text can be read without
        // laying out the ListView.
        View item = items.getAdapter().getView(0, null, items);
        assertEquals("Margherita Pizza", ((TextView) item.findViewById(R.id.tv_order_name)).getText().toString());
        assertEquals("$12.00", ((TextView) item.findViewById(R.id.tv_order_amount)).getText().toString());
        tapRow(app, 3);
        assertEquals("Action Table Request", app.text(R.id.tv_action_order_title));
        assertEquals("Ellen Ripley", app.text(R.id.tv_name));
        assertEquals("Pax:", app.text(R.id.tv_type_order));
        assertEquals("6", app.text(R.id.tv_ordertype));
    }

    /**
     * The password dialog rejects a wrong password with a message and an empty one with a field
     * error. A correct password deletes booking 53 through resClientAdminDeleteTableBooking, and
     * deletes order 201 too, each followed by a reload.
     */
    @Test
    public void deleteNeedsTheAdminPasswordThenRemovesTheBookingOrTheOrder() {
        AppDriver app = open("demo", "demo123");
        app.click(R.id.tv_Clear);
        app.waitFor("everything", () -> rows(app).equals("201,202,203,53"));
        tapRow(app, 3);
        assertEquals("Password is wrong", deleteWith(app, "admin12"));
        // The message dialog must be closed before Delete is tapped again, or shown() would return
        // it instead of the new password dialog.
        shown().findViewById(R.id.btn_dialog_ok).performClick();
        app.click(R.id.tv_reject_pending);
        shown().findViewById(R.id.btn_dialog_submit).performClick(); // nothing typed
        assertEquals("Please Enter Valid Password", ((EditText) shown().findViewById(R.id.et_dialog_password)).getError());
        shown().dismiss();
        assertEquals("Order Id 53 is Delete", deleteWith(app, "admin123"));
        app.waitFor("the reload", () -> rows(app).equals("201,202,203"));
        // findFirst().get() throws if no booking-delete request was recorded, which fails the
        // test.
        assertEquals("53", server.received.stream().filter(r -> r.get("method").equals("resClientAdminDeleteTableBooking"))
                .findFirst().get().get("FoodOrderId"));
        shown().findViewById(R.id.btn_dialog_ok).performClick();
        tapRow(app, 0);
        assertEquals("Order Id 201 is Delete", deleteWith(app, "admin123"));
        app.waitFor("the reload", () -> rows(app).equals("202,203"));
    }

    /**
     * The Pending count is taken only after the first rounds of both screens. Advancing 62 s must
     * then add a Pending request, showing that the pending list keeps polling while this screen is
     * on top.
     */
    @Test
    public void closeKeepsTheLabelAndReturnsToThePendingListWhileThePollRuns() {
        AppDriver app = open("demo", "demo123");
        app.advance(Duration.ofSeconds(5)); // the first rounds of both screens are done
        long polls = count("Pending");
        app.advance(Duration.ofSeconds(62));
        app.waitFor("the next poll", () -> count("Pending") > polls);
        String label = app.text(R.id.tv_lable);
        app.click(R.id.btn_close);
        app.waitForActivity(PendingListActivity.class);
        assertEquals(label, app.text(R.id.tv_lable));
        assertTrue(app.current().findViewById(R.id.lr_list).isShown());
    }

    /**
     * The method swaps the first two fields of a day-first date, and input that is not such a date
     * gives null.
     */
    @Test
    public void dayFirstDatesAreTurnedMonthFirstAndAnythingElseGivesNull() {
        assertEquals("01/05/2025", AppUtils.ConvertDateToMM("05/01/2025"));
        assertEquals("12/31/2026", AppUtils.ConvertDateToMM("31/12/2026"));
        assertNull(AppUtils.ConvertDateToMM(""));
    }

    /**
     * 2.675 and 1.005 are stored as doubles just below the halfway point, yet they must round up.
     * Delta 0 demands exact equality with the two-decimal literal.
     */
    @Test
    public void amountsRoundHalfUpToTwoDecimals() {
        assertEquals(2.68, AppUtils.roundTwoDecimals(2.675), 0);
        assertEquals(1.01, AppUtils.roundTwoDecimals(1.005), 0);
        assertEquals(0.3, AppUtils.roundTwoDecimals(0.1 + 0.2), 0);
        assertEquals(-1.23, AppUtils.roundTwoDecimals(-1.234), 0);
    }

    /**
     * Logs in, taps the completed-orders tile and waits for a Complete request and at least one
     * row. An account with nothing listed for today would therefore time out here.
     */
    private AppDriver open(String user, String password) {
        AppDriver app = AppDriver.loggedIn(user, password);
        app.click(R.id.rl_complete_order);
        app.waitForActivity(CompleteOrderActivity.class);
        app.waitFor("the day's list", () -> count("Complete") > 0 && !rows(app).isEmpty());
        return app;
    }

    /**
     * Idling runs the spinner's selection listener; the reload it starts is awaited by the caller.
     */
    private static void select(AppDriver app, int spinner, int position) {
        ((Spinner) app.current().findViewById(spinner)).setSelection(position);
        app.idle();
    }

    /**
     * Clicking the field is expected to open a DatePickerDialog, taken as the latest dialog.
     * updateDate needs a zero-based month, so March, month value 3, becomes 2.
     */
    private static void pick(AppDriver app, int field, LocalDate day) {
        app.click(field);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.getDatePicker().updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.idle();
    }

    /** The ids of the listed rows, when the list is shown. */
    private static String rows(AppDriver app) {
        // The isShown test in the loop condition gives an empty result when the list is hidden
        // behind the empty view or has no adapter.
        ListView list = app.current().findViewById(R.id.lv_pending);
        Adapter a = list.getAdapter();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; list.isShown() && a != null && i < a.getCount(); i++)
            sb.append(i > 0 ? "," : "").append(((OrderViewItem) a.getItem(i)).getFoodOrderId());
        return sb.toString();
    }

    private static void tapRow(AppDriver app, int position) {
        ListView list = app.current().findViewById(R.id.lv_pending);
        // The position also serves as the row id, and the clicked view is built fresh through
        // getView.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        app.idle();
    }

    /** Taps Delete, types the password, submits and waits for the message it leads to. */
    private String deleteWith(AppDriver app, String password) {
        // Waiting for a dialog with btn_dialog_ok separates the answer dialog from the password
        // dialog, which has no such button.
        app.click(R.id.tv_reject_pending);
        ((EditText) shown().findViewById(R.id.et_dialog_password)).setText(password);
        shown().findViewById(R.id.btn_dialog_submit).performClick();
        app.waitFor("the answer", () -> shown() != null && shown().findViewById(R.id.btn_dialog_ok) != null);
        return shownMessage();
    }

    /** The top dialog still showing (the progress dialogs shown later are gone by then). */
    private static Dialog shown() {
        // The shadow keeps dismissed dialogs, so the scan goes from newest to oldest, skips those
        // no longer showing and returns null if none is showing.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) if (dialogs.get(i).isShowing()) return dialogs.get(i);
        return null;
    }

    private static String shownMessage() {
        return ((TextView) shown().findViewById(R.id.tv_dialog_message)).getText().toString();
    }

    /**
     * The loop has no stop condition and counts down from the newest request. It relies on open()
     * having already waited for a Complete list request.
     */
    private Map<String, String> lastList() {
        for (int i = server.received.size() - 1; ; i--)
            if (server.received.get(i).get("method").equals(LIST) && "Complete".equals(server.received.get(i).get("Orderstatus")))
                return server.received.get(i);
    }

    /**
     * Counts list requests for one status: "Complete" marks this screen's loads and "Pending"
     * marks the pending list's polls.
     */
    private long count(String status) {
        return server.received.stream().filter(r -> r.get("method").equals(LIST) && status.equals(r.get("Orderstatus"))).count();
    }

}
