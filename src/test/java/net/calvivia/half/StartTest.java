/*
 * Builds MainActivity from the package's launcher intent and checks what a first start shows: the
 * seeded row laid out in the list, the toolbar serving as the action bar with the app name, and
 * the drawer's about entry.
 */
package net.calvivia.half;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as Android does on a new install: MainActivity from its launcher intent. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherStartsMainActivityWithTheSeededRow() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("net.calvivia.half");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        ListView list = main.findViewById(R.id.list);
        // Idling lets the queued layout pass run, so the list has child views to count and read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getChildCount());              // laid out on the screen, not only in the adapter
        View row = list.getChildAt(0);
        // The first child shows the seeded title and URL in the item layout's two text views.
        assertEquals("Google search", ((TextView) row.findViewById(R.id.tv_item_urltitle)).getText().toString());
        assertEquals("https://www.google.com", ((TextView) row.findViewById(R.id.tv_item_url)).getText().toString());
        // setSupportActionBar puts the activity's title on the toolbar.
        assertNotNull(main.getSupportActionBar());
        assertEquals("Half", ((Toolbar) main.findViewById(R.id.toolbar)).getTitle().toString());
        NavigationView drawerMenu = main.findViewById(R.id.nav_view);
        // The about entry must exist in the drawer menu that the about test clicks.
        assertNotNull(drawerMenu.getMenu().findItem(R.id.nav_about));
    }
}
