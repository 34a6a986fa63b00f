/*
 * Base for non-MVP activities that wires up dependency injection, Icepick state saving,
 * ButterKnife view binding and Up navigation. Activities marked with IOnlineActivity also get a
 * ChatHelper and, on each resume, subscribe to the signed-in user's private chat channel. The user
 * id for that channel comes from the stored signed-in user, or from a network profile fetch when
 * none is stored. It also offers a shared search view setup: a submitted query is remembered in
 * mSearchQuery, restored when the view opens, and broadcast under SEARCH_QUERY_UPDATED.
 */
package com.pelnenex.ui.base;

import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.pelnenex.InappApplication;
import com.pelnenex.R;
import com.pelnenex.api.models.User;
import com.pelnenex.pusher.ChatCallback;
import com.pelnenex.pusher.ChatHelper;
import com.pelnenex.pusher.ChatHelper_Factory;
import com.pelnenex.ui.private_chat.MessagesAdapter;

import icepick.Icepick;

import java.io.IOException;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class BaseActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    /**
     * Request code given to the Play Services error dialog, so its result comes back to
     * onActivityResult under this value.
     */
    protected static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Used both as the broadcast action and as the extra key holding the query string.
     */
    public static final String SEARCH_QUERY_UPDATED = "search.query.updated";
    /**
     * Set only for IOnlineActivity instances and null otherwise; subscribeToPrivateChannel relies
     * on it being set.
     */
    protected ChatHelper mChatHelper;

    /**
     * Last submitted query, written back into the search view when it is clicked or expanded;
     * empty until the first submit.
     */
    protected String mSearchQuery = "";

    /**
     * Pending profile fetch, kept so onPause can cancel it.
     */
    private Subscription mProfileSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so injected fields are ready for anything the framework's
        // onCreate triggers.
        injectDependencies();
        if (this instanceof IOnlineActivity) {
            mChatHelper = ChatHelper_Factory.INSTANCE.get();
        }
        super.onCreate(savedInstanceState);
        // Restore saved instance state
        Icepick.restoreInstanceState(this, savedInstanceState);
        // Enable the back navigation by default
        if (getActionBar() != null) getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this instanceof IOnlineActivity) {
            // -1 marks "no id known yet" and selects the network fetch below.
            int userId = -1;
            try {
                // A failure reading the stored user is only logged; the id stays -1 and the
                // profile is fetched instead.
                User user = InappApplication.get(this).getComponent().preferencesHelper().getSignedInUser();
                if (user != null && user.getId() != null) {
                    userId = user.getId();
                }
            } catch (IOException aE) {
                Timber.e(aE, "Failed to get user id");
            }
            // Every resume without a stored id starts a new fetch; the result is delivered on the
            // main thread before subscribing.
            if (userId == -1) {
                mProfileSubscription = InappApplication.get(this).getComponent().dataManager().getUserProfile()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<User>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable aE) {
                                Timber.e(aE, "Profile loading error:");
                            }

                            @Override
                            public void onNext(User aUser) {
                                Timber.i("User profile is loaded");
                                subscribeToPrivateChannel(aUser.getId());
                            }
                        });
            } else {
                subscribeToPrivateChannel(userId);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels a still-pending fetch so its callback does not subscribe while the activity is
        // paused.
        if (this instanceof IOnlineActivity && mProfileSubscription != null) {
            mProfileSubscription.unsubscribe();
        }
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Binds annotated views after every setContentView, since content changes replace the view
        // hierarchy.
        ButterKnife.bind(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save instance state
        Icepick.saveInstanceState(this, outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // Navigates to the parent activity declared for this one, instead of simply
                // finishing.
                NavUtils.navigateUpFromSameTask(this);
                return true;
            case R.id.action_search:
                // The search item is consumed with no action, because the SearchView handles its
                // own expansion.
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Empty hook for subclasses to inject their fields; it is called before super.onCreate.
     */
    protected void injectDependencies() {
    }

    /**
     * Returns true only when Play Services reports SUCCESS. Otherwise it shows the library's
     * resolution dialog and returns false.
     */
    public boolean checkGooglePlayServicesAvailable() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        boolean available = result == ConnectionResult.SUCCESS;
        if (!available) {
            googleAPI.getErrorDialog(this, result, PLAY_SERVICES_RESOLUTION_REQUEST).show();
        }
        return available;
    }

    /**
     * aEnlarged raises the view's minimum height to the toolbar height; the other settings are
     * always applied.
     */
    protected void setupSearchView(final SearchView aSearchView, SearchManager aSearchManager, boolean aEnlarged) {
        aSearchView.setQueryHint(getString(R.string.search));
        aSearchView.setBackgroundResource(R.drawable.search_bg);
        // Removes the default width cap so the expanded view can span the toolbar.
        aSearchView.setMaxWidth(Integer.MAX_VALUE);
        if (aEnlarged) {
            aSearchView.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.toolbar_height));
        }
        // Links the view to this activity's searchable configuration, as registered with the
        // SearchManager.
        aSearchView.setSearchableInfo(aSearchManager.getSearchableInfo(getComponentName()));
        SearchView.SearchAutoComplete searchText = (SearchView.SearchAutoComplete) aSearchView.findViewById(R.id.search_src_text);
        searchText.setTextColor(Color.BLACK);
        searchText.setHintTextColor(getResources().getColor(R.color.gray_text));
        // On expansion, the magnifier icon is shown and the last submitted query is restored.
        aSearchView.setOnSearchClickListener((view) -> setupExpandedSearchView(aSearchView));
        aSearchView.setOnClickListener((view) -> aSearchView.setQuery(mSearchQuery, false));
        aSearchView.setOnQueryTextListener(this);
        View voiceButton = aSearchView.findViewById(R.id.search_voice_btn);
        // The icon is replaced only when that child exists and is an ImageView.
        if (voiceButton != null && voiceButton instanceof ImageView) {
            ((ImageView)voiceButton).setImageResource(R.drawable.ic_mic);
        }
        ImageView searchClose = (ImageView)aSearchView.findViewById(R.id.search_close_btn);
        searchClose.setColorFilter(getResources().getColor(R.color.gray_text));
    }

    @Override
    public boolean onQueryTextSubmit(String aQuery) {
        filter(aQuery);
        // Returning false lets the SearchView also perform its default submit action after the
        // query is broadcast.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String aNewText) {
        // Typing is ignored; filtering happens only when a query is submitted.
        return false;
    }

    /**
     * Stores the query for later restoring, then broadcasts it to whatever receivers are
     * listening.
     */
    protected void filter(String aSearchQuery) {
        mSearchQuery = aSearchQuery;
        Intent intent = new Intent(SEARCH_QUERY_UPDATED);
        intent.putExtra(SEARCH_QUERY_UPDATED, aSearchQuery);
        sendBroadcast(intent);
    }

    private void setupExpandedSearchView(final SearchView aSearchView) {
        ImageView searchViewIcon = (ImageView) aSearchView.findViewById(R.id.search_mag_icon);
        if(searchViewIcon != null) {
            searchViewIcon.setVisibility(View.VISIBLE);
            searchViewIcon.setImageResource(R.drawable.ic_search_gray);
        }
        aSearchView.setQuery(mSearchQuery, false);
    }

    /**
     * Subscribes to the channel name ChatHelper derives from the user id. Every callback is empty,
     * so no event reaches the activity.
     */
    private void subscribeToPrivateChannel(int aUserId) {
        mChatHelper.subscribe(mChatHelper.getMyChatName(aUserId), new ChatCallback() {

            @Override
            public void authenticationFailure(String aMessage) {

            }

            @Override
            public void subscribedToChannel() {

            }

            @Override
            public void messageReceived(MessagesAdapter.Message aMessage) {

            }

            @Override
            public void userStatusChanged(int aUserId, boolean aIsOnline) {

            }
        });
    }
}
