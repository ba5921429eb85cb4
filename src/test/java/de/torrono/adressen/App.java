package de.torrono.adressen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import TorreMex.ContentProvider.cSettings;
import de.torrono.adressen._Home.NavDrawerItem;
import stubs.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: drives the app as its user does. It starts the launcher activity, follows the
 * activities the app starts, logs in on the Login screen against the stand-in server and syncs
 * through the Home menu.
 */
public final class App {
    public static final String USER = "demo", PASSWORD = "demo";

    private App() {
    }

    /** Starts SplashScreen as the launcher does and returns the activity it leads to. */
    public static Activity start() {
        return follow(Robolectric.buildActivity(SplashScreen.class).setup().get());
    }

    /** Builds each activity that the given one starts in this package, and returns the last one. */
    public static Activity follow(Activity activity) {
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().startsWith("de.torrono")) {
                try {
                    activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                            .asSubclass(Activity.class), next).setup().get();
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
            }
        }
        idle();
        return activity;
    }

    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Lets the main looper and the app's threads run until the condition holds (at most 60 s). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    public static <T extends View> T view(Activity activity, int id) {
        T view = activity.findViewById(id);
        assertTrue("no view " + activity.getResources().getResourceEntryName(id), view != null);
        return view;
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) view(activity, id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        assertTrue(view(activity, id).performClick());
        idle();
    }

    /** Opens the drawer's item with that title, and follows the activity it may start. */
    public static Activity drawer(Activity activity, String title) {
        ListView list = view(activity, R.id.drawerList);
        for (int i = 0; i < list.getCount(); i++) {
            if (((NavDrawerItem) list.getItemAtPosition(i)).getTitle().equals(title)) {
                shadowOf(list).performItemClick(i);
                return follow(activity);
            }
        }
        throw new AssertionError("no drawer item " + title);
    }

    /** Clicks the shown view whose text is that, and follows the activity it may start. */
    public static Activity clickText(Activity activity, String text) {
        View view = withText(activity.getWindow().getDecorView(), text);
        assertTrue("nothing shows " + text, view != null);
        view.performClick();
        return follow(activity);
    }

    /** The shown TextView (or Button) below root whose text is that, or null. */
    public static View withText(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The fragment in a pane (R.id.fragment_containerLeft / Right). */
    public static Fragment pane(Activity activity, int container) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(container);
    }

    /** The options menu's item, selected as the user does. */
    public static void menu(Activity activity, int id) {
        assertTrue(shadowOf(activity).clickMenuItem(id));
        idle();
    }

    /** Home menu → refresh → "Ja": downloads all data and waits until it has ended. */
    public static void syncAll(Activity activity) {
        menu(activity, R.id.action_refresh);
        press(AlertDialog.BUTTON_NEUTRAL);
        awaitDownload();
    }

    /** Fills in the Login screen and presses its button; waits until the login has ended. */
    public static void login(Activity activity, String user, String password, String host, String port) {
        type(activity, R.id.txtBenutzername, user);
        type(activity, R.id.txtBenutzerPasswort, password);
        type(activity, R.id.txtServerUrl, host);
        type(activity, R.id.txtServerPort, port);
        click(activity, R.id.btnLogin);
        waitFor("the login", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d == null || !d.isShowing();
        });
    }

    /** Starts the app, logs in as that user (password = user name) and downloads all data. */
    public static Activity loggedIn(StubServer server, String user) {
        Activity a = start();
        login(a, user, user, "127.0.0.1", String.valueOf(server.port()));
        assertTrue("logged in", new cSettings(a).readSettings(cSettings.Settings_Fields.LoggedIN).equals("1"));
        a = follow(a);
        syncAll(a);
        return a;
    }

    /** Lets the screens' delayed loads run (they post from a thread with a delay). */
    public static void settle() {
        for (int i = 0; i < 4; i++) {
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        }
    }

    /** The action bar's options menu, as the user sees it. */
    public static Menu toolbarMenu(Activity activity) {
        idle();
        return ((Toolbar) activity.findViewById(R.id.action_bar)).getMenu();
    }

    /** Logs in with the stand-in server's demo user. */
    public static void login(Activity activity, StubServer server) {
        login(activity, USER, PASSWORD, "127.0.0.1", String.valueOf(server.port()));
        assertTrue("logged in", new cSettings(activity).readSettings(cSettings.Settings_Fields.LoggedIN).equals("1"));
    }

    /** The shown AlertDialog's button, pressed. */
    public static void press(int which) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue("a dialog is shown", dialog != null && dialog.isShowing());
        assertTrue(dialog.getButton(which).performClick());
        idle();
    }

    /** Waits until the running download has ended (its progress dialog is gone). */
    public static void awaitDownload() {
        waitFor("the download", () -> Uses.progressDialog == null);
    }
}
