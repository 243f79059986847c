/*
 * Drives the app under Robolectric through AppDriver, against the RestaurantServer that
 * AppTestBase starts, and checks what the printer settings screen saves and what text reaches the
 * printer's socket. Before each test one bonded printer is made and printerOn gives it a socket
 * whose written bytes a daemon thread copies into printed; the tests wait on that buffer with
 * waitPrinted and check it with assertPrinted. The helpers settings, choosePrinter and backToList
 * bring the app to a known screen, and printerOn is called again before each reconnect the app
 * will make. Time passes only through AppDriver.advance and run, which also sleep so the
 * connector's worker thread and the service calls can finish.
 */
package com.rentarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentarel.Model.GlobalVar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

/** Jobs 10, 11 and 14: the printer settings screen, and what the app's tickets and slips put on the printer's socket. */
public class PrintingTest extends AppTestBase {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A StringBuffer, not a StringBuilder, because the reader thread appends while the test thread
     * reads and clears it.
     */
    private final StringBuffer printed = new StringBuffer();
    private BluetoothAdapter adapter;
    private BluetoothDevice device;

    @Before
    public void printerDevice() throws IOException {
        // Bluetooth is enabled and this one device is bonded, so row 0 of the paired list is
        // always this printer unless a test changes the bonded set.
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName("P25 Printer");
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(device).setCreatedBond(true);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        // A working socket by default; tests that need a failing connect call printerOn again with
        // an exception.
        printerOn(null);
    }

    @Test
    public void settingsListPairedPrintersStoreTheChosenOneConnectTestPrintAndUnpair() throws Exception {
        // With no bonded device the picker dialog must show its no-printer text.
        shadowOf(adapter).setBondedDevices(Collections.emptySet());
        AppDriver app = settings();
        assertEquals("Please select printer in setting screen", app.text(R.id.tv_lable));
        app.click(R.id.btSelectPrinter);
        // The dialog is dismissed so it is not still showing when choosePrinter opens the picker
        // again.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tv_no_printer).isShown());
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(adapter).setBondedDevices(Collections.singleton(device)); // paired in the system settings
        choosePrinter(app);
        // The row index and the saved "name \naddress" text, the form AppUtils.savedPrinter splits
        // at its last newline to get the address.
        assertEquals("0|P25 Printer \n00:11:22:33:44:55", prefs("pairedprinterpostionkot", "kotprintadd"));
        assertEquals("P25 Printer \n00:11:22:33:44:55", app.text(R.id.tv_device_name));
        assertEquals("Bluetooth Connect Success", app.text(R.id.tv_lable));
        app.click(R.id.tv_test_printer);
        waitPrinted(app, "Testing on ");
        app.click(R.id.cb_autoprint);
        app.click(R.id.cb_readyPrint);
        ((Spinner) app.current().findViewById(R.id.spinner)).setSelection(2);
        app.advance(Duration.ofMillis(100));
        // print and readyPrint are the two check boxes ticked above.
        assertEquals("true|true|4", prefs("print", "readyPrint", "playMusic"));
        app.click(R.id.tv_test_unpair);
        assertTrue(AppDriver.dialogText().contains("Are you sure you want to unpair printer?"));
        app.clickDialogButton("Cancel");
        // Cancel must leave the saved row untouched.
        assertEquals("0", prefs("pairedprinterpostionkot"));
        app.click(R.id.tv_test_unpair);
        app.clickDialogButton("OK");
        // OK clears both prefs, so the two empty values join to "|", and the bond itself is
        // removed.
        assertEquals("|", prefs("pairedprinterpostionkot", "kotprintadd"));
        assertEquals(BluetoothDevice.BOND_NONE, device.getBondState());
        // With no printer saved, the unpair button turns into a link to the system Bluetooth
        // settings.
        assertEquals("Bluetooth Setting", app.text(R.id.tv_test_unpair));
        app.click(R.id.btn_more);
        app.waitForActivity(PendingListActivity.class);
    }

    @Test
    public void withAutoPrintTheSettingsScreenPrintsANewTableBooking() throws Exception {
        // Only auto print and a printer are set; no order is added, so the print comes from
        // bookings already on the server.
        AppDriver app = settings();
        app.click(R.id.cb_autoprint);
        choosePrinter(app);
        // The first list load left booking 52 above the last booking seen; the screen's own poll prints it.
        waitPrinted(app, "Kyle Reese");
        // The three parts check the ticket heading, the customer lines and the order fields, each
        // padded to the ticket's fixed columns.
        assertPrinted("Rentarel Pizza       \n          Table Order \n", "Name            Kyle Reese\nMobile No       5550106\n",
                "Order Id                52\nPax                     2\nDate        ");
    }

