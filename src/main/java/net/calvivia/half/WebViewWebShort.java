/*
 * Shows a web page in an in-app WebView, opened either from 'url' and 'title' extras or from
 * shared text (ACTION_SEND). From the action bar the user can open the page in an external app or
 * save it to the Urllist table. A nested WebViewClient records the last navigated url and the
 * finished page's title, and the action-bar handlers read those fields later. The first loaded url
 * is kept as well, so a shared link can be saved before any navigation. Back steps through the
 * page history, and a long back press closes the activity.
 */
package net.calvivia.half;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toolbar;

public class WebViewWebShort extends AppCompatActivity implements View.OnTouchListener {
    private WebView webView;
    /**
     * Set by a long back press so that the key-up following it goes to the activity instead of
     * stepping back in the history.
     */
    private boolean isBackKeyLongPressed = false;
    private Toolbar toolbar;
    /**
     * currentUrl is set only in shouldOverrideUrlLoading, which runs for navigations the page
     * starts, so it stays null until the user follows a link. currentTitle is set each time a page
     * finishes loading.
     */
    String currentUrl;
    String currentTitle;
    String loadedUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_webview);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Either extra may be missing, which leaves the value null.
        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");

        // Reset on every start because the static flag would otherwise keep a value left over from
        // an earlier shared launch.
        Dummystuff.is_sharedurl=false;
        // For a share, the shared text body is loaded as is, and the app name replaces the title.
        if (getIntent().getAction()!=null)
            if (getIntent().getAction().equals(Intent.ACTION_SEND)) {
                String mBody = getIntent().getStringExtra(Intent.EXTRA_TEXT);
                title=getString(R.string.app_name);
                url=mBody;
                Dummystuff.is_sharedurl=true;


            }
        setTitle(title);

        webView = findViewById(R.id.wvDisplay);
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowContentAccess(true);
        webSetting.setBuiltInZoomControls(true);

        // Without this client the urls and titles above would never be recorded.
        webView.setWebViewClient(new MyWebViewClient());   // need this to get the touched url change
        webView.requestFocus(View.FOCUS_DOWN | View.FOCUS_UP);
        Dummystuff.toast_message_short(url,getApplicationContext());
        webView.setOnTouchListener(this);
        loadedUrl=url;  // this can be the source url when it goes on-->save it as default for addition to URL database.
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is consumed as one history step unless a long press came first; after a long press
        // the event goes to the activity. With no page to go back to, the default back handling
        // runs, and the flag is cleared on every key-up.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            if (isBackKeyLongPressed) {
                isBackKeyLongPressed = false;
                return super.onKeyUp(keyCode, event);
            }
            else {
                webView.goBack();
                return true;
            }
        }
        isBackKeyLongPressed = false;
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // Finishes at once on a long back press and still reports the event as unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isBackKeyLongPressed = true;
            finish();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    // ---------------- Action bar:

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.web_activity_actions, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked; go home
                finish();
                result=true;
                break;
            // Uri.parse on a null currentUrl throws, and so does an intent that no app can handle.
            // Both are caught here and shown as a toast.
            case R.id.action_callex:
                //display on external app for  URLs. if not possible, display error message
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(currentUrl));
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                    Dummystuff.toast_message_short("Cannot load: currentUrl is null!", getBaseContext());
                }
                result = true;
                break;
            case R.id.action_addthis_url:
                // Check is the url is not already inserted into the data. if so, display errors (dialog_error_show), else, store
                InsertUrlinlist();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Validates the current page's url and title, rejects an empty, malformed or already stored
     * pair with a warning, and otherwise asks for confirmation before inserting the row.
     */
    private void InsertUrlinlist() {
        if (currentUrl==null) {
            // A shared page that has not been navigated yet has no currentUrl, so the url loaded
            // from the share is saved under a fixed imported title.
            if (Dummystuff.is_sharedurl && loadedUrl!=null) {
                currentUrl = loadedUrl;
                currentTitle= getString(R.string.st_imported_url);
            }
            else {
                Dummystuff.toast_message_long("Something wrong: Url seems to be null...",getBaseContext());
                return;
            }
        }
        if (currentTitle==null) currentTitle="";

        MyDBHelper mOpenHelper;
        mOpenHelper = new MyDBHelper(getBaseContext());
        // Kept open for the confirmation handler, which runs later; closed when the dialog goes.
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();

        final String st_urltitle =currentTitle;
        String tmp_url =currentUrl;
        String st_error_message = "";
        String st_error_title = "";

        if (!tmp_url.startsWith("http://") && !tmp_url.startsWith("https://"))
            tmp_url = "http://" + tmp_url;
        final String st_url = tmp_url;
        if (st_url.contentEquals("http://")  || st_url.contentEquals("https://") ) {
            st_error_message = getString(R.string.error_rec_emptyurl_message);
            st_error_title = getString(R.string.error_rec_emptyurl_title);
        }
        else if (!Patterns.WEB_URL.matcher(st_url).matches()) {
            st_error_message = getString(R.string.error_rec_invalidurl_message);
            st_error_title = getString(R.string.error_rec_invalidurl_title);
        } else {
            // Query if already present:
            Cursor c =
                    db.rawQuery("SELECT * FROM Urllist WHERE DESCRIPTION=" + DatabaseUtils.sqlEscapeString(st_urltitle) + " AND URL=" + DatabaseUtils.sqlEscapeString(st_url) + ";", null);
            // A duplicate needs both the same description and the same url; the same url stored
            // under another title still counts as new.
            if (c.getCount() > 0) {
                st_error_message = getString(R.string.error_rec_exists_message);
                st_error_title = getString(R.string.error_rec_exists_title);
            }
            c.close();
        }

        // With an error no dialog will use the database, so the helper is closed right away.
        if (!st_error_message.isEmpty()) {   //there is an error message: display it.
            Dummystuff.dialog_warning_show(st_error_title,st_error_message,this);
            mOpenHelper.close();
        } else {
            //ask for confirmation:
            LayoutInflater layoutInflater = LayoutInflater.from(this);
            View errView = layoutInflater.inflate(R.layout.dialog_confirm_url_insert, null);
            AlertDialog.Builder wdbuilder = new AlertDialog.Builder(this);
            wdbuilder.setView(errView);
            String text = getString(R.string.st_web_sure_insert_url, st_url, st_urltitle);
            final TextView tv_confirm = errView.findViewById(R.id.tv_confirm_insert);
            tv_confirm.setText(text);
            // st_error_title is still empty on this branch, so the confirmation dialog shows no
            // title.
            wdbuilder
                    .setCancelable(true)
                    .setTitle(st_error_title)
                    .setPositiveButton(R.string.st_main_dialog_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            //add to the database
                            db.execSQL(
                                    "INSERT INTO Urllist (DESCRIPTION,URL,PROTECTED) VALUES (" + DatabaseUtils.sqlEscapeString(st_urltitle) + "," + DatabaseUtils.sqlEscapeString(Dummystuff.urloptimize(st_url)) + ",0);"
                            );
                            Dummystuff.toast_message_short(getString(R.string.st_web_entry_added), getBaseContext());
                        }
                    })
                    .setNegativeButton(R.string.st_main_dialog_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog walert = wdbuilder.create();
            // Every way of closing the dialog (OK, cancel or a touch outside) ends in a dismissal,
            // so the helper opened above is closed exactly here.
            walert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    mOpenHelper.close();
                }
            });
            walert.show();
            //cosmesi
            Button okbutton = walert.findViewById(android.R.id.button1);
            okbutton.setBackgroundResource(R.drawable.button);

            Button cancelbutton = walert.findViewById(android.R.id.button2);
            cancelbutton.setBackgroundResource(R.drawable.button);
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves every touch to the WebView's own handling.
        return false;
    }

    // A WebViewClient that tracks the current url and page title
    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            currentUrl = url;
            return super.shouldOverrideUrlLoading(view,url);
        }
        @Override
        public void onPageFinished (WebView view,String url) {
            // Records the page's own title once loading ends; this title is what InsertUrlinlist
            // saves as the description.
            currentTitle=view.getTitle();
        }

    }





}
