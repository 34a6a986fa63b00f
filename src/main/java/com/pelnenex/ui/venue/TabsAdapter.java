/*
 * Supplies the two venue pages to a view pager: position 0 is the overview and position 1 is the
 * feed. Each page is a new fragment carrying the same Place in its arguments, and its title comes
 * from a string resource. getItem and getTitleId map positions the same way, so a page and its
 * title always match, and any position other than 0 goes to the feed.
 */
package com.pelnenex.ui.venue;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.pelnenex.R;
import com.pelnenex.ui.model.Place;
import com.pelnenex.ui.venue_feed.VenueFeedFragment;
import com.pelnenex.ui.venue_overview.VenueOverviewFragment;

/**
 * Provides pages to {@link VenueActivity} view pager.
 *
 *
 */
public class TabsAdapter extends FragmentStatePagerAdapter {

    private Context mContext;
    /**
     * Shared by both pages and serialised into each fragment's arguments.
     */
    private Place mPlace;

    public TabsAdapter(Context aContext, FragmentManager aFm, Place aPlace) {
        super(aFm);
        mContext = aContext;
        mPlace = aPlace;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        switch (position) {
            case 0:
                fragment = new VenueOverviewFragment();
                break;
            case 1:
            // Positions other than 0 fall back to the feed; since getCount returns 2, the pager
            // only asks for 0 and 1.
            default:
                fragment = new VenueFeedFragment();
                break;
        }
        Bundle args = new Bundle();
        // Both pages receive the same Place under this key, and the fragments read it with the
        // same constant.
        args.putSerializable(VenueActivity.EXTRA_PLACE, mPlace);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getResources().getString(getTitleId(position));
    }

    @StringRes private int getTitleId(int aPosition) {
        int titleId;
        switch (aPosition) {
            case 0:
                titleId = R.string.overview;
                break;
            case 1:
            default:
                titleId = R.string.feed;
        }
        return titleId;
    }
}
