package com.pelnenex.discover;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.pelnenex.TestApp;
import com.pelnenex.ui.discover.MapFragment;
import com.pelnenex.ui.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

    @After
    public void tearDown() throws Exception {
        TestApp.reset();
    }

    @Test
    public void explore() throws Exception {
        TestApp.backend();
        TestApp.signUp("map1@example.com", "Ana", "F");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location loc = new Location(LocationManager.GPS_PROVIDER);
        loc.setLatitude(38.7110);
        loc.setLongitude(-9.1430);
        loc.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(loc);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MapFragment map = (MapFragment) activity.getSupportFragmentManager().findFragmentById(com.pelnenex.R.id.container);
        Field f = MapFragment.class.getDeclaredField("mMap");
        f.setAccessible(true);
        MapboxMap mapboxMap = (MapboxMap) f.get(map);
        TestApp.waitFor("markers", () -> mapboxMap.getMarkers().size() > 1);
        System.out.println("MARKERS " + mapboxMap.getMarkers().size());
    }
}
