/*
 * Shows a map of places around the user's location and passes map events to a PlacesPresenter.
 * While the fragment is started, the location arrives by one broadcast and a search query by
 * another. Either one makes the presenter reload places, which come back as markers through
 * placesUpdateStart and showPlace. The map loads asynchronously, so location work waits on mMap: a
 * location received earlier is kept and applied in onMapReady. A marker-to-place map lets a marker
 * tap open the check-in screen for the matching place.
 */
package com.pelnenex.ui.discover;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;

import com.pelnenex.InappApplication;
import com.pelnenex.R;
import com.pelnenex.api.models.PlacesResponse;
import com.pelnenex.injection.module.ActivityModule;
import com.pelnenex.ui.base.BaseActivity;
import com.pelnenex.ui.base.BaseMvpFragment;
import com.pelnenex.ui.discover.checkin.CheckinActivity;
import com.pelnenex.ui.main.MainActivity;
import com.pelnenex.ui.model.Place;
import com.pelnenex.ui.venue.VenueActivity;
import com.pelnenex.utils.BitmapUtil;
import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.tbruyelle.rxpermissions.RxPermissions;

import icepick.State;

import java.util.HashMap;

import rx.Subscriber;

public class MapFragment extends BaseMvpFragment<PlacesView, PlacesPresenter> implements
        PlacesView, OnMapReadyCallback, MapboxMap.OnCameraChangeListener {
    /**
     * Zoom level used for the first camera move and for every re-center.
     */
    private static final int INITIAL_ZOOM = 16;
    @Bind(R.id.center_location_button)
    Button mLocationBtn;
    /**
     * Kept across instance state. In setCurrentLocation, a null value here also marks that no
     * location has been seen yet.
     */
    @State
    LatLng mCurrentLocation;
    /**
     * At most one current-location marker exists; createCurrentLocationMarker removes the old one
     * before adding a new one.
     */
    private Marker mCurrentLocationMarker;
    /**
     * Null until onMapReady; setCurrentLocation and centerMap skip all map work while it is null.
     */
    private MapboxMap mMap;
    private MapView mMapView;
    private PlacesComponent mPlacesComponent;
    /**
     * Lets a marker tap find its place; placesUpdateStart clears it together with the map, so old
     * markers never resolve to places.
     */
    private HashMap<Marker, Place> mPlaceMarkers = new HashMap<>();
    private BroadcastReceiver mLocationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context aContext, Intent aIntent) {
            // The extra uses the same key string as the broadcast action.
            LatLng location = aIntent.getParcelableExtra(MainActivity.LOCATION_UPDATED);
            setCurrentLocation(location);
        }
    };
    private BroadcastReceiver mSearchQueryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context aContext, Intent aIntent) {
            // The query is stored even when there is no location yet, so the next location update
            // searches with it.
            mSearchQuery = aIntent.getStringExtra(BaseActivity.SEARCH_QUERY_UPDATED);
            if (mCurrentLocation != null) {
                presenter.showPlaces(mCurrentLocation, mSearchQuery);
            }
        }
    };
    private String mSearchQuery;
    private MapboxMap.OnMarkerClickListener mOnMarkerClickListener = new MapboxMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(@NonNull Marker aMarker) {
            Place place = mPlaceMarkers.get(aMarker);
            if (place != null) {
                Intent intent = new Intent(getActivity(), CheckinActivity.class);
                intent.putExtra(CheckinActivity.PLACE_EXTRA, place);
                startActivity(intent);
            }
            // Returning false leaves the tap unconsumed, so the map's own marker handling still
            // runs after the check-in screen is started.
            return false;
        }
    };

    @NonNull
    @Override
    public PlacesPresenter createPresenter() {
        // Needs injectDependencies to have run first, otherwise mPlacesComponent is still null
        // here.
        return mPlacesComponent.presenter();
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_map;
    }

    public void setCurrentLocation(LatLng aLocation) {
        // Only a non-null location that replaces a null one moves the camera. Example: null then A
        // animates to A at zoom 16; A then B only moves the marker and reloads places.
        if (mCurrentLocation == null && aLocation != null && mMap != null) {
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(aLocation, INITIAL_ZOOM));
        }
        mCurrentLocation = aLocation;
        // Before the map is ready the location is only kept; onMapReady marks it and loads places.
        if (mMap != null) {
            createCurrentLocationMarker();
            // Every location update reloads places with the latest search query.
            presenter.showPlaces(mCurrentLocation, mSearchQuery);
        }
    }

    public void centerMap() {
        if (mCurrentLocation != null && mMap != null) {
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mCurrentLocation, INITIAL_ZOOM));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Asks which venue the user is at; a non-null answer opens VenueActivity through
        // startVenueOverview.
        presenter.whereAmI();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mMapView = (MapView) view.findViewById(R.id.mapview);
        // MapView gets the saved state forwarded for its own restore; getMapAsync later calls
        // onMapReady on this fragment.
        mMapView.onCreate(savedInstanceState);
        mMapView.getMapAsync(this);

    }

    @Override
    public void onDestroyView() {
        mMapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Both receivers are registered only between onStart and onStop, so broadcasts sent while
        // the fragment is stopped never arrive.
        getActivity().registerReceiver(mLocationReceiver, new IntentFilter(MainActivity.LOCATION_UPDATED));
        getActivity()
                .registerReceiver(mSearchQueryReceiver, new IntentFilter(BaseActivity.SEARCH_QUERY_UPDATED));
    }

    @Override
    public void onStop() {
        getActivity().unregisterReceiver(mSearchQueryReceiver);
        getActivity().unregisterReceiver(mLocationReceiver);
        super.onStop();

    }

    @Override
    protected void injectDependencies() {
        // Builds the per-screen component on top of the application component; createPresenter
        // takes the presenter from it.
        mPlacesComponent = DaggerPlacesComponent.builder()
                .applicationComponent(InappApplication.get(getContext()).getComponent())
                .activityModule(new ActivityModule()).build();

    }


    @Override
    public void onMapReady(MapboxMap aMapboxMap) {
        mMap = aMapboxMap;
        if (mCurrentLocation != null) {
            // Applies a location that arrived before the map was ready: it jumps there without
            // animation, marks the location and loads places.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mCurrentLocation, INITIAL_ZOOM));
            createCurrentLocationMarker();
            presenter.showPlaces(mCurrentLocation, mSearchQuery);
        }
        mMap.setOnCameraChangeListener(this);
        mMap.setOnMarkerClickListener(mOnMarkerClickListener);

        // The button gets its listener only here, so it does nothing until the map is ready.
        mLocationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                centerMap();
            }
        });
    }

    @TargetApi(23)
    public void enableMyLocation() {
        // Requests fine-location permission. Only a grant turns on the map's own location display;
        // a denial or an error does nothing.
        RxPermissions rxPermissions = RxPermissions.getInstance(getActivity());
        rxPermissions
                .request(Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Boolean aGranted) {
                        if (aGranted) {
                            mMap.setMyLocationEnabled(true);
                        }
                    }
                });
    }

    @Override
    public void placesUpdateStart() {
        // Clearing the map also removes the current-location marker, so that marker is redrawn
        // right away before the new places arrive.
        mMap.clear();
        mPlaceMarkers.clear();
        createCurrentLocationMarker();
    }

    @Override
    public void showPlace(Place aPlace) {
        // A place without a location has nowhere to go on the map.
        if (aPlace.getLocation() == null) {
            return;
        }
        // The pin drawable chosen by the presenter is turned into a bitmap icon for the marker.
        Bitmap bitmap =
                BitmapUtil.drawableToBitmap(getResources().getDrawable(aPlace.getPinResourceId()));
        IconFactory iconFactory = IconFactory.getInstance(getContext());
        Marker marker = mMap.addMarker(new MarkerOptions().position(aPlace.getLocation())
                .icon(iconFactory.fromBitmap(bitmap)));

        // Keyed by the Marker the map returns, so onMarkerClick can look the place up from the
        // tapped marker.
        mPlaceMarkers.put(marker, aPlace);
    }

    @Override
    public void joinPlace() {

    }

    @Override
    public void placesUpdateEnd() {

    }

    @Override
    public void showError() {

    }

    @Override
    public void startVenueOverview(PlacesResponse aPlacesResponse) {
        // Only the id is copied into the Place handed to VenueActivity.
        Place place = new Place();
        place.setFoursquareId(aPlacesResponse.getFoursquareId());

        Intent intent = new Intent(getContext(), VenueActivity.class);
        intent.putExtra(VenueActivity.EXTRA_PLACE, place);
        startActivity(intent);
    }

    @Override
    public void onCameraChange(CameraPosition position) {

    }

    private void createCurrentLocationMarker() {
        // The icon is built even without a location; in that case nothing is added and any earlier
        // marker stays.
        IconFactory iconFactory = IconFactory.getInstance(getContext());
        Drawable iconDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_pin_location);
        Icon icon = iconFactory.fromDrawable(iconDrawable);
        if (mCurrentLocation != null) {
            if (mCurrentLocationMarker != null) {
                mCurrentLocationMarker.remove();
            }
            mCurrentLocationMarker = mMap
                    .addMarker(new MarkerOptions().position(mCurrentLocation).icon(icon));
        }
    }


}
