/*
 * Checks that the action bar's info item and the drawer's about entry both start an activity that
 * resolves to About. It then runs About itself, which must show the name and version text and
 * finish on Up.
 */
package net.calvivia.half;

import static net.calvivia.half.UserSteps.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.design.widget.NavigationView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void infoAndAboutOpenTheAboutScreenWithNameAndVersion() {
        MainActivity main = startMain();
        shadowOf(main).clickMenuItem(R.id.action_info);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_about, 0);
        // Each click queued one started intent. Resolving each intent through the package manager
        // shows that its action reaches About through the manifest, not just through a class name.
        for (int i = 0; i < 2; i++) {
            Intent started = shadowOf(main).getNextStartedActivity();
            ResolveInfo target = main.getPackageManager().resolveActivity(started, 0);
            assertEquals(About.class.getName(), target.activityInfo.name);
        }

        About about = Robolectric.buildActivity(About.class, new Intent(".ABOUT")).setup().get();
        TextView shown = UserSteps.find(about.getWindow().getDecorView().findViewById(android.R.id.content), TextView.class);
        // The expected text is the app name and the formatted version string, joined by a newline.
        assertEquals("Half\nVersion 1.0", shown.getText().toString());
        shadowOf(about).clickMenuItem(android.R.id.home);
        assertTrue(about.isFinishing());
    }
}
