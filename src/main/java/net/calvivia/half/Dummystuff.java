/*
 * Holds app-wide static state and small UI helpers: flags for password protection and shared-url
 * mode, theme style ids, a request code, a warning dialog, toasts and a url prefixer. The flags
 * are plain mutable statics. A value that the settings screen or the web view writes is the value
 * every later reader in the process sees.
 */
package net.calvivia.half;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class Dummystuff {


    public static boolean passwordProtected =false;
    public static boolean passwordRegistered=false;
    public static int passwordMode=1;
    public static boolean is_password_change=false;
    public static boolean is_sharedurl=false;

    public static int  currentTheme;
    public static final int  DEFAULT_COLOR_THEME_INDEX = R.style.AppTheme;
    public static final int  PREFERENCES_REQUEST_CODE = 111;
    public static int APPTHEMELIGHT=R.style.AppTheme;
    public static int APPTHEMEDARK =R.style.AppTheme_Dark;
    public static int APPTHEMELIGHT_ALT=R.style.AppTheme_LightGabo;
    public static int APPTHEMEDARK_ALT =R.style.AppTheme_DarkGabo;

    /**
     * Shows the message inside the dialog_warnings layout under the given title. The only button
     * is the negative one, which cancels the dialog.
     */
    public static void dialog_warning_show(String st_error_title,String st_error_message,Context mContext) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View errView = layoutInflater.inflate(R.layout.dialog_warnings, null);
        AlertDialog.Builder wdbuilder = new AlertDialog.Builder(mContext);
        wdbuilder.setView(errView);
        final TextView tv_message = errView.findViewById(R.id.tv_warning_message);
        tv_message.setText(st_error_message) ;
        wdbuilder
                .setCancelable(true)
                .setTitle(st_error_title)
                .setNegativeButton(R.string.st_main_dialog_ok,new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog walert= wdbuilder.create();
        walert.show();
        // The dialog's buttons can be looked up only after show() has built its views. button2 is
        // the negative button set above.
        Button cancelbutton=walert.findViewById(android.R.id.button2);
        cancelbutton.setBackgroundResource(R.drawable.button);
    }  //dialog_warning_show

    /**
     * Both toast helpers show the text at once; they differ only in how long it stays on screen.
     */
    public static void toast_message_short(String testo, Context context) {
        Toast.makeText(context,testo,Toast.LENGTH_SHORT).show();
    }
    public static void toast_message_long(String testo, Context context) {
        Toast.makeText(context,testo,Toast.LENGTH_LONG).show();
    }

    public static String urloptimize(String part) {
        if (!part.toLowerCase().startsWith("http://") && !part.toLowerCase().startsWith("https://"))
            part="http://"+part;
        return part;
    }


}
