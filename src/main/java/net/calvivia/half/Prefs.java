package net.calvivia.half;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * Settings screen. It keeps protection from being left on without a password and asks for the
 * stored password before protection is switched off.
 */
public class Prefs extends AppCompatPreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {

    public SwitchPreference swPassword;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Chooses between alternate dark and light theme depending on preferences:
        SharedPreferences getPrefs = PreferenceManager
                .getDefaultSharedPreferences(this);
        // setTheme must run before super.onCreate so the chosen theme applies to the views created
        // there.
        if (getPrefs.getBoolean("sw_pref_dark_theme",false)) {
            setTheme(Dummystuff.APPTHEMEDARK_ALT);
        } else {
            setTheme(Dummystuff.APPTHEMELIGHT_ALT);
        }
        // Theme choice complete.
        super.onCreate(savedInstanceState);

        // Load the preferences from XML.
        addPreferencesFromResource(R.xml.prefs);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Kept so the re-enter dialog can turn the visible switch back on.
        swPassword = (SwitchPreference) findPreference("sw_password_prot");
        PreferenceManager.getDefaultSharedPreferences(this)
                .registerOnSharedPreferenceChangeListener(this);



        // This section alters the label texts depending on whether a password has been set:
        Preference customPref = findPreference("etPassword");
        // An empty stored password means none is registered yet. The title, summary and
        // is_password_change all follow from this check.
        if (getPrefs.getString("etPassword", "").isEmpty())  // Not yet registered: ask for it.
        {
            customPref.setSummary(R.string.st_pref_summary_enterpassword);
            customPref.setTitle(R.string.st_pref_enterpassword);
            Dummystuff.is_password_change=false;  // Not a change, but a new password to register.
        }
        else                              //already registered:  ask for a change
        {
            customPref.setSummary(R.string.st_pref_summary_changepassword);
            customPref.setTitle(R.string.st_pref_changepassword);
            Dummystuff.is_password_change=true; // Yes, it is a change
        }
        customPref.setOnPreferenceClickListener(this);


    }

    @Override
    protected void onDestroy() {
        // Registered in onCreate, so a closed or rotated screen gets no more change callbacks.
        PreferenceManager.getDefaultSharedPreferences(this)
                .unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // Home breaks out only when exitFromPrefs passes; otherwise it falls through to default
        // and the superclass handles the item.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // 'Up' button pressed
                // app icon in action bar clicked; go home
                if (exitFromPrefs()) {
                    NavUtils.navigateUpFromSameTask(this);  //this goes back to the same starting activity (layout)
                    result = true;
                    break;
                }
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }
    @Override
    public void onBackPressed() {
        // Back closes the screen only when the stored values are consistent; otherwise the warning
        // shows and the user stays here.
        if (exitFromPrefs()) {
            finish();
        }
    }

    //there are two entry hubs: top-header (around the icon) and the physical button
    // When leaving the Preferences activity, it checks consistency of values (i.e. no password checked on empty password)
    private Boolean exitFromPrefs() {
        Boolean result =true;
        SharedPreferences getPrefs = PreferenceManager
                .getDefaultSharedPreferences(getBaseContext());
        boolean    is_pwd    = getPrefs.getBoolean("sw_password_prot", false);
        String passwd = getPrefs.getString("etPassword","").trim();
        if  (is_pwd && passwd.isEmpty()) {
            Dummystuff.dialog_warning_show(getString(R.string.st_password_alert_empty_title),getString(R.string.st_password_alert_empty_message),Prefs.this);
            result =false;
        }
        return result;
    }

    //Something has changed in the preferences
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Reacts only to the protection switch; all other keys are ignored.
        if (key.contentEquals("sw_password_prot"))  // Is it about password protection?
        {
            Boolean ispass = sharedPreferences.getBoolean("sw_password_prot",false);
            String passwd = sharedPreferences.getString("etPassword","");

            // Asks again only when protection is being turned off and a password exists.
            // isFinishing keeps the dialog off a closing activity.
            if (!ispass && !passwd.isEmpty() && !isFinishing())  //it wants to uncheck protection->reenter password.
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.st_pref_reenter_password);


                final EditText input = new EditText(this);
                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                builder.setView(input);
                // Not cancelable, so the prompt cannot be dismissed without an answer.
                builder.setCancelable(false);
                builder.setPositiveButton("login", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        String m_Text = input.getText().toString();
                        // Exact, case-sensitive match with the stored value. On a mismatch,
                        // protection is written back on in both the stored preferences and the
                        // visible switch.
                        if (m_Text.contentEquals(passwd)){
                            Dummystuff.toast_message_short(getString(R.string.st_password_ok),Prefs.this);
                        }
                        else  {  // Password does not match: you get protection again
                            Dummystuff.toast_message_short(getString(R.string.st_password_wrong),Prefs.this);
                            SharedPreferences getPrefs = PreferenceManager
                                    .getDefaultSharedPreferences(getBaseContext());
                            SharedPreferences.Editor pref_editor = getPrefs.edit();
                            pref_editor.putBoolean("sw_password_prot", true);
                            // Any change event this triggers sees protection on, so it opens no
                            // new prompt.
                            swPassword.setChecked(true);
                            pref_editor.apply();
                       }

                    }
                });
                builder.show();
            }
        }



    }   //OnSharedPreferenceChanged


    // Preferences CALLBACKS: only password setting, for now
    @Override
    public boolean onPreferenceClick(Preference preference)
    {
        // Always false; the password dialog is opened here, and the click is otherwise left to
        // default handling.
        boolean result=false;
        switch (preference.getKey())
        {
            case "etPassword" :
                // 1 shows the change dialog, which asks for the old password first; 0 asks only
                // for a new password and its confirmation.
                showInputPassword(Dummystuff.is_password_change?1:0);
                break;
            default:
                break;
        }
        return result;
    }   // Preferences callbacks.




    //Set a password. if you don't have one yet use set_password_dialog, otherwise use change_password_dialog
    private void showInputPassword(int change) {
        LayoutInflater li = LayoutInflater.from(this);
        // Both layouts need et_newpassword and et_verpassword. et_oldpassword is read only when
        // change is 1.
        final View promptView=li.inflate(change==1?R.layout.change_password_dialog:R.layout.set_password_dialog,null);

        // create alert dialog
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // set dialog message
        alertDialogBuilder
                .setView(promptView)
                .setCancelable(false)
                .setPositiveButton(R.string.st_main_dialog_ok,new DialogInterface.OnClickListener() {
                    // Left empty on purpose; the real handler is attached after show(). This stub
                    // only makes the button appear.
                    public void onClick(DialogInterface dialog,int id) {
                        // if this button is clicked, before closing the dialog
                        // the password is checked -see next part.- and data is stored in preferences.
                    }
                })
                .setNegativeButton(R.string.st_main_dialog_cancel,new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                    }
                });

        // create alert dialog
        final AlertDialog alert = alertDialogBuilder.create();

        // show it
        alert.show();
        //cosmesi
        Button okbutton=alert.findViewById(android.R.id.button1);
        okbutton.setBackgroundResource(R.drawable.button);
        Button cancelbutton=alert.findViewById(android.R.id.button2);
        cancelbutton.setBackgroundResource(R.drawable.button);

        //REDEFINING the positive button- necessary to avoid the automatic dismissal set before positive button click.
        // It adds a check on input password before dismissal
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                //only if check is true the new password is stored and the dialog dismissed.
                if (check_and_store_input_password(change)) {
                    EditText et_newpassword = promptView.findViewById(R.id.et_newpassword);
                    SharedPreferences getPrefs = PreferenceManager
                            .getDefaultSharedPreferences(getBaseContext());
                    SharedPreferences.Editor pref_editor = getPrefs.edit();
                    pref_editor.putString("etPassword", et_newpassword.getText().toString());
                    pref_editor.apply();
                    Dummystuff.is_password_change=true;  // From now on it is a change.
                    alert.dismiss();
                }
                //do nothing if check is false
            }
            // Checks run in order and stop at the first failure: old password matches (change
            // only), new equals confirmation, new is not blank. With new "" and confirm "", the
            // match passes and the empty check fails. Returns false after the warning is shown.
            private boolean check_and_store_input_password(int change) {

                SharedPreferences getPrefs = PreferenceManager
                        .getDefaultSharedPreferences(Prefs.this);
                // get the old password.
                final EditText et_oldpassword = promptView.findViewById(R.id.et_oldpassword);
                // get the new password.
                final EditText et_newpassword = promptView.findViewById(R.id.et_newpassword);
                // get the confirm password.
                final EditText et_verpassword= promptView.findViewById(R.id.et_verpassword);

                String passwd = getPrefs.getString("etPassword", "");
                String st_error_message = "";
                String st_error_title = "";

                //check old password preferences
                if ((change==1) && (!et_oldpassword.getText().toString().contentEquals(passwd))) {

                    st_error_message = getString(R.string.st_oldpassword_wrong_message);
                    st_error_title = getString(R.string.st_oldpassword_wrong_title);
                }
                if (st_error_message.isEmpty() && (!et_newpassword.getText().toString().contentEquals(et_verpassword.getText().toString()))) {

                    st_error_message = getString(R.string.st_pwds_dont_match_message);
                    st_error_title = getString(R.string.st_pwds_dont_match_title);
                }
                if (st_error_message.isEmpty() && (et_newpassword.getText().toString().trim().isEmpty())) {

                    st_error_message = getString(R.string.st_password_alert_empty_message);
                    st_error_title = getString(R.string.st_password_alert_empty_title);
                }

                if (!st_error_message.isEmpty()) {   //there is an error message: display it.
                    Dummystuff.dialog_warning_show(st_error_title,st_error_message,Prefs.this);
                    return false;
                }
                return true;
            }


        });
    }   // showInputPassword


}   //class Prefs