    @Test
    public void withAutoPrintANewFoodOrderPrintsItsKitchenTicket() throws Exception {
        AppDriver app = settings();
        app.click(R.id.cb_autoprint);
        choosePrinter(app);
        backToList(app);
        // The server returns the new order's id, which the wait below looks for in the printed
        // text.
        String id = server.addPendingOrder("101");
        // A minute of app time lets the list's poll pick up the new order.
        app.advance(Duration.ofSeconds(60));
        waitPrinted(app, "Order Id                " + id);
        // Sub Total 38.49 is 24.99 plus 13.50; Total 39.99 is 38.49 minus the 2.00 discount plus
        // the 3.50 delivery fee.
        assertPrinted(" Rentarel Pizza       \n           Food Order \n", "Name            John Smith\n", "delivery                ASAP\n",
                "1 X Family Combo \n                        $24.99  \nLarge Pizza\n*Size*\nLarge                     \n",
                "*Toppings*\nPepperoni                 $1.50\nGarlic Bread\n2L Soda\n*Flavor*\nCola",
                "2 X Cheeseburger \n                        $13.50  \n*Extras*\nExtra Cheese              $0.75\n--Medium--                \nNote : No pickles\n",
                "Sub Total:              $38.49\nDiscount:               $2.00\nDelivery Fee:           $3.50\n", "Total:                  $39.99\n",
                // A delivery order with an instruction keeps its address heading.
                "Ring the bell \n--------Delivery Address-------- \n12 Main St Apt 4,Near the park,Springfield 62701 \n");
    }

    @Test
    public void detailPanelPrintsTheShownOrderAndBookingAndReadyByPrintsTheSlip() throws Exception {
        AppDriver app = settings();
        app.click(R.id.cb_autoprint);
        app.click(R.id.cb_readyPrint);
        choosePrinter(app);
        backToList(app);
        tapPending(app, "Mary Jones");
        // Printing from the detail panel needs no new order: it prints whatever row is open.
        app.click(R.id.tv_print_pending);
        waitPrinted(app, "Order Id                102");
        // A split pizza prints each half on its own line, with the second half's extra price in
        // the right column.
        assertPrinted("1 X Build Your Own Pizza \n                        $18.00  \nFirst Half: Margherita\n*Toppings*\nBasil",
                "Second Half: BBQ Chicken  $2.00\n", "Note : Well done\n", "Total:                  $18.00\n");
        tapPending(app, "Sarah Connor");
        app.click(R.id.tv_print_pending);
        waitPrinted(app, "Order Id                51");
        assertPrinted("Table Order \n", "Name            Sarah Connor\n", "Pax                     4\n", "-----------Instruction----------\nWindow seat \n");
        tapPending(app, "Mary Jones");
        // Cleared so the slip check below cannot match text from the tickets printed before.
        printed.setLength(0);
        // With readyPrint on, setting a ready time also prints a short slip for the order.
        app.click(R.id.tv_10min);
        waitPrinted(app, "will be ready by");
        // (?s) lets .* cross newlines; the time must come as two digits, a colon and two digits.
        assertTrue(printed.toString(), printed.toString().matches("(?s).* Pickup       \n-+\nOrder Id 102 will be ready by  \\d\\d:\\d\\d\n.*"));
    }

    @Test
    public void completedOrderReprint() throws Exception {
        AppDriver app = settings();
        choosePrinter(app);
        backToList(app);
        printerOn(null); // the list closes its link as it opens the completed orders, and the shadow socket cannot reopen
        app.click(R.id.rl_complete_order);
        app.waitForActivity(CompleteOrderActivity.class);
        // The link and the list arrive separately, so both are awaited before a row is clicked.
        app.waitFor("connected and listed", () -> app.text(R.id.tv_lable).contains("Success")
                && ((ListView) app.current().findViewById(R.id.lv_pending)).getCount() > 0);
        ListView list = app.current().findViewById(R.id.lv_pending);
        // The click carries a row view made by the adapter, as the list may have no laid-out
        // children to click.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        app.click(R.id.tv_print_pending);
        waitPrinted(app, "Order Id                201");
        assertPrinted("Name            Ann Lee\n", "1 X Caesar Salad \n                        $8.50  \n*Dressing*\nOn the side");
    }

