package com.pelnenex.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.pelnenex.R;
import com.pelnenex.ui.base.BaseActivity;

/**
 * Shows a place member's profile; ProfileFragment sets the member's name as the title.
 */
public class ProfileActivity extends BaseActivity {

    /**
     * The fragment reads these two values from its arguments under the same keys, so the keys must
     * stay ProfileFragment's.
     */
    public static Intent getStartIntent(Context aContext, String aPlaceId, int aUserId) {
        Intent intent = new Intent(aContext, ProfileActivity.class);
        intent.putExtra(ProfileFragment.EXTRA_PLACE_ID, aPlaceId);
        intent.putExtra(ProfileFragment.EXTRA_USER_ID, aUserId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // After recreation the fragment manager restores the existing fragment; adding one only on
        // first creation keeps a single copy.
        if (savedInstanceState == null) {
            ProfileFragment fragment = new ProfileFragment();
            // The intent's extras carry EXTRA_PLACE_ID and EXTRA_USER_ID; any arguments make it a
            // member's profile.
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment)
                    .commit();
        }
    }
}
