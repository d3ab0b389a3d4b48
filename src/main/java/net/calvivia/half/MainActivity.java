/*
 * Runs the app's main screen: a list of saved web links kept in the SQLite table Urllist, with
 * dialogs to add, edit, clone, delete and open them. Each resume rebuilds the layout in
 * my_main_process, reads theme and password settings from the default shared preferences, and
 * calls updateData, which queries the table in the saved sort order and fills parallel lists whose
 * index matches the list position. Password state lives in static fields of Dummystuff that other
 * screens share: passwordProtected and passwordMode come from preferences, and passwordRegistered
 * is set by the login dialogs and cleared on logout or exit. Rows flagged PROTECTED stay hidden
 * until the password is entered, and with protection on in application mode no rows load before
 * login.
 */
package net.calvivia.half;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Patterns;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves both as the activity and as the navigation drawer's item listener, so drawer clicks
 * arrive in onNavigationItemSelected.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    private AdView mAdView;

    /**
     * Holds the stored password, read from the "etPassword" preference in my_main_process only
     * when protection is on; both login dialogs compare input against it.
     */
    public String passwd = "";
    /**
     * Written in onActivityResult with the theme the preferences now select, then compared against
     * Dummystuff.currentTheme.
     */
    public static int selectedTheme;
    /**
     * Sort codes saved under "list_sort_order"; updateData maps each one to an ORDER BY clause and
     * showSortDialog maps each one to a radio button.
     */
    private static final int OPT_SORT_TITLEASC = 1;
    private static final int OPT_SORT_TITLEDESC = 2;
    private static final int OPT_SORT_INSASC = 3;
    private static final int OPT_SORT_INSDESC = 4;
    /**
     * Values of the "ls_mod_password" preference: in link mode only rows marked PROTECTED are
     * hidden, while in application mode a login prompt appears and no rows load until it succeeds.
     */
    private static final int PWDMODE_ON_LINK = 1;
    private static final int PWDMODE_ON_APPL = 2;
    /**
     * Item ids of the row context menu, offset from Menu.FIRST; onContextItemSelected switches on
     * them, and ENTRY_CLONE also tells showInputDialog to insert a new row rather than update.
     */
    private static final int ENTRY_DELETE = Menu.FIRST + 0;
    private static final int ENTRY_MODIFY = Menu.FIRST + 1;
    private static final int ENTRY_CLONE = Menu.FIRST + 2;
    private static final int ENTRY_CALL = Menu.FIRST + 3;
    private static final int ENTRY_CALLEX = Menu.FIRST + 4;

    ListView listView;
    CustomListAdapter adapter;
    /**
     * Database _id of each shown row, in list order, so idlist.get(position) gives the record
     * behind a list row; it is rebuilt from scratch on every updateData.
     */
    public List<Integer> idlist;

    /**
     * Kept from onCreateOptionsMenu so init_LockUnlock_actionbar_icon can change the lock icon
     * later; it is null until the menu has been created.
     */
    private Menu mOptionMenu;
    public Boolean themeHasChanged = false;

    @Override
    public void onPause() {
        // Records the theme in effect while the activity is covered, for example by the
        // preferences screen, so onActivityResult can tell whether the user changed it.
        super.onPause();
        SharedPreferences getPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        Dummystuff.currentTheme = getPrefs.getBoolean("sw_pref_dark_theme", false) ? Dummystuff.APPTHEMEDARK : Dummystuff.APPTHEMELIGHT;
    }

    @Override
    protected void onResume() {
        // The dark theme is set before my_main_process calls setContentView, so the layout
        // inflated there picks it up.
        SharedPreferences getPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (getPrefs.getBoolean("sw_pref_dark_theme", false)) {
            setTheme(Dummystuff.APPTHEMEDARK);
        }
        super.onResume();
        // The whole screen is rebuilt on every resume, including the return from the web view or
        // the preferences. This also reloads the password settings, so preference changes take
        // effect here.
        my_main_process();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only the theme is chosen here; the layout, listeners and list are built in onResume
        // through my_main_process.
        SharedPreferences getPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (getPrefs.getBoolean("sw_pref_dark_theme", false)) {
            setTheme(Dummystuff.APPTHEMEDARK);
        }
        super.onCreate(savedInstanceState);

    }

    private void my_main_process() {
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        FloatingActionButton fab = findViewById(R.id.fab);
        SharedPreferences getPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // In the dark theme the button gets a dark plus icon. The two-argument getDrawable with a
        // theme exists only from Lollipop on, so older versions use the one-argument form.
        if (getPrefs.getBoolean("sw_pref_dark_theme", false)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                fab.setImageDrawable(getResources().getDrawable(R.drawable.ic_input_add_black, getBaseContext().getTheme()));
            } else {
                fab.setImageDrawable(getResources().getDrawable(R.drawable.ic_input_add_black));
            }
        }
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An id of 0 tells showInputDialog to open an empty form and insert a new record.
                showInputDialog(0, 0);
            }
        });

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle links the toolbar's hamburger button to the drawer, and syncState draws the
        // icon in the drawer's current open or closed state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


        SharedPreferences getPrefs2 = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        Dummystuff.passwordProtected = getPrefs2.getBoolean("sw_password_prot", false);
        // The mode is stored as a string list value, defaulting to "1" (PWDMODE_ON_LINK), and is
        // parsed to an int here.
        Dummystuff.passwordMode = Integer.parseInt(getPrefs2.getString("ls_mod_password", PWDMODE_ON_LINK + ""));

        if (Dummystuff.passwordProtected) {
            passwd = getPrefs2.getString("etPassword", "");
            if (passwd.isEmpty())
                // in any case, protected is reset!
            {
                // Clearing the flag both in memory and in preferences turns protection off when no
                // password has been stored, so the list cannot be locked behind an empty password.
                Dummystuff.passwordProtected = false;
                SharedPreferences.Editor pref_editor = getPrefs2.edit();
                pref_editor.putBoolean("sw_password_prot", false);
                pref_editor.apply();
            } else {
                // Only application mode prompts at startup, and only while not already unlocked;
                // in link mode the list simply loads without protected rows. A wrong password in
                // this prompt finishes the activity.
                if (Dummystuff.passwordMode == PWDMODE_ON_APPL)
                    if (!Dummystuff.passwordRegistered) {
                        PWDlogin(Dummystuff.passwordMode);
                    }
            }
        }

        updateData();


        // Initializes the mobile ads SDK and loads a banner into ad_view; the request marks the
        // emulator as a test device.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mAdView = findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        mAdView.loadAd(adRequest);

    }

    private void updateData() {
        // Receives the ORDER BY clause built from the saved sort code; unknown codes fall back to
        // title ascending.
        String orderbyst;

        listView = findViewById(R.id.list);

        List<String> urls = new ArrayList<String>();
        List<String> titles = new ArrayList<String>();

        List<Integer> imgid = new ArrayList<Integer>();

        idlist = new ArrayList<Integer>();


        // The sort code is read fresh on each call, so a change saved by showSortDialog shows on
        // the next reload.
        int i_sortorder = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getInt("list_sort_order", OPT_SORT_TITLEASC);
        switch (i_sortorder) {
            case OPT_SORT_TITLEASC:      orderbyst = " ORDER BY DESCRIPTION ASC ";               break;
            case OPT_SORT_TITLEDESC:     orderbyst = " ORDER BY DESCRIPTION DESC ";              break;
            case OPT_SORT_INSASC:        orderbyst = " ORDER BY _id ASC ";                       break;
            case OPT_SORT_INSDESC:       orderbyst = " ORDER BY _id DESC ";                      break;
            default:                     orderbyst = " ORDER BY DESCRIPTION ASC ";               break;
        }

        MyDBHelper mOpenHelper = new MyDBHelper(getBaseContext());
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();  // Database is created!

        // Keeps the action bar lock icon in step with the password state that the query below
        // depends on.
        init_LockUnlock_actionbar_icon();

        // Rows are read when protection is off, when the mode is link, or after a successful
        // login. With protection on in application mode and no login yet, nothing is queried and
        // the list stays empty.
        if (  ((!Dummystuff.passwordProtected) || Dummystuff.passwordMode == PWDMODE_ON_LINK || Dummystuff.passwordRegistered)   ) {
            Cursor c = db.rawQuery("SELECT * FROM Urllist " + orderbyst + ";", null);
            if (c.getCount() > 0) {
                while (c.moveToNext()) {
                    String description = c.getString(c.getColumnIndex("DESCRIPTION"));
                    String url = c.getString(c.getColumnIndex("URL"));
                    Integer thisid = c.getInt(c.getColumnIndex("_id"));
                    Integer iprotected = c.getInt(c.getColumnIndex("PROTECTED"));

                    // In link mode before login, protected rows are skipped. Example: rows A
                    // (PROTECTED 0) and B (PROTECTED 1) give a list holding only A, and idlist
                    // holds only A's _id.
                    if (  Dummystuff.passwordProtected && iprotected!=0  && (!Dummystuff.passwordRegistered)) {
                        continue;
                    }
                    // A blank or whitespace-only title is shown as the untitled label; the stored
                    // value is left unchanged.
                    if (description.trim().isEmpty()) {
                        description = getString(R.string.st_title_untitled);
                    }
                    // Each of the four lists gets exactly one entry per shown row, keeping their
                    // indexes aligned with the list position; 0 means no lock icon.
                    imgid.add( (iprotected != 0) ? R.drawable.ic_locked : 0 );
                    titles.add(description);
                    urls.add(url);
                    idlist.add(thisid);
                }
            }
            c.close();
        }
        mOpenHelper.close();
        // The adapter takes the title, URL and icon lists; a click uses the same position to pick
        // the URL and title for the web view.
        adapter = new CustomListAdapter(this, titles, urls, imgid);
        listView = findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Opens the link in the app's own WebViewWebShort screen, passing the URL and
                // title as extras.
                Intent i = new Intent(MainActivity.this, WebViewWebShort.class);
                i.putExtra("url", urls.get(position));
                i.putExtra("title", titles.get(position));
                startActivity(i);
            }

        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, final long id) {

                // On each long click a new context menu listener is installed that captures this
                // row's id. Returning false leaves the long press unconsumed, so the list goes on
                // to build the context menu with that listener.
                listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                                                            @Override
                                                            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                                                                menu.setHeaderTitle(R.string.st_main_contextmenu_title);
                                                                // The row id is passed as the group id of every
                                                                // item, and onContextItemSelected reads it back to
                                                                // find the row.
                                                                menu.add(((int) id), ENTRY_DELETE, 1, R.string.st_main_contextmenu_delete);
                                                                menu.add(((int) id), ENTRY_MODIFY, 2, R.string.st_main_contextmenu_modify);
                                                                menu.add(((int) id), ENTRY_CLONE, 3, R.string.st_main_contextmenu_clone);
                                                                menu.add(((int) id), ENTRY_CALL, 3, R.string.st_main_contextmenu_call);
                                                                menu.add(((int) id), ENTRY_CALLEX, 4, R.string.st_main_contextmenu_callex);
                                                            }
                                                        }
                );
                return false;
            }
        });
    }

    /**
     * Shows an unlock icon after login, a lock icon before it, and hides the item when protection
     * is off. It does nothing before onCreateOptionsMenu has stored the menu, which is why that
     * method calls it again.
     */
    private void init_LockUnlock_actionbar_icon() {

        if (mOptionMenu != null) {

            if (Dummystuff.passwordProtected) {
                if (Dummystuff.passwordRegistered) {
                    mOptionMenu.findItem(R.id.action_enter_pwd).setIcon(R.drawable.ic_unlock_round_white);
                } else {
                    mOptionMenu.findItem(R.id.action_enter_pwd).setIcon(R.drawable.ic_lock_round_white);
                }
            } else {
                mOptionMenu.findItem(R.id.action_enter_pwd).setVisible(false);
            }

        }

    }

    /**
     * An iddb of 0 opens an empty form for a new link; a positive iddb loads that record.
     * menuitemId chooses between editing (update in place) and cloning (insert a copy).
     */
    private void showInputDialog(int iddb, final int menuitemId) {
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(this);
        View promptView = layoutInflaterAndroid.inflate(R.layout.input_dialog, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptView);
        final EditText et_urltitle = promptView.findViewById(R.id.et_urltitle);
        final EditText et_url = promptView.findViewById(R.id.et_url);
        final CheckBox cb_passprotected = promptView.findViewById(R.id.cb_passprotected);

        // When editing or cloning, the form is filled from the stored record; if the _id is not
        // found the form stays empty.
        if (iddb > 0) {
            MyDBHelper mOpenHelper = new MyDBHelper(getBaseContext());
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            Cursor c = db.rawQuery("SELECT * FROM Urllist WHERE _id=" + String.valueOf(iddb) + ";", null);
            if (c.getCount() > 0) {
                c.moveToFirst();
                et_urltitle.setText(c.getString(c.getColumnIndex("DESCRIPTION")));
                // A clone gets the copy label built from the original title, so an unchanged clone
                // does not match the original in the duplicate check.
                if (menuitemId == ENTRY_CLONE) {
                    et_urltitle.setText(getString(R.string.st_append_copy_label, c.getString(c.getColumnIndex("DESCRIPTION"))));
                } else {
                    et_urltitle.setText(c.getString(c.getColumnIndex("DESCRIPTION")));
                }
                et_url.setText(c.getString(c.getColumnIndex("URL")));
                // Any non-zero PROTECTED value checks the box.
                cb_passprotected.setChecked(c.getInt(c.getColumnIndex("PROTECTED")) != 0);
            }
            c.close();
            mOpenHelper.close();
        }

        alertDialogBuilder.setCancelable(false)
                .setPositiveButton(R.string.st_main_dialog_ok, new DialogInterface.OnClickListener() {
                    // Left empty because the real OK handler is set on the button after show; a
                    // handler here would close the dialog on every click.
                    public void onClick(DialogInterface dialog, int id) {

                    }
                })
                .setNegativeButton(R.string.st_main_dialog_cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        final AlertDialog alert = alertDialogBuilder.create();
        alert.show();
        // Set a new background for dialogs button!
        alert.findViewById(android.R.id.button1).setBackgroundResource(R.drawable.button);
        alert.findViewById(android.R.id.button2).setBackgroundResource(R.drawable.button);
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener
                (new View.OnClickListener() {       // in order to don't automatically dismiss dialog after click OK
                     @Override
                     public void onClick(View v) {
                         // The dialog closes only after the data passes the checks and is stored,
                         // and the list is reloaded first so the change is visible. On a failed
                         // check the form stays open with the user's input.
                         if (check_and_store_input_data(iddb, menuitemId)) {
                             updateData();
                             alert.dismiss();
                         }

                     }

                     // Validates the form and writes it to Urllist, returning true on success. On
                     // failure it shows a warning dialog and returns false without touching the
                     // table.
                     private boolean check_and_store_input_data(int iddb, int menuitemId) {

                         MyDBHelper mOpenHelper = new MyDBHelper(getBaseContext());
                         SQLiteDatabase db = mOpenHelper.getWritableDatabase();
                         String st_protected;
                         String st_urltitle;
                         String st_url;
                         String st_error_message;
                         String st_error_title;
                         boolean retCode = false;
                         Cursor c;

                         st_protected = cb_passprotected.isChecked() ? "1" : "0";
                         st_urltitle = et_urltitle.getText().toString().trim();
                         st_url = et_url.getText().toString().trim();
                         st_error_message = "";
                         st_error_title = "";

                         if (!st_url.startsWith("http://") && !st_url.startsWith("https://"))
                             st_url = "http://" + st_url;

                         if (st_url.contentEquals("http://") || st_url.contentEquals("https://")) {
                             st_error_message = getString(R.string.error_rec_emptyurl_message);
                             st_error_title = getString(R.string.error_rec_emptyurl_title);
                         } else if (!Patterns.WEB_URL.matcher(st_url).matches()) {
                             st_error_message = getString(R.string.error_rec_invalidurl_message);
                             st_error_title = getString(R.string.error_rec_invalidurl_title);
                         } else {

                             // A duplicate is a row whose title and URL both equal the entered
                             // values exactly. Both values go through sqlEscapeString, which
                             // quotes them and doubles any single quotes.
                             c = db.rawQuery("SELECT * FROM Urllist WHERE DESCRIPTION=" + DatabaseUtils.sqlEscapeString(st_urltitle) +
                                     " AND URL=" + DatabaseUtils.sqlEscapeString(st_url) + ";", null);
                             if (c.getCount() > 0) {
                                 if (iddb == 0)//...if this the first time the record was created
                                 {
                                     st_error_message = getString(R.string.error_rec_exists_message);
                                     st_error_title = getString(R.string.error_rec_exists_title);

                                 } else //...some update is on its way
                                 {
                                     c.moveToFirst();
                                     if (c.getInt(c.getColumnIndex("_id")) != iddb)   // the same data already belongs to another record
                                     {
                                         st_error_message = getString(R.string.error_rec_exists_message);
                                         st_error_title = getString(R.string.error_rec_exists_title);
                                     }
                                 }
                             }
                             c.close();
                         }
                         // An error text set by any check above decides the outcome. Warnings show
                         // over the still-open input dialog.
                         if (!st_error_message.isEmpty()) {
                             Dummystuff.dialog_warning_show(st_error_title, st_error_message, MainActivity.this);
                             retCode = false;
                         } else {

                             // The stored title and URL are the trimmed and prefixed values checked
                             // above, with the URL passed through Dummystuff.urloptimize.
                             // sqlEscapeString quotes each text value, and PROTECTED is always "1"
                             // or "0".
                             if (iddb > 0 && menuitemId != ENTRY_CLONE) {
                                 // Editing keeps the record's _id and overwrites all three
                                 // columns.
                                 db.execSQL("UPDATE Urllist SET DESCRIPTION=" + DatabaseUtils.sqlEscapeString(st_urltitle) +
                                         ", URL=" + DatabaseUtils.sqlEscapeString(Dummystuff.urloptimize(st_url)) + ", PROTECTED=" + st_protected + "  WHERE _id=" + String.valueOf(iddb) + ";");
                             } else {
                                 // New links and clones insert a row and SQLite assigns the new
                                 // _id, so a clone never replaces the original.
                                 db.execSQL("INSERT INTO Urllist (DESCRIPTION,URL,PROTECTED) VALUES (" +
                                         DatabaseUtils.sqlEscapeString(st_urltitle) + "," +
                                         DatabaseUtils.sqlEscapeString(Dummystuff.urloptimize(st_url)) + "," +
                                         st_protected +
                                         ");");
                             }
                             retCode = true;
                         }
                         // The helper is closed on both the success and the error path.
                         mOpenHelper.close();
                         return retCode;
                     }
                 }
                );

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The group id is the row id stored by the context menu listener; it is used below as an
        // index into idlist.
        int group = item.getGroupId();
        int menuitemId;
        menuitemId = item.getItemId();

        switch (menuitemId) {
            case ENTRY_MODIFY:
            case ENTRY_CLONE:
                String[] resultset = retriveTitleAndUrlRecord(group);
                // idlist turns the list index into the database _id, and the item id is passed on
                // so showInputDialog knows whether to clone or edit.
                showInputDialog(idlist.get(group), menuitemId);
                break;

            case ENTRY_DELETE:
                askDeleteDialog(group);
                break;

            case ENTRY_CALL:
                Intent i = new Intent(this, WebViewWebShort.class);
                // An empty string means the record was not found, and a toast is shown instead of
                // opening the page.
                String sturl = retriveUrlRecord(group);
                if (!sturl.isEmpty()) {
                    i.putExtra("url", sturl);
                    this.startActivity(i);
                } else
                    Toast.makeText(getBaseContext(), "Incongruence: url results blank!", Toast.LENGTH_LONG).show();
                break;

            case ENTRY_CALLEX:
                // Unlike ENTRY_CALL, this opens the URL through an ACTION_VIEW intent, so the
                // system hands it to an external app such as a browser.
                sturl = retriveUrlRecord(group);
                if (!sturl.isEmpty()) {
                    Intent call = new Intent(Intent.ACTION_VIEW, Uri.parse(sturl));
                    this.startActivity(call);
                } else
                    Toast.makeText(getBaseContext(), "Incongruence: url results blank!", Toast.LENGTH_LONG).show();
                break;

            default: // should never happen
                return super.onContextItemSelected(item);
        }
        return true;
    }

    private void askDeleteDialog(final Integer group) {
        // Delete confirmation defaults to on; when it is off the record is deleted without a
        // dialog.
        boolean bAskDelete = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("cb_confirm_delete", true);
        TextView tv_urltitle_show;
        TextView tv_url_show;
        CheckBox cb_passprotected;
        // The index is mapped to the database _id once here for loading the display;
        // deleteUrlRecord maps the same index again when it runs.
        final Integer iddb = idlist.get(group);

        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(this);
        View promptView = layoutInflaterAndroid.inflate(R.layout.delete_dialog, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptView);
        alertDialogBuilder.setTitle(R.string.st_main_dialog_confirmationrequest);
        tv_urltitle_show = promptView.findViewById(R.id.tv_urltitle_show);
        tv_url_show = promptView.findViewById(R.id.tv_url_show);
        cb_passprotected = promptView.findViewById(R.id.cb_passprotected);

        // The record is loaded first so the confirmation dialog shows its title, URL and
        // protection flag; a missing record only produces a toast.
        if (iddb > 0) {
            MyDBHelper mOpenHelper = new MyDBHelper(getBaseContext());
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            Cursor c = db.rawQuery("SELECT * FROM Urllist WHERE _id=" + iddb + ";", null);
            if (c.getCount() > 0) {
                c.moveToFirst();
                tv_urltitle_show.setText(c.getString(c.getColumnIndex("DESCRIPTION")));
                tv_url_show.setText(c.getString(c.getColumnIndex("URL")));
                cb_passprotected.setChecked(c.getInt(c.getColumnIndex("PROTECTED")) > 0);
                if (bAskDelete) {

                    alertDialogBuilder.setCancelable(false)
                            .setPositiveButton(R.string.st_main_dialog_ok2delete, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Deletion runs only on the OK button; Cancel, the only other
                                    // way out since the dialog cannot be cancelled, leaves the row
                                    // in place.
                                    deleteUrlRecord(group);
                                }
                            })
                            .setNegativeButton(R.string.st_main_dialog_cancel,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                    final AlertDialog alert = alertDialogBuilder.create();
                    alert.show();
                    alert.findViewById(android.R.id.button1).setBackgroundResource(R.drawable.button);
                    alert.findViewById(android.R.id.button2).setBackgroundResource(R.drawable.button);

                } else {
                    deleteUrlRecord(group);
                }
            } else {
                Toast.makeText(getBaseContext(), "Incongruence: rec not found!", Toast.LENGTH_LONG).show();
            }
            c.close();
            mOpenHelper.close();
        } else
            Toast.makeText(getBaseContext(), "Incongruence: rec index = 0!", Toast.LENGTH_LONG).show();
    }

    private void deleteUrlRecord(int group) {
        // Maps the list index to the _id, deletes that row, then rebuilds the list so idlist and
        // the adapter no longer hold the removed entry.
        String deleteQuery = "DELETE FROM Urllist WHERE _id=" + String.valueOf(idlist.get(group)) + ";";
        MyDBHelper mOpenHelper = new MyDBHelper(getBaseContext());
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        db.execSQL(deleteQuery);
        mOpenHelper.close();

        updateData();
    }

    /**
     * Looks up the URL of the row at the given list index and returns "" when no record matches,
     * which callers treat as missing.
     */
    private String retriveUrlRecord(int group) {
        Cursor c;
        String url;
        String selectQuery = "SELECT * FROM Urllist WHERE _id=" + String.valueOf(idlist.get(group)) + ";";
        MyDBHelper mOpenHelper = new MyDBHelper(getBaseContext());
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();

        url = "";
        c = db.rawQuery(selectQuery, null);
        boolean r;
        if (c.getCount() > 0) {
            r = c.moveToFirst();
            if (r) {
                url = c.getString(c.getColumnIndex("URL"));
            }
        }
        c.close();
        mOpenHelper.close();
        return url;
    }

    /**
     * Returns title, URL and PROTECTED (as a decimal string) in slots 0 to 2; if the record is not
     * found, all three slots stay null.
     */
    private String[] retriveTitleAndUrlRecord(int group) {
        Cursor c;
        String[] iElemetOfList3Values;
        String selectQuery = "SELECT * FROM Urllist WHERE _id=" + String.valueOf(idlist.get(group)) + ";";
        MyDBHelper mOpenHelper = new MyDBHelper(getBaseContext());
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();

        iElemetOfList3Values = new String[3];
        c = db.rawQuery(selectQuery, null);
        boolean r;
        if (c.getCount() > 0) {
            r = c.moveToFirst();
            if (r) {
                iElemetOfList3Values[0] = c.getString(c.getColumnIndex("DESCRIPTION"));
                iElemetOfList3Values[1] = c.getString(c.getColumnIndex("URL"));
                iElemetOfList3Values[2] = String.valueOf(c.getInt(c.getColumnIndex("PROTECTED")));
            }
        }
        c.close();
        mOpenHelper.close();
        return iElemetOfList3Values;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer, and only when the drawer is closed does it lead to the
        // exit path.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            exitFromApp();
        }
    }

    private void exitFromApp() {

        // Exit confirmation defaults to on.
        Boolean bAskExit = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("cb_confirm_exit", true);

        if (bAskExit) {
            new android.app.AlertDialog.Builder(this)
                    .setMessage(R.string.st_confirm_exit)
                    .setCancelable(false)
                    .setPositiveButton(R.string.st_yes,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // The unlock state lives in static fields that outlive this
                                    // activity, so it is cleared before finishing; otherwise the
                                    // next launch would skip the application-mode login.
                                    Dummystuff.passwordRegistered = false;
                                    Dummystuff.passwordMode = PWDMODE_ON_LINK;   // default is on link (no appl pwd)
                                    MainActivity.this.finish();
                                }
                            })
                    .setNegativeButton(R.string.st_no, null)
                    .show();


        } else {
            Dummystuff.passwordRegistered = false;
            Dummystuff.passwordMode = PWDMODE_ON_LINK;   // default is on link (no appl pwd)
            finish();
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Keeping the menu lets later password changes update the lock icon; calling the update
        // here handles the first build, when updateData has already run without a menu.
        mOptionMenu = menu;

        init_LockUnlock_actionbar_icon();

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent actint_p;


        switch (item.getItemId()) {

            case R.id.action_settings:
                // Started for result with PREFERENCES_REQUEST_CODE, so onActivityResult can react
                // to a theme change.
                actint_p = new Intent(".PREFS");
                // Starts the preferences screen through an implicit intent with the action
                // ".PREFS".
                startActivityForResult(actint_p, Dummystuff.PREFERENCES_REQUEST_CODE);
                break;

            case R.id.action_sortby:
                showSortDialog();
                break;

            case R.id.action_enter_pwd:

                SharedPreferences getPrefs2 = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

                // When already unlocked, the lock icon acts as logout: the flag is cleared, the
                // mode goes back to link and the reload hides protected rows again.
                if (Dummystuff.passwordRegistered) {
                    Dummystuff.passwordRegistered = false;
                    Dummystuff.passwordMode = PWDMODE_ON_LINK;   // default is on link (no appl pwd)
                    updateData();
                } else {
                    if (Dummystuff.passwordProtected) {
                        // In PWDMODE_ON_LINK a wrong password entered here does not close the
                        // activity.
                        PWDlogin(PWDMODE_ON_LINK);    // a password entered through the lock icon in the actionbar is a link protection
                    } else {
                        // Without protection there is nothing to unlock, so only a notice is
                        // shown.
                        Toast.makeText(getBaseContext(), R.string.alert_no_pwd_protection, Toast.LENGTH_LONG).show();
                    }
                }
                break;

            case R.id.action_info:
                // Opens the about screen through an implicit intent with the action ".ABOUT".
                actint_p = new Intent(".ABOUT");
                startActivity(actint_p);
                break;

            case R.id.action_exit:
                exitFromApp();
                break;

            default:
                break;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // PREFERENCES_REQUEST_CODE comes back whenever the preferences screen closes. If the
            // theme preference now differs from the theme recorded in onPause, the activity
            // finishes and starts a fresh copy so that the new theme is applied.
            case Dummystuff.PREFERENCES_REQUEST_CODE:

                SharedPreferences getPrefs = PreferenceManager.getDefaultSharedPreferences(this);
                // Recomputes the theme the preferences now select; Dummystuff.currentTheme still
                // holds the value that onPause saved when the preferences screen covered this
                // activity.
                selectedTheme = (getPrefs.getBoolean("sw_pref_dark_theme", false)) ? Dummystuff.APPTHEMEDARK : Dummystuff.APPTHEMELIGHT;
                if (Dummystuff.currentTheme != selectedTheme) {
                    // Finishing and starting a new instance rebuilds the activity from onCreate,
                    // where setTheme applies the new theme before any view exists.
                    finish();
                    startActivity(new Intent(this, MainActivity.class));
                }

                break;

            default:
                break;
        }
    }

    /**
     * Opens a radio dialog preset to the saved sort order. OK saves the choice under
     * "list_sort_order" and reloads the list only when the order changed; Cancel keeps the old
     * order.
     */
    private void showSortDialog() {
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(this);
        View sortView = layoutInflaterAndroid.inflate(R.layout.sort_dialog, null);
        AlertDialog.Builder sortAdb = new AlertDialog.Builder(this);
        sortAdb.setView(sortView);

        RadioGroup radio_sort_group;
        RadioButton rb1;
        RadioButton rb2;
        RadioButton rb3;
        RadioButton rb4;
        int i_sortorder;
        final int old_sortorder;

        SharedPreferences getPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        final SharedPreferences.Editor pref_editor = getPrefs.edit();

        i_sortorder = getPrefs.getInt("list_sort_order", OPT_SORT_TITLEASC);
        old_sortorder = i_sortorder;
        radio_sort_group = sortView.findViewById(R.id.rb_sort_group);
        rb1 = sortView.findViewById(R.id.rb_sort_opztitle_asc);
        rb2 = sortView.findViewById(R.id.rb_sort_opztitle_desc);
        rb3 = sortView.findViewById(R.id.rb_sort_opzins_asc);
        rb4 = sortView.findViewById(R.id.rb_sort_opzins_desc);

        // Exactly one button is checked when the saved code is 1 to 4; for any other code none is
        // checked and the OK handler falls back to title ascending.
        rb1.setChecked(i_sortorder == OPT_SORT_TITLEASC);
        rb2.setChecked(i_sortorder == OPT_SORT_TITLEDESC);
        rb3.setChecked(i_sortorder == OPT_SORT_INSASC);
        rb4.setChecked(i_sortorder == OPT_SORT_INSDESC);

        sortAdb.setCancelable(false)
                .setPositiveButton(R.string.st_main_dialog_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Maps the checked radio button back to its sort code. Example: choosing
                        // the insertion-descending button saves 4, and updateData then sorts by
                        // _id DESC.
                        int selectedId = radio_sort_group.getCheckedRadioButtonId();
                        int sortoption;
                        switch (selectedId) {
                            case R.id.rb_sort_opztitle_asc:
                                sortoption = OPT_SORT_TITLEASC;
                                break;
                            case R.id.rb_sort_opztitle_desc:
                                sortoption = OPT_SORT_TITLEDESC;
                                break;
                            case R.id.rb_sort_opzins_asc:
                                sortoption = OPT_SORT_INSASC;
                                break;
                            case R.id.rb_sort_opzins_desc:
                                sortoption = OPT_SORT_INSDESC;
                                break;
                            default:
                                sortoption = OPT_SORT_TITLEASC; // this will never happen
                                break;
                        }
                        // apply writes asynchronously, but the in-memory preferences already hold
                        // the new value, so the updateData call right after reads the new order.
                        pref_editor.putInt("list_sort_order", sortoption);
                        pref_editor.apply();
                        if (sortoption != old_sortorder)
                            updateData();
                    }
                })
                .setNegativeButton(R.string.st_main_dialog_cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alert = sortAdb.create();
        alert.show();
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Settings, about and exit share their code paths with the options menu.
        switch (id) {
            case R.id.nav_sort:
                showSortDialog();
                break;

            case R.id.nav_setting:
                Intent actint_p = new Intent(".PREFS");
                startActivityForResult(actint_p, Dummystuff.PREFERENCES_REQUEST_CODE);
                break;

            case R.id.nav_impexp:
                // Import/export is not available yet, so only a notice is shown.
                Snackbar.make(findViewById(R.id.drawer_layout), R.string.warning_feature_unimplemented, Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();

                break;
            case R.id.nav_about:
                Intent i = new Intent(".ABOUT");
                startActivity(i);
                break;

            case R.id.nav_exit:
                exitFromApp();
                break;

            default:
                break;
        }


        // The drawer is closed after every selection, including the unknown ids handled by
        // default.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Asks for the password in a dialog that cannot be cancelled, so it closes only through the
     * login button. mode decides what a wrong password does: in application mode the activity
     * finishes, in link mode it stays open.
     */
    private void PWDlogin(final int mode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Password");
// Set up the input
        final EditText input = new EditText(this);
// Specify the type of input expected; this, for example, sets the input as a password, and will mask the text
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        builder.setView(input);
        builder.setCancelable(false);

// Set up the buttons
        builder.setPositiveButton("login", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String m_Text = input.getText().toString();
                // The match is exact and case-sensitive against passwd, which my_main_process
                // loaded from preferences.
                if (m_Text.contentEquals(passwd)) {
                    Dummystuff.toast_message_short(getString(R.string.st_password_ok), getApplicationContext());
                    Dummystuff.passwordRegistered = true;
                    // Reloading shows the protected rows, or all rows in application mode, and
                    // switches the action bar icon to unlocked.
                    updateData();

                } else {
                    Dummystuff.toast_message_short(getString(R.string.st_password_wrong), getApplicationContext());
                    Dummystuff.passwordRegistered = false;
                    if (mode == PWDMODE_ON_APPL)
                        finish();
                }
            }
        });
        builder.show();

    }

    /**
     * Asks for the password again before opening the preferences. A correct entry also marks the
     * session as unlocked, and a wrong one only shows a toast without closing the activity.
     */
    private void PWDloginForPreferences() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.st_pref_reenter_password);

// Set up the input
        final EditText input = new EditText(this);
// Specify the type of input expected; this, for example, sets the input as a password, and will mask the text
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        builder.setView(input);
        builder.setCancelable(false);

// Set up the buttons
        builder.setPositiveButton("login", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String m_Text = input.getText().toString();
                if (m_Text.contentEquals(passwd)) {
                    Dummystuff.toast_message_short(getString(R.string.st_password_ok), getApplicationContext());
                    Dummystuff.passwordRegistered = true;

                    // Uses the same request code as the other ways into the preferences, so
                    // onActivityResult still checks for a theme change.
                    Intent actint_p = new Intent(".PREFS");
                    startActivityForResult(actint_p, Dummystuff.PREFERENCES_REQUEST_CODE);
                } else {
                    Dummystuff.toast_message_short(getString(R.string.st_password_wrong), getApplicationContext());
                }
            }
        });

        builder.show();

    }

}
