package com.pelnenex.ui.venue;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.Bind;

import com.pelnenex.R;
import com.pelnenex.ui.base.BaseActivity;
import com.pelnenex.ui.base.IOnlineActivity;
import com.pelnenex.ui.model.Place;

/**
 * A place the user has joined: its overview and its feed as pages from {@link TabsAdapter}.
 */
public class VenueActivity extends BaseActivity implements IOnlineActivity {
    /**
     * Holds a serialized Place that onCreate reads directly, so every start intent must carry it.
     */
    public static final String EXTRA_PLACE = "com.pelnenex.ui.venue.VenueActivity.EXTRA_PLACE";

    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.pager)
    ViewPager mPager;

    private Place mPlace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_venue);

        mPlace = (Place) getIntent().getSerializableExtra(EXTRA_PLACE);

        setSupportActionBar(mToolbar);
        // The name is unknown when only the id came in (whereAmI); the overview sets it once loaded.
        setTitle(mPlace.getName());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The tabs get the same Place read above; both pages share that one instance.
        mPager.setAdapter(new TabsAdapter(this, getSupportFragmentManager(), mPlace));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes this activity instead of starting a parent, returning to whichever screen
        // opened it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
