/*
 * Builds its screen in code: one padded TextView joining the app name, the full version and four
 * intro strings with blank lines. Up returns to the previous screen.
 */
package com.melbedex.pseudo.activity.app;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.melbedex.pseudo.R;
import com.melbedex.pseudo.activity.BaseActivity;
import com.melbedex.pseudo.utils.Utils;

/**
 * The app's name and version, and what the app is.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("About");
        TextView about = new TextView(this);
        // 16dp in pixels: density 2.0 gives 32 and 1.5 gives 24; the cast truncates any fraction.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        about.setPadding(pad, pad, pad, pad);
        about.setText(getString(R.string.app_name) + " " + Utils.getFullVersion(this) + "\n\n"
                + getString(R.string.intro_one) + "\n\n"
                + getString(R.string.intro_two) + "\n\n"
                + getString(R.string.intro_two_two) + "\n\n"
                + getString(R.string.intro_three) + "\n\n#gopseudo");
        // The TextView is the whole content view; no layout file is inflated.
        setContentView(about);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
