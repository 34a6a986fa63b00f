/*
 * Shows the settings screen with a toolbar, a title from resources and an up arrow, and adds the
 * settings fragment into the container.
 */
package com.pelnenex.ui.settings;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.pelnenex.R;
import com.pelnenex.ui.base.BaseActivity;

/**
 * Hosts SettingsFragment, a framework PreferenceFragment, so it goes through getFragmentManager.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setTitle(R.string.title_settings);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Only on first creation; on recreation the fragment manager restores the fragment itself,
        // and adding here would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.container, new SettingsFragment())
                    .commit();
        }
    }
}
