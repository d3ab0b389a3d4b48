/*
 * Exercises how the main screen follows the protection settings: per-link protection hidden until
 * the lock icon login, application-wide protection asked at start, the hidden lock when protection
 * is off, and the exit prompt. Every test starts with a protected "Bank" row, protection on with
 * the password "secret", and Dummystuff.passwordRegistered cleared.
 */
package net.calvivia.half;

import static net.calvivia.half.UserSteps.answer;
import static net.calvivia.half.UserSteps.dialog;
import static net.calvivia.half.UserSteps.prefs;
import static net.calvivia.half.UserSteps.rows;
import static net.calvivia.half.UserSteps.shown;
import static net.calvivia.half.UserSteps.startMain;
import static net.calvivia.half.UserSteps.store;
import static net.calvivia.half.UserSteps.typePassword;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** What the main screen does according to the settings: protection, lock icon, exit. */
@RunWith(RobolectricTestRunner.class)
public class ProtectionTest {

    @Before
    public void protectALinkWithAPassword() {
        Dummystuff.passwordRegistered = false;   // the login lives as long as the process
        store("Bank", "https://bank.example.com", 1);
        prefs().edit()
                .putBoolean("sw_password_prot", true).putString("etPassword", "secret").commit();
    }

    /**
     * Writes the protection mode. "2" is the value the application-wide test uses; tests that do
     * not call this leave the mode unset.
     */
    private static void setMode(String mode) {
        prefs().edit()
                .putString("ls_mod_password", mode).commit();
    }

    private static MenuItem lock(MainActivity main) {
        return ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_enter_pwd);
    }

    /**
     * Identifies the lock drawable by the resource it was created from, so a test can tell the
     * locked icon from the unlocked one.
     */
    private static int lockIcon(MainActivity main) {
        return shadowOf(lock(main).getIcon()).getCreatedFromResId();
    }

    @Test
    public void perLinkProtectionHidesRowsUntilTheLockIconLogin() {
        MainActivity main = startMain();
        assertEquals(Arrays.asList("Google search|https://www.google.com"), rows(main));
        assertEquals(R.drawable.ic_lock_round_white, lockIcon(main));

        shadowOf(main).clickMenuItem(R.id.action_enter_pwd);
        // The password check is case sensitive: "Secret" fails with a toast, keeps one visible row
        // and leaves main open.
        typePassword("Secret");
        answer(true);
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows(main).size());
        assertFalse(main.isFinishing());

        shadowOf(main).clickMenuItem(R.id.action_enter_pwd);
        typePassword("secret");
        answer(true);
        // After the right password the protected row shows with its lock, and the toolbar icon
        // switches to the unlocked one.
        assertEquals(Arrays.asList("Bank|https://bank.example.com+lock", "Google search|https://www.google.com"), rows(main));
        assertEquals(R.drawable.ic_unlock_round_white, lockIcon(main));

        shadowOf(main).clickMenuItem(R.id.action_enter_pwd);    // logs out
        assertEquals(1, rows(main).size());
        assertEquals(R.drawable.ic_lock_round_white, lockIcon(main));
    }

    @Test
    public void applicationProtectionAsksAtStartAndAWrongPasswordCloses() {
        setMode("2");
        MainActivity main = startMain();
        // In application mode the list is empty until the start prompt is answered. A wrong answer
        // finishes main, and a fresh start with the right answer lists both rows.
        assertTrue(rows(main).isEmpty());
        typePassword("wrong");
        answer(true);
        assertTrue(main.isFinishing());

        main = startMain();
        typePassword("secret");
        answer(true);
        assertEquals(2, rows(main).size());
    }

    @Test
    public void withoutProtectionTheLockIsHiddenAndSaysSo() {
        prefs().edit()
                .putBoolean("sw_password_prot", false).commit();
        MainActivity main = startMain();
        // With protection off the lock item is hidden, and invoking it anyway only shows a toast.
        assertFalse(lock(main).isVisible());
        shadowOf(main).clickMenuItem(R.id.action_enter_pwd);
        assertEquals("Password protection is not active", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void protectionWithAnEmptyPasswordIsSwitchedOff() {
        prefs().edit()
                .putString("etPassword", "").commit();
        MainActivity main = startMain();
        // An empty stored password is treated as no protection: both rows show, and the switch is
        // written back as off.
        assertEquals(2, rows(main).size());
        assertFalse(prefs().getBoolean("sw_password_prot", true));
    }

    @Test
    public void exitAsksFromBackTheActionBarAndTheDrawerAndForgetsTheLogin() {
        MainActivity main = startMain();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        Dialog before = dialog();
        main.onBackPressed();                       // an open drawer takes it: no exit prompt
        assertTrue(before == dialog());
        drawer.closeDrawer(GravityCompat.START, false);

        // Declining the prompt, whether it came from Back or from the action bar, keeps main open.
        main.onBackPressed();
        answer(false);
        shadowOf(main).clickMenuItem(R.id.action_exit);
        answer(false);
        assertFalse(main.isFinishing());

        // Set by hand so the test can see that confirming exit from the drawer clears the login.
        Dummystuff.passwordRegistered = true;
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_exit, 0);
        assertEquals("Do you want to exit?", shown(android.R.id.message));
        answer(true);
        assertTrue(main.isFinishing());
        assertFalse(Dummystuff.passwordRegistered);
    }

    @Test
    public void importExportShowsTheNotImplementedSnackbar() {
        MainActivity main = startMain();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_impexp, 0);
        // Idling runs any work posted to the main looper before the snackbar text is read from the
        // window.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("This feature is not implemented yet",
                UserSteps.text(main.getWindow().getDecorView(), android.support.design.R.id.snackbar_text));
    }
}
