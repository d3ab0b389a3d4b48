/*
 * Helpers that act like a user on Robolectric-built screens: writing rows straight into the app's
 * database, starting MainActivity, reading list rows, long pressing rows, tapping preferences and
 * pressing dialog buttons. Dialog helpers always act on the latest dialog Robolectric recorded, so
 * a step that opens a new dialog changes what the next call reaches. Steps that click idle the
 * main looper afterwards, so posted work has run before the test checks.
 */
package net.calvivia.half;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** What a user does on the screens: start, read the list, long press a row, answer dialogs. */
class UserSteps {

    /** Stores a link as the app's database holds it. */
    static void store(String title, String url, int protectedFlag) {
        // Values are bound as arguments, so titles containing quotes need no escaping.
        new MyDBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL(
                "INSERT INTO Urllist (DESCRIPTION,URL,PROTECTED) VALUES (?,?,?)", new Object[]{title, url, protectedFlag});
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The rows as shown: "title|url", with "+lock" on rows that show the lock icon. */
    static List<String> rows(MainActivity main) {
        ListView list = main.findViewById(R.id.list);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing no recycled view makes the adapter build each row fresh, including rows that
            // are not laid out on screen.
            View row = list.getAdapter().getView(i, null, list);
            String shown = text(row, R.id.tv_item_urltitle) + "|" + text(row, R.id.tv_item_url);
            // A row counts as locked when its icon view has a drawable; a row without one is added
            // in the plain form.
            rows.add(((android.widget.ImageView) row.findViewById(R.id.tv_item_icon)).getDrawable() != null ? shown + "+lock" : shown);
        }
        return rows;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Long press on the row at position, then the context menu item with that title. */
    static void contextMenu(MainActivity main, int position, String item) {
        ListView list = main.findViewById(R.id.list);
        // The list is measured and laid out at 480 by 800 so its rows exist as child views.
        // Without this, getChildAt returns null and the long press fails.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.getChildAt(position).performLongClick();
        // The context menu is expected as an AlertDialog whose list items are matched by title
        // text. A title that is not in the menu fails the test.
        ListView items = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        ListAdapter adapter = items.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).toString().equals(item)) {
                items.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no context menu item " + item);
    }

    /** Types into the password field of a prompt that has no id for it. */
    static void typePassword(String text) {
        // Takes the first EditText found in the latest dialog's view tree.
        find(dialog().getWindow().getDecorView(), EditText.class).setText(text);
    }

    static <T extends View> T find(View view, Class<T> type) {
        // Searches depth-first in child order. The first match wins, and null means no view of
        // that type was found.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Opens settings as MainActivity asks for them, through the ".PREFS" action. */
    static Prefs openPrefs() {
        Intent prefs = new Intent(".PREFS");
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(prefs, 0);
        try {
            // The ".PREFS" action is resolved through the manifest, and the target must be Prefs
            // or a subclass, or asSubclass throws.
            return (Prefs) Robolectric.buildActivity(Class.forName(target.activityInfo.name).asSubclass(Prefs.class), prefs).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the settings entry with that key. */
    static void tap(Prefs prefs, String key) {
        ListView list = prefs.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (key.equals(((Preference) list.getAdapter().getItem(i)).getKey())) {
                list.performItemClick(null, i, i);
                // Idling lets the preference's click handling, and any dialog it opens, settle
                // before the caller checks.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no setting " + key);
    }

    /** The text of the view with that id in the latest dialog. */
    static String shown(int id) {
        return text(dialog().getWindow().getDecorView(), id);
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static void type(int id, String text) {
        type(dialog(), id, text);
    }

    /** Taps the positive (or, with false, the negative) button of the latest dialog. */
    static void answer(boolean ok) {
        press(dialog(), ok);
    }

    static void press(Dialog d, boolean ok) {
        int which = ok ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE;
        // Both support and framework alert dialogs are accepted; any other Dialog fails with a
        // cast error.
        View button = d instanceof android.support.v7.app.AlertDialog
                ? ((android.support.v7.app.AlertDialog) d).getButton(which)
                : ((android.app.AlertDialog) d).getButton(which);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Dialog d, int id, String text) {
        ((TextView) d.findViewById(id)).setText(text);
    }
}
