/*
 * Hosts MapFragment and the toolbar menu, and feeds the map with locations. While the screen is
 * started and fine-location permission is granted, it listens on every enabled provider and
 * rebroadcasts each fix as a LatLng. It also receives unread-chat counts from the push service and
 * uses them to retitle the chats menu item. Push registration starts from onCreate when
 * checkGooglePlayServicesAvailable() passes and DataManager reports no registered device.
 */
package com.pelnenex.ui.main;

import android.Manifest;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.pelnenex.InappApplication;
import com.pelnenex.R;
import com.pelnenex.data.DataManager;
import com.pelnenex.service.PushNotificationsListenerService;
import com.pelnenex.service.RegistrationIntentService;
import com.pelnenex.ui.base.BaseActivity;
import com.pelnenex.ui.base.IOnlineActivity;
import com.pelnenex.ui.chat.ChatActivity;
import com.pelnenex.ui.discover.MapFragment;
import com.pelnenex.ui.profile.ProfileFragment;
import com.pelnenex.ui.profile_edit.ProfileEditActivity;
import com.tbruyelle.rxpermissions.RxPermissions;

/**
 * The main screen: the map of places with the search in the toolbar, the way to the chats and to
 * the own profile. Broadcasts the device location as LOCATION_UPDATED for MapFragment.
 */
public class MainActivity extends BaseActivity implements IOnlineActivity {

    /**
     * Both the action and the extra key, which holds a LatLng.
     */
    public static final String LOCATION_UPDATED = "location.updated";
    /**
     * 30 × 1000 = 30 000 ms: requested updates come no more often than about every 30 seconds.
     */
    private static final long LOCATION_MIN_TIME = 30 * 1000;
    /**
     * In metres: a new fix is also held back until the device has moved about 50 m.
     */
    private static final float LOCATION_MIN_DISTANCE = 50;

    /**
     * Set only in injectDependencies(), which has to run before onCreate reaches the registration
     * check.
     */
    private DataManager mDataManager;
    private LocationManager mLocationManager;
    /**
     * Null until the menu is created. Counts that arrive earlier are only stored and applied in
     * onCreateOptionsMenu.
     */
    private MenuItem mChatsItem;
    /**
     * The last count received, reapplied whenever the menu is created again.
     */
    private int mUnreadChatsCount;

    /**
     * A single listener is shared by all providers, so one removeUpdates call in onStop stops all
     * of them.
     */
    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location aLocation) {
            // Every fix from any provider is passed on unchanged, with no filtering by accuracy.
            sendLocation(aLocation);
        }

        @Override
        public void onStatusChanged(String aProvider, int aStatus, Bundle aExtras) {
        }

        @Override
        public void onProviderEnabled(String aProvider) {
        }

        @Override
        public void onProviderDisabled(String aProvider) {
        }
    };

    private final BroadcastReceiver mUnreadCountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context aContext, Intent aIntent) {
            // A broadcast without the count extra reads as 0, which restores the plain title.
            showUnreadChatsCount(aIntent.getIntExtra(
                    PushNotificationsListenerService.BROADCAST_MESSAGE_EXTRA_MESSAGE_COUNT, 0));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Only on a fresh start; after recreation the fragment manager brings back the fragment
        // that was showing.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new MapFragment())
                    .commit();
        }
        // Registered for the whole life of the screen, so counts arriving while the chat list is
        // on top are shown on return.
        registerReceiver(mUnreadCountReceiver,
                new IntentFilter(PushNotificationsListenerService.BROADCAST_MESSAGE));
        // The Play Services check comes first; the registration flag is only read when it passes.
        if (checkGooglePlayServicesAvailable() && !mDataManager.isPushDeviceRegistered()) {
            startService(new Intent(this, RegistrationIntentService.class));
        }
    }

    @Override
    protected void injectDependencies() {
        mDataManager = InappApplication.get(this).getComponent().dataManager();
    }

    @Override
    protected void onStart() {
        // MapFragment registers its location receiver in its own onStart, run by super.onStart.
        super.onStart();
        // Asked on every start. If the permission is already granted, the answer comes back true
        // without a prompt; a denial leaves location updates off.
        RxPermissions.getInstance(this)
                .request(Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(aGranted -> {
                    if (aGranted) {
                        startLocationUpdates();
                    }
                });
    }

    @Override
    protected void onStop() {
        // Runs before super.onStop so no fix is broadcast after the screen stops. Removing a
        // listener that was never registered, for example after a denial, has no effect.
        mLocationManager.removeUpdates(mLocationListener);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so the receiver lives as long as the activity.
        unregisterReceiver(mUnreadCountReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu aMenu) {
        getMenuInflater().inflate(R.menu.search, aMenu);
        getMenuInflater().inflate(R.menu.main, aMenu);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(aMenu.findItem(R.id.action_search));
        setupSearchView(searchView, (SearchManager) getSystemService(SEARCH_SERVICE), false);
        mChatsItem = aMenu.findItem(R.id.action_chats);
        // Applies a count that arrived before the menu existed, or before it was recreated.
        showUnreadChatsCount(mUnreadChatsCount);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.action_chats:
                // The chat list shows the unread chats itself.
                showUnreadChatsCount(0);
                startActivity(new Intent(this, ChatActivity.class));
                break;
            case R.id.action_profile:
                showOwnProfile();
                break;
            case R.id.action_edit_profile:
                startActivity(new Intent(this, ProfileEditActivity.class));
                break;
            default:
                // Items not handled here, such as home or Up, go to BaseActivity.
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * ProfileFragment without arguments is the own profile; Back returns to the map.
     */
    private void showOwnProfile() {
        // Skips the transaction when the profile is already showing, so repeated taps do not stack
        // copies on the back stack.
        if (!(getSupportFragmentManager().findFragmentById(R.id.container) instanceof ProfileFragment)) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new ProfileFragment())
                    .addToBackStack(null)
                    .commit();
        }
    }

    private void showUnreadChatsCount(int aCount) {
        mUnreadChatsCount = aCount;
        if (mChatsItem != null) {
            // For example, a count of 3 formats title_chats_unread with 3; a count of 0 or less
            // falls back to the plain title.
            mChatsItem.setTitle(aCount > 0 ? getString(R.string.title_chats_unread, aCount)
                    : getString(R.string.title_chats));
        }
    }

    /**
     * Listens on every enabled provider and sends the last known location at once, so the map
     * does not wait for the first fix.
     */
    private void startLocationUpdates() {
        Location lastKnown = null;
        // getProviders(true) returns only enabled providers. If none is enabled, nothing is
        // requested and no location is sent.
        for (String provider : mLocationManager.getProviders(true)) {
            mLocationManager.requestLocationUpdates(provider, LOCATION_MIN_TIME,
                    LOCATION_MIN_DISTANCE, mLocationListener);
            Location location = mLocationManager.getLastKnownLocation(provider);
            // Keeps the newest fix by its time. For example, a GPS fix from 10 minutes ago loses
            // to a network fix from 1 minute ago.
            if (location != null && (lastKnown == null || location.getTime() > lastKnown.getTime())) {
                lastKnown = location;
            }
        }
        if (lastKnown != null) {
            sendLocation(lastKnown);
        }
    }

    private void sendLocation(Location aLocation) {
        Intent intent = new Intent(LOCATION_UPDATED);
        // The LatLng is stored under the same string as the action, so receivers read it back with
        // LOCATION_UPDATED.
        intent.putExtra(LOCATION_UPDATED, new LatLng(aLocation.getLatitude(), aLocation.getLongitude()));
        sendBroadcast(intent);
    }
}