    @Test
    public void anOrderAutoPrintedOnTheCompletedScreenShowsItsOwnPaymentType() throws Exception {
        AppDriver app = AppDriver.loggedIn("demo", "demo123");
        // The prefs are written directly instead of through the settings screen, so auto print is
        // on when the completed screen opens.
        GlobalVar.setMyStringPref(context, "print", "true");
        GlobalVar.setMyStringPref(context, "pairedprinterpostionkot", "0");
        GlobalVar.setMyStringPref(context, "kotprintadd", "P25 Printer \n00:11:22:33:44:55");
        GlobalVar.setMyIntPref(context, "tablePlistId", 99); // every booking was seen: only food prints
        printerOn(null);
        app.click(R.id.rl_complete_order);
        app.waitForActivity(CompleteOrderActivity.class);
        ListView list = app.current().findViewById(R.id.lv_pending);
        app.waitFor("connected and listed", () -> app.text(R.id.tv_lable).contains("Success") && list.getCount() > 0);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0); // order 201, paid by Credit Card, is shown and closed again
        app.idle();
        app.click(R.id.iv_back);
        String id = server.addPendingOrder("102"); // paid in Cash
        app.advance(Duration.ofSeconds(60));
        waitPrinted(app, "Order Id                " + id);
        // Three more seconds let the rest of the receipt reach the buffer before it is read.
        app.advance(Duration.ofSeconds(3));
        // Only the text from the new order's id onward is checked, so the receipt of any order
        // printed before cannot match.
        String receipt = printed.substring(printed.indexOf("Order Id                " + id));
        // Two lines after the order id, the payment type must be the new order's Cash, not the
        // Credit Card of the order viewed just before.
        assertTrue(receipt, receipt.matches("(?s)[^\n]*\n[^\n]*\nPayment Type {12}Cash\n.*"));
    }

    @Test
    public void aPrinterThatIsOffShowsTheFailedLabelAndRetryReconnects() throws Exception {
        AppDriver app = settings();
        // The closed socket with a connect exception makes P25Connector.connect report
        // onConnectionFailed.
        printerOn(new IOException("read failed, socket might closed or timeout, read ret: -1"));
        choosePrinter(app);
        assertEquals("Bluetooth Connection Failed", app.text(R.id.tv_lable));
        // The printer-off message is found among all showing dialogs, since it need not be the
        // latest one.
        Dialog off = ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && shown(d.getWindow().getDecorView()).contains("printer is off")).findFirst().get();
        off.findViewById(R.id.btn_dialog_ok).performClick();
        app.click(R.id.btn_more);
        app.waitForActivity(PendingListActivity.class);
        run(app, 25); // the list's own attempts fail and stop
        assertEquals("Bluetooth Connection Failed", app.text(R.id.tv_lable));
        // After the failed attempts the list offers a retry button.
        assertTrue(app.current().findViewById(R.id.tv_retry).isShown());
        // A working socket must be ready before retry, or the retry would fail too.
        printerOn(null);
        app.click(R.id.tv_retry);
        app.waitFor("reconnected", () -> app.text(R.id.tv_lable).contains("Success"));
    }

    @Test
    public void theSavedPrinterIsConnectedAndUnpairedAmongOtherPairedDevices() throws Exception {
        // The printer was chosen at row 1; the device above it has since been unpaired.
        GlobalVar.setMyStringPref(context, "pairedprinterpostionkot", "1");
        GlobalVar.setMyStringPref(context, "kotprintadd", "P25 Printer \n00:11:22:33:44:55");
        // The prefs are set before login, so the list connects the saved printer by its saved
        // address while only one device is bonded.
        AppDriver app = AppDriver.loggedIn("demo", "demo123");
        run(app, 2);
        // A fresh socket for the settings screen's own connection.
        printerOn(null);
        app.click(R.id.btn_printer);
        app.waitForActivity(PrinterSettingActivity.class);
        run(app, 2);
        app.click(R.id.tv_test_printer);
        waitPrinted(app, "Testing on ");
        BluetoothDevice headset = adapter.getRemoteDevice("66:77:88:99:AA:BB");
        shadowOf(headset).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(headset).setCreatedBond(true);
        // The LinkedHashSet keeps the headset first, so the printer sits at row 1 as the saved row
        // says; only the printer may lose its bond.
        shadowOf(adapter).setBondedDevices(new LinkedHashSet<>(Arrays.asList(headset, device)));
        app.click(R.id.tv_test_unpair);
        app.clickDialogButton("OK");
        assertEquals(BluetoothDevice.BOND_NONE, device.getBondState());
        assertEquals(BluetoothDevice.BOND_BONDED, headset.getBondState());
    }

    @Test
    public void withAutoPrintEachPendingBookingPrintsOnceWhileTheLinkOpens() throws Exception {
        AppDriver app = settings();
        app.click(R.id.cb_autoprint);
        // The picker is opened but no row is taken until the screen's poll has answered.
        app.click(R.id.btSelectPrinter);
        ListView paired = ShadowDialog.getLatestDialog().findViewById(R.id.lv_paired_printers);
        // 1.3 seconds lets the screen's poll start and show its progress dialog, which is the
        // latest dialog read next.
        app.advance(Duration.ofMillis(1300));
        Dialog poll = ShadowDialog.getLatestDialog();
        app.waitFor("the poll's answer", () -> !poll.isShowing());
        // Bookings 51 and 52 are new: 51's print waits for its step as the chosen printer connects.
        shadowOf(paired).performItemClick(0);
        waitPrinted(app, "Sarah Connor");
        waitPrinted(app, "Kyle Reese");
        // Three more seconds, so a second print of either booking would have time to arrive.
        run(app, 3);
        for (String name : Arrays.asList("Sarah Connor", "Kyle Reese")) {
            // Splitting with limit -1 keeps trailing empty pieces, so pieces minus one counts
            // every occurrence, even one at the end.
            assertEquals(printed.toString(), 1, printed.toString().split("Name            " + name, -1).length - 1);
        }
    }

    @Test
    public void leavingTheSettingsScreenBeforeThePrinterIsBuiltOrDuringTheRing() throws Exception {
        AppDriver app = AppDriver.loggedIn("demo", "demo123");
        // An adapter on the list means its first load has finished.
        app.waitFor("the list", () -> ((RecyclerView) app.current().findViewById(R.id.lv_pending)).getAdapter() != null);
        // Auto print with a saved printer while Bluetooth is off: the connector is built seconds later.
        GlobalVar.setMyStringPref(context, "print", "true");
        GlobalVar.setMyStringPref(context, "pairedprinterpostionkot", "0");
        GlobalVar.setMyStringPref(context, "kotprintadd", "P25 Printer \n00:11:22:33:44:55");
        // With Bluetooth off the screen cannot build its connector at once, and it is left before
        // it does.
        shadowOf(adapter).setEnabled(false);
        app.click(R.id.btn_printer);
        app.waitForActivity(PrinterSettingActivity.class);
        app.click(R.id.btn_more);
        app.waitForActivity(PendingListActivity.class);
        // Four rings for a new order, a long tone still playing as the screen is left.
        GlobalVar.setMyStringPref(context, "print", "false");
        // An empty saved row means no printer, so only the ring runs for the new order.
        GlobalVar.setMyStringPref(context, "pairedprinterpostionkot", "");
        GlobalVar.setMyStringPref(context, "playMusic", "4");
        // Each tone lasts a minute, so one is still playing when the screen is left.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer the app creates from here on is collected.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        server.addPendingOrder("102");
        app.click(R.id.btn_printer);
        app.waitForActivity(PrinterSettingActivity.class);
        app.waitFor("the ring", () -> players.stream().anyMatch(MediaPlayer::isPlaying));
        // ASSERT makes any call on a player in the wrong state fail, so leaving the screen must
        // not touch a player it already released.
        players.forEach(p -> shadowOf(p).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        app.click(R.id.btn_more);
        ShadowMediaPlayer.setCreateListener(null);
        app.waitForActivity(PendingListActivity.class);
        app.advance(Duration.ofSeconds(3));
        // Three seconds after leaving, no collected player may still be started.
        assertTrue(players.stream().noneMatch(p -> shadowOf(p).getState() == ShadowMediaPlayer.State.STARTED));
    }

    /** Logs in and opens the printer settings. */
    private AppDriver settings() {
        AppDriver app = AppDriver.loggedIn("demo", "demo123");
        // The printer button is only tapped once the list has loaded, so its first load is not cut
        // short.
        app.waitFor("the list", () -> ((RecyclerView) app.current().findViewById(R.id.lv_pending)).getAdapter() != null);
        app.click(R.id.btn_printer);
        app.waitForActivity(PrinterSettingActivity.class);
        return app;
    }

    private void choosePrinter(AppDriver app) throws InterruptedException {
        app.click(R.id.btSelectPrinter);
        ListView paired = ShadowDialog.getLatestDialog().findViewById(R.id.lv_paired_printers);
        // The picker row shows "name\naddress" with no space before the newline, unlike the saved
        // pref.
        assertEquals("P25 Printer\n00:11:22:33:44:55", ((TextView) paired.getAdapter().getView(0, null, paired).findViewById(R.id.tv_paired)).getText());
        shadowOf(paired).performItemClick(0);
        // Two seconds of app time let the connect on its worker thread report back.
        run(app, 2);
    }

    /** Back to the list, which opens the printer again once it is connected. */
    private void backToList(AppDriver app) throws Exception {
        app.click(R.id.btn_more);
        app.waitForActivity(PendingListActivity.class);
        // The settings screen closed the link as it went; the shadow socket cannot reopen, so the printer is restarted.
        printerOn(null);
        app.waitFor("the printer", () -> app.text(R.id.tv_lable).contains("Success"));
        run(app, 2);
        // Cleared so later checks see only what the list prints from here on.
        printed.setLength(0);
    }

    /** A fresh socket for the printer (failing to connect with the given error), read into printed. */
    private void printerOn(IOException failure) throws IOException {
        // Clears the device shadow's earlier state, so the socket made next is a new one.
        ShadowBluetoothDevice.reset();
        // The UUID is the one P25Connector asks for in connect, the same as its SPP_UUID.
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        if (failure != null) {
            // The socket is closed and given the exception, so the app's connect throws that
            // exception.
            socket.close();
            shadowOf(socket).setConnectException(failure);
        }
        // The sink yields each byte the app writes to the socket.
        InputStream sink = shadowOf(socket).getOutputStreamSink();
        Thread reader = new Thread(() -> {
            byte[] b = new byte[4096];
            try {
                // Reads until the stream ends, appending each chunk; new String uses the default
                // charset, as sendData's getBytes does.
                for (int n; (n = sink.read(b)) >= 0; ) printed.append(new String(b, 0, n));
            } catch (IOException closed) {
                // the app closed the link
            }
        });
        // A daemon thread, so a reader still blocked does not keep the test run alive.
        reader.setDaemon(true);
        reader.start();
    }

    private void tapPending(AppDriver app, String name) {
        RecyclerView rv = app.current().findViewById(R.id.lv_pending);
        // Without a measure and layout the RecyclerView binds no rows and
        // findViewHolderForAdapterPosition returns null; 4000 pixels tall lets every row be bound.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = rv.findViewHolderForAdapterPosition(i).itemView;
            // A row matches when any of its texts contains the name.
            if (shown(row).contains(name)) {
                row.performClick();
                app.idle();
                return;
            }
        }
        throw new AssertionError("no row for " + name);
    }

    private static String shown(View v) {
        // Unlike AppDriver.collect, this joins texts with spaces and includes views that are not
        // visible.
        StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + " " : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) sb.append(shown(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    private void waitPrinted(AppDriver app, String what) {
        app.waitFor("'" + what + "' printed", () -> {
            // Each check first lets 200 ms of app time pass, so the app's delayed prints can run.
            app.advance(Duration.ofMillis(200));
            return printed.indexOf(what) >= 0;
        });
    }

    private void assertPrinted(String... parts) {
        for (String part : parts) assertTrue("missing [" + part + "] in:\n" + printed, printed.indexOf(part) >= 0);
    }

    /** Lets the app's timers run for that many seconds, with time for its threads. */
    private static void run(AppDriver app, int seconds) throws InterruptedException {
        // Four 250 ms steps per second of app time; the 20 ms sleeps give real time to other
        // threads, e.g. run(app, 2) is 8 steps and about 160 ms of real time.
        for (int i = 0; i < seconds * 4; i++) {
            app.advance(Duration.ofMillis(250));
            Thread.sleep(20);
        }
    }

    private String prefs(String... keys) {
        // Missing or empty prefs show as empty text between the bars, e.g. "|" for two empty keys.
        return Arrays.stream(keys).map(k -> GlobalVar.getMyStringPref(context, k)).collect(Collectors.joining("|"));
    }
}
