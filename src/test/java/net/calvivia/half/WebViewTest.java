/*
 * Robolectric tests for the in-app browser screen WebViewWebShort. Each test builds a fresh
 * screen, either from an intent carrying URL and title extras or from a plain-text share, and then
 * reads the shadow WebView and the toasts. Link following is faked by calling the page's
 * WebViewClient directly. The add-link tests use the UserSteps dialog helpers and then start the
 * main screen to read the stored list as title|url rows.
 */
package net.calvivia.half;

import static net.calvivia.half.UserSteps.answer;
import static net.calvivia.half.UserSteps.rows;
import static net.calvivia.half.UserSteps.shown;
import static net.calvivia.half.UserSteps.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    /**
     * setup() drives the activity through create, start and resume, so the initial load has
     * already happened when this returns.
     */
    private static WebViewWebShort open(String url, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewWebShort.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        return Robolectric.buildActivity(WebViewWebShort.class, intent).setup().get();
    }

    /**
     * The share must resolve to this screen first among the activities for a plain-text SEND,
     * which proves the manifest registers it as a share target before the test launches it.
     */
    private static WebViewWebShort share(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        List<ResolveInfo> targets = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        assertEquals(WebViewWebShort.class.getName(), targets.get(0).activityInfo.name);
        return Robolectric.buildActivity(WebViewWebShort.class, intent).setup().get();
    }

    /**
     * Tests use the shadow to read the last loaded URL, to force canGoBack and to count goBack
     * calls.
     */
    private static ShadowWebView web(WebViewWebShort screen) {
        return shadowOf((WebView) screen.findViewById(R.id.wvDisplay));
    }

    /** The page's WebViewClient sees a followed link and its finished load (Robolectric's title is the URL). */
    private static void follow(WebViewWebShort screen, String url) {
        WebView view = screen.findViewById(R.id.wvDisplay);
        // The boolean from shouldOverrideUrlLoading is ignored, and only the state these callbacks
        // leave on the screen is tested.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
        shadowOf(view).pushEntryToHistory(url);
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
    }

    @Test
    public void showsThePageWithItsTitleAndBackStepsThroughItsHistory() {
        WebViewWebShort screen = open("https://www.google.com", "Google search");
        assertEquals("https://www.google.com", web(screen).getLastLoadedUrl());
        assertEquals("Google search", screen.getTitle().toString());
        // Masks the display options to check that the Up arrow is on.
        assertTrue((screen.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        // With history forced available, the back key should step the WebView back once and leave
        // the activity open.
        web(screen).setCanGoBack(true);
        screen.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, web(screen).getGoBackInvocations());
        assertFalse(screen.isFinishing());

        // A long press on back finishes the screen even though history remains.
        screen.onKeyLongPress(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
        // A new screen is needed because the first one is already finishing; Up
        // (android.R.id.home) must finish it too.
        WebViewWebShort up = open("https://www.google.com", "Google search");
        shadowOf(up).clickMenuItem(android.R.id.home);
        assertTrue(up.isFinishing());
    }

    @Test
    public void aSharedUrlOpensUnderTheAppNameAndIsAddedAsImported() {
        WebViewWebShort screen = share("example.com/page");
        assertEquals("example.com/page", web(screen).getLastLoadedUrl());
        // The share gives no title, so the app name is shown.
        assertEquals("Half", screen.getTitle().toString());

        shadowOf(screen).clickMenuItem(R.id.action_addthis_url);
        assertEquals("Add http://example.com/page with the title \"Imported URL\" to the list?",
                shown(R.id.tv_confirm_insert));
        answer(true);
        assertEquals("Link added to the list", ShadowToast.getTextOfLatestToast());
        assertTrue(rows(startMain()).contains("Imported URL|http://example.com/page"));
    }

    @Test
    public void openElsewhereNeedsAFollowedLink() {
        WebViewWebShort screen = open("https://www.google.com", "Google search");
        shadowOf(screen).clickMenuItem(R.id.action_callex);
        // The URL loaded at startup does not count as the current URL, so only a followed link
        // makes this action work.
        assertEquals("Cannot load: currentUrl is null!", ShadowToast.getTextOfLatestToast());

        follow(screen, "https://news.example.com/");
        shadowOf(screen).clickMenuItem(R.id.action_callex);
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://news.example.com/", view.getDataString());
    }

    @Test
    public void addThisUrlChecksTheFollowedLinkBeforeAsking() {
        WebViewWebShort screen = open("https://www.google.com", "Google search");
        shadowOf(screen).clickMenuItem(R.id.action_addthis_url);        // nothing followed yet
        assertEquals("Something wrong: Url seems to be null...", ShadowToast.getTextOfLatestToast());

        follow(screen, "not a url");
        shadowOf(screen).clickMenuItem(R.id.action_addthis_url);
        // An invalid followed URL gives the warning view rather than the confirmation dialog.
        assertEquals("This URL is not valid.", shown(R.id.tv_warning_message));

        follow(screen, "https://news.example.com/");
        shadowOf(screen).clickMenuItem(R.id.action_addthis_url);
        answer(true);
        // The whole list is compared, so the only row before the add must be the Google one, and
        // the new row takes the URL as its title.
        assertEquals(Arrays.asList("Google search|https://www.google.com", "https://news.example.com/|https://news.example.com/"), rows(startMain()));

        shadowOf(screen).clickMenuItem(R.id.action_addthis_url);
        // Adding the same title and URL a second time is refused with a warning instead of storing
        // a duplicate row.
        assertEquals("A link with this title and URL already exists.", shown(R.id.tv_warning_message));
    }
}
