package com.rentarel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The app's host under Robolectric: starts the app from Splash and, as Android would, creates each
 * activity that the app starts, destroys the ones that finish and resumes the one below. Used by the
 * start runner and the tests.
 */
public class AppDriver {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    /** Starts the app as its launcher does and runs it until it settles. */
    public static AppDriver start() {
        // The media player is a device: the host gives the ring a length so MediaPlayer.create works.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(300, 0));
        AppDriver driver = new AppDriver();
        driver.launch(new Intent(driver.app, Splash.class));
        driver.idle();
        return driver;
    }

    public Activity current() {
        return stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                for (int i = stack.size() - 1; i >= 0; i--) {
                    if (stack.get(i).get().getClass() == cls) {
                        while (stack.size() > i) stack.remove(stack.size() - 1).pause().stop().destroy();
                        break;
                    }
                }
            }
            if (!stack.isEmpty()) stack.get(stack.size() - 1).pause().stop();
            stack.add(Robolectric.buildActivity(cls, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper, follows started activities and drops finished ones, until nothing changes. */
    public void idle() {
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            boolean changed = deliverStartedServices();
            if (next != null && next.getComponent() != null) {
                launch(next);
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    boolean top = i == stack.size() - 1;
                    ActivityController<? extends Activity> c = stack.remove(i);
                    if (top) c.pause();
                    c.stop().destroy();
                    if (top && !stack.isEmpty()) stack.get(stack.size() - 1).restart().start().resume();
                    changed = true;
                }
            }
            if (!changed) return;
        }
    }

    /** As Android would: creates each service the app started and hands it the intent (IntentService work). */
    private boolean deliverStartedServices() {
        boolean any = false;
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                Service service = Robolectric.buildService(cls, intent).create().get();
                Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
                handle.setAccessible(true);
                handle.invoke(service, intent);
                any = true;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return any;
    }

    /** Runs the app until cond holds: the web service answers on other threads. */
    public void waitFor(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // The app's own delays (such as the reload posted a second later) pass as the wait goes on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what + "; screen: " + screenText());
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public void waitForActivity(Class<? extends Activity> cls) {
        waitFor(cls.getSimpleName(), () -> cls.isInstance(current()));
    }

    /** The texts of the shown TextViews of the current activity, in layout order. */
    public String screenText() {
        StringBuilder sb = new StringBuilder();
        collect(current().getWindow().getDecorView(), sb);
        return sb.toString().trim();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) sb.append(t).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    /** The texts of the dialog shown last (message and buttons). */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return "";
        StringBuilder sb = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), sb);
        return sb.toString().trim();
    }

    /** Starts the app, logs in on the login screen as a user would and waits for the pending list. */
    public static AppDriver loggedIn(String user, String password) {
        AppDriver app = start();
        app.typeAndLogin(user, password);
        app.waitForActivity(PendingListActivity.class);
        return app;
    }

    /** Types the credentials into the login screen and taps Login. */
    public void typeAndLogin(String user, String password) {
        ((EditText) current().findViewById(R.id.ev_login_email)).setText(user);
        ((EditText) current().findViewById(R.id.ev_login_pwd)).setText(password);
        current().findViewById(R.id.tv_login).performClick();
        idle();
    }

    /** Lets time pass on the app's main looper (its timers and delayed posts run). */
    public void advance(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
        idle();
    }

    /** Taps the button labelled label in the dialog shown last. */
    public void clickDialogButton(String label) {
        View button = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        if (button == null) throw new AssertionError("no button " + label + " in dialog: " + dialogText());
        button.performClick();
        idle();
    }

    private static View find(View v, String label) {
        if (v instanceof TextView && label.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the view with that id on the current screen. */
    public void click(int id) {
        current().findViewById(id).performClick();
        idle();
    }

    /** The text of the view with that id on the current screen. */
    public String text(int id) {
        return ((TextView) current().findViewById(id)).getText().toString();
    }
}
