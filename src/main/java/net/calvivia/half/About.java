/*
 * Shows a single padded text view with the app name over a version line, and closes when the
 * action bar's Up button is pressed. The version comes from the package's own info. If the package
 * manager cannot find the package, the version argument is an empty string.
 */
package net.calvivia.half;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

/**
 * Answers the ".ABOUT" action: shows the app's name and version.
 */
public class About extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String version;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        TextView tv_about = new TextView(this);
        tv_about.setPadding(32, 32, 32, 32);
        // The padding is in raw pixels, 32 on each side.
        tv_about.setText(getString(R.string.app_name) + "\n" + getString(R.string.st_version, version));
        setContentView(tv_about);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
