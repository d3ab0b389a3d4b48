/*
 * Exercises the settings screen: how it is opened and themed, the dark theme switch restarting
 * MainActivity, setting and changing the password, storing the protection switch and mode, and the
 * checks made when protection is switched off or the screen is left. Settings are opened through
 * the ".PREFS" action, as the app requests them. Entries are tapped by preference key, and results
 * are read back from the default shared preferences.
 */
package net.calvivia.half;

import static net.calvivia.half.UserSteps.answer;
import static net.calvivia.half.UserSteps.dialog;
import static net.calvivia.half.UserSteps.openPrefs;
import static net.calvivia.half.UserSteps.prefs;
import static net.calvivia.half.UserSteps.press;
import static net.calvivia.half.UserSteps.shown;
import static net.calvivia.half.UserSteps.startMain;
import static net.calvivia.half.UserSteps.tap;
import static net.calvivia.half.UserSteps.type;
import static net.calvivia.half.UserSteps.typePassword;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.SwitchPreference;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrefsTest {

    /**
     * Reads the warning line of whichever dialog was shown last.
     */
    private static String warning() {
        return shown(R.id.tv_warning_message);
    }

    @Test
    public void settingsOpenFromTheActionBarAndTheDrawerWithUpToMain() {
        MainActivity main = startMain();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        // Each route should start ".PREFS" for a result with the same request code, so that the
        // result comes back to MainActivity.
        ShadowActivity.IntentForResult bar = shadowOf(main).getNextStartedActivityForResult();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_setting, 0);
        ShadowActivity.IntentForResult drawer = shadowOf(main).getNextStartedActivityForResult();
        for (ShadowActivity.IntentForResult started : new ShadowActivity.IntentForResult[]{bar, drawer}) {
            assertEquals(".PREFS", started.intent.getAction());
            assertEquals(Dummystuff.PREFERENCES_REQUEST_CODE, started.requestCode);
        }

        Prefs settings = openPrefs();
        // The settings screen shows Up, uses AppTheme_LightGabo by default, and declares
        // MainActivity as its parent.
        assertTrue((settings.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(R.style.AppTheme_LightGabo, (int) shadowOf(settings).callGetThemeResId());
        assertEquals(MainActivity.class.getName(), NavUtils.getParentActivityIntent(settings).getComponent().getClassName());
    }

    @Test
    public void darkThemeRestartsMainInTheDarkTheme() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        // Main is paused, as it would be while the settings screen is in front, before the result
        // arrives.
        controller.pause();

        Prefs settings = openPrefs();
        tap(settings, "sw_pref_dark_theme");
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        // Settings were left with Back, so main receives RESULT_CANCELED. The theme change is
        // still expected to finish main and start it again.
        shadowOf(main).receiveResult(request, Activity.RESULT_CANCELED, null);

        assertTrue(main.isFinishing());
        // The restarted main is built from the intent the old main started. It must carry the dark
        // theme, the black add icon on the floating button, and a settings screen in
        // AppTheme_DarkGabo.
        MainActivity dark = Robolectric.buildActivity(MainActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(R.style.AppTheme_Dark, (int) shadowOf(dark).callGetThemeResId());
        FloatingActionButton fab = dark.findViewById(R.id.fab);
        assertEquals(R.drawable.ic_input_add_black, shadowOf(fab.getDrawable()).getCreatedFromResId());
        assertEquals(R.style.AppTheme_DarkGabo, (int) shadowOf(openPrefs()).callGetThemeResId());
    }

    @Test
    public void setAPasswordWarnsOfAMismatchAndAnEmptyOne() {
        Prefs settings = openPrefs();
        // With no password stored the entry reads "Set password"; once a password is saved it
        // reads "Change password".
        assertEquals("Set password", settings.findPreference("etPassword").getTitle().toString());
        tap(settings, "etPassword");
        Dialog set = dialog();
        // Each case is a new password, its confirmation and the expected warning, where null means
        // the dialog closes. A mismatch or an empty pair keeps the dialog open, and only the third
        // pass stores "secret".
        String[][] cases = {{"abc", "abd", "The new password and its confirmation differ."},
                {"", "", "Protection needs a password that is not empty."},
                {"secret", "secret", null}};
        for (String[] c : cases) {
            type(set, R.id.et_newpassword, c[0]);
            type(set, R.id.et_verpassword, c[1]);
            press(set, true);
            assertEquals(c[2] != null, set.isShowing());
            if (c[2] != null) assertEquals(c[2], warning());
        }
        assertEquals("secret", prefs().getString("etPassword", ""));
        assertEquals("Change password", openPrefs().findPreference("etPassword").getTitle().toString());
    }

    @Test
    public void changeAPasswordNeedsTheOldOne() {
        // A stored password makes the dialog ask for the old one as well. A wrong old password
        // keeps the stored value, and retyping only that field then succeeds.
        prefs().edit().putString("etPassword", "old").commit();
        tap(openPrefs(), "etPassword");
        Dialog change = dialog();
        type(change, R.id.et_oldpassword, "wrong");
        type(change, R.id.et_newpassword, "new");
        type(change, R.id.et_verpassword, "new");
        press(change, true);
        assertEquals("The old password is not right.", warning());
        assertEquals("old", prefs().getString("etPassword", ""));

        type(change, R.id.et_oldpassword, "old");
        press(change, true);
        assertFalse(change.isShowing());
        assertEquals("new", prefs().getString("etPassword", ""));
    }

    @Test
    public void protectionSwitchAndModeAreStored() {
        Prefs settings = openPrefs();
        tap(settings, "sw_password_prot");
        assertTrue(prefs().getBoolean("sw_password_prot", false));
        tap(settings, "ls_mod_password");
        android.widget.ListView modes = ((android.app.AlertDialog) dialog()).getListView();
        // The second entry of the mode list is stored as the string "2". Idling lets the dialog's
        // click handling run before the value is read.
        modes.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", prefs().getString("ls_mod_password", ""));
    }

    @Test
    public void switchingProtectionOffAsksThePassword() {
        prefs().edit().putBoolean("sw_password_prot", true).putString("etPassword", "secret").commit();
        ActivityController<Prefs> controller = Robolectric.buildActivity(Prefs.class, new Intent(".PREFS")).setup();
        Prefs rotated = controller.get();
        // Recreating the activity simulates a configuration change. The tap on the new instance
        // must be handled there alone: the old instance is destroyed and exactly one prompt is
        // shown.
        controller.recreate();
        Prefs settings = controller.get();
        SwitchPreference protection = (SwitchPreference) settings.findPreference("sw_password_prot");

        tap(settings, "sw_password_prot");
        assertTrue(rotated.isDestroyed());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        typePassword("guess");
        answer(true);
        // A wrong password shows a toast and leaves both the switch and the stored flag on. The
        // right password turns both off.
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertTrue(protection.isChecked());
        assertTrue(prefs().getBoolean("sw_password_prot", false));

        tap(settings, "sw_password_prot");
        typePassword("secret");
        answer(true);
        assertFalse(protection.isChecked());
        assertFalse(prefs().getBoolean("sw_password_prot", true));
    }

    @Test
    public void leavingWithProtectionButNoPasswordWarnsAndStays() {
        Prefs settings = openPrefs();
        tap(settings, "sw_password_prot");
        // Protection without a password blocks Back with the warning, and Up does not finish the
        // screen either. Turning protection off again lets Back finish it.
        settings.onBackPressed();
        assertEquals("Protection needs a password that is not empty.", warning());
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertFalse(settings.isFinishing());

        tap(settings, "sw_password_prot");
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void confirmExitOffFinishesMainAtOnce() {
        // Tapping the exit-confirmation checkbox before main starts makes Back finish main without
        // a prompt.
        tap(openPrefs(), "cb_confirm_exit");
        MainActivity main = startMain();
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
