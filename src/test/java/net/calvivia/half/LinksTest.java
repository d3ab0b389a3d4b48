/*
 * Exercises the link list on the main screen from start to finish: adding through the floating
 * button, the add dialog's warnings, modify, clone, delete, opening links, sorting, and the
 * upgrade of an older database. Each test starts from the seeded "Google search" row, adds rows
 * with store before MainActivity starts, and drives dialogs through UserSteps, which act on the
 * latest dialog shown. Rows are compared as "title|url" strings, with "+lock" added to protected
 * ones.
 */
package net.calvivia.half;

import static net.calvivia.half.UserSteps.answer;
import static net.calvivia.half.UserSteps.contextMenu;
import static net.calvivia.half.UserSteps.dialog;
import static net.calvivia.half.UserSteps.prefs;
import static net.calvivia.half.UserSteps.press;
import static net.calvivia.half.UserSteps.rows;
import static net.calvivia.half.UserSteps.shown;
import static net.calvivia.half.UserSteps.startMain;
import static net.calvivia.half.UserSteps.store;
import static net.calvivia.half.UserSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.design.widget.NavigationView;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LinksTest {

    @Test
    public void fabAddsAProtectedLink() {
        MainActivity main = startMain();
        main.findViewById(R.id.fab).performClick();
        type(R.id.et_urltitle, "Calvivia");
        type(R.id.et_url, "example.com");
        ((CheckBox) dialog().findViewById(R.id.cb_passprotected)).setChecked(true);
        Dialog input = dialog();
        answer(true);

        assertFalse(input.isShowing());
        assertEquals(Arrays.asList("Calvivia|http://example.com+lock", "Google search|https://www.google.com"), rows(main));
    }

    @Test
    public void addWarnsOfEmptyInvalidAndExistingUrlAndStaysOpen() {
        MainActivity main = startMain();
        main.findViewById(R.id.fab).performClick();
        Dialog input = dialog();
        // Each case is a title, a URL and the expected warning. Every pass overwrites both fields,
        // and the dialog must still be open after each refused press.
        String[][] cases = {
                {"Empty", "", "Please enter a URL."},
                {"Invalid", "not a url", "This URL is not valid."},
                {"Google search", "https://www.google.com", "A link with this title and URL already exists."}};
        for (String[] c : cases) {
            type(input, R.id.et_urltitle, c[0]);
            type(input, R.id.et_url, c[1]);
            press(input, true);
            assertEquals(c[2], shown(R.id.tv_warning_message));
            assertTrue(input.isShowing());
        }
        // After three refused presses only the seeded row exists, so no failed attempt wrote to
        // the database.
        assertEquals(1, rows(main).size());
    }

    @Test
    public void modifyUpdatesTheRecord() {
        MainActivity main = startMain();
        contextMenu(main, 0, "Modify");
        assertEquals("Google search", shown(R.id.et_urltitle));
        assertEquals("https://www.google.com", shown(R.id.et_url));
        type(R.id.et_urltitle, "Search");
        answer(true);

        assertEquals(Arrays.asList("Search|https://www.google.com"), rows(main));
    }

    @Test
    public void editIsRefusedOnlyWhenItDuplicatesAnotherRecord() {
        store("Other", "http://other.com", 0);
        MainActivity main = startMain();

        contextMenu(main, 0, "Modify");          // Google search, kept as it is: its own record
        Dialog own = dialog();
        answer(true);
        assertFalse(own.isShowing());

        contextMenu(main, 1, "Modify");          // Other, made equal to Google search
        Dialog other = dialog();
        type(R.id.et_urltitle, "Google search");
        type(R.id.et_url, "https://www.google.com");
        press(other, true);
        assertEquals("A link with this title and URL already exists.", shown(R.id.tv_warning_message));
        assertTrue(other.isShowing());
        // Both rows are unchanged, so the refused edit did not overwrite the Other record.
        assertEquals(Arrays.asList("Google search|https://www.google.com", "Other|http://other.com"), rows(main));
    }

    @Test
    public void cloneAddsACopy() {
        MainActivity main = startMain();
        contextMenu(main, 0, "Clone");
        // The clone dialog opens with the title plus " (copy)" filled in, and accepting it adds a
        // second row with the same URL.
        assertEquals("Google search (copy)", shown(R.id.et_urltitle));
        answer(true);

        assertEquals(Arrays.asList("Google search|https://www.google.com", "Google search (copy)|https://www.google.com"), rows(main));
    }

    @Test
    public void deleteAsksFirstUnlessConfirmationIsOff() {
        store("Other", "http://other.com", 0);
        MainActivity main = startMain();
        contextMenu(main, 1, "Delete");
        assertEquals("Other", shown(R.id.tv_urltitle_show));
        assertEquals("http://other.com", shown(R.id.tv_url_show));
        // The delete confirmation shows the row read-only, and its protection box reflects the
        // stored flag 0.
        assertFalse(((CheckBox) dialog().findViewById(R.id.cb_passprotected)).isChecked());
        answer(true);
        assertEquals(Arrays.asList("Google search|https://www.google.com"), rows(main));

        // Turning the preference off with commit makes the next delete act without a dialog, which
        // leaves the list empty.
        prefs().edit().putBoolean("cb_confirm_delete", false).commit();
        contextMenu(main, 0, "Delete");         // no confirmation to answer
        assertTrue(rows(main).isEmpty());
    }

    @Test
    public void linksOpenInTheWebViewOrInAnotherApp() {
        MainActivity main = startMain();
        ListView list = main.findViewById(R.id.list);
        // A plain tap and the context menu's Open both start WebViewWebShort with url and title
        // extras. The external choice instead sends ACTION_VIEW with the URL as its data.
        list.performItemClick(null, 0, 0);
        Intent tap = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewWebShort.class.getName(), tap.getComponent().getClassName());
        assertEquals("https://www.google.com", tap.getStringExtra("url"));
        assertEquals("Google search", tap.getStringExtra("title"));

        contextMenu(main, 0, "Open");
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewWebShort.class.getName(), call.getComponent().getClassName());
        assertEquals("https://www.google.com", call.getStringExtra("url"));

        contextMenu(main, 0, "Open in external app");
        Intent callex = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, callex.getAction());
        assertEquals("https://www.google.com", callex.getDataString());
    }

    @Test
    public void sortOrdersFromTheActionBarAndTheDrawer() {
        store("b", "http://b.com", 0);
        store("a", "http://a.com", 0);
        MainActivity main = startMain();
        NavigationView drawer = main.findViewById(R.id.nav_view);
        // Options and expectations are parallel arrays. The rows are Google search, b and a in
        // insertion order, and the title order expected puts "Google search" before the lowercase
        // titles. So title descending gives b first and Google search last.
        int[] options = {R.id.rb_sort_opztitle_desc, R.id.rb_sort_opzins_asc, R.id.rb_sort_opzins_desc, R.id.rb_sort_opztitle_asc};
        String[] firsts = {"b", "Google search", "a", "Google search"};
        String[] lasts = {"Google search", "a", "Google search", "b"};
        for (int i = 0; i < options.length; i++) {
            // Even passes open the sort dialog from the action bar and odd passes from the drawer,
            // so both routes are covered.
            if (i % 2 == 0) {
                shadowOf(main).clickMenuItem(R.id.action_sortby);
            } else {
                drawer.getMenu().performIdentifierAction(R.id.nav_sort, 0);
            }
            ((android.widget.RadioButton) dialog().findViewById(options[i])).setChecked(true);
            answer(true);
            assertEquals(firsts[i], rows(main).get(0).split("\\|")[0]);
            assertEquals(lasts[i], rows(main).get(2).split("\\|")[0]);
            // The stored sort order for the four passes is 2, 3, 4, then 1 for title ascending;
            // for example, i = 1 expects 3.
            assertEquals(i == 3 ? 1 : i + 2, prefs().getInt("list_sort_order", 0));
        }
    }

    @Test
    public void aVersionOneDatabaseGetsProtectedAndItsRowsShow() {
        Context app = RuntimeEnvironment.getApplication();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath(MyDBHelper.DATABASE_NAME), null);
        // Builds the version 1 table by hand, without the PROTECTED column, and marks the file as
        // version 1, so MyDBHelper has to upgrade it when MainActivity opens the database.
        old.execSQL("create table Urllist(_id integer primary key autoincrement, DESCRIPTION TEXT, URL TEXT, FILLER TEXT);");
        old.execSQL("INSERT INTO Urllist (DESCRIPTION,URL) VALUES ('Old','http://old.com');");
        old.setVersion(1);
        old.close();

        MainActivity main = startMain();

        assertEquals(Arrays.asList("Old|http://old.com"), rows(main));
        // This query would fail if the upgrade had not added PROTECTED, and a count of one shows
        // that the old row survived it.
        Cursor c = new MyDBHelper(app).getReadableDatabase().rawQuery("SELECT PROTECTED FROM Urllist", null);
        assertEquals(1, c.getCount());
        c.close();
    }
}
