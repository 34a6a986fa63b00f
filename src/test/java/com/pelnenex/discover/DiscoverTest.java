/*
 * Drives the main screen against a local backend through Robolectric: the map centred and updated
 * from simulated GPS fixes, search by broadcast, the chat and profile menu items, place markers
 * and their pin drawables, the check-in card and the rating screen. Each test signs users up
 * through TestApp, starts MainActivity with startMain, and reads the map through map(), then polls
 * with TestApp.waitFor until asynchronous loads land. Pins are identified by decoding every
 * ic_pin_* drawable and comparing bitmaps with the marker icon. The pin rule is also called
 * directly through reflection for the cases the map data does not reach.
 */
package com.pelnenex.discover;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.pelnenex.InappApplication;
import com.pelnenex.R;
import com.pelnenex.TestApp;
import com.pelnenex.api.models.FourSquare;
import com.pelnenex.api.models.FourSquareCategory;
import com.pelnenex.api.models.PlacesResponse;
import com.pelnenex.data.DataManager;
import com.pelnenex.ui.chat.ChatActivity;
import com.pelnenex.ui.discover.PlacesPresenter;
import com.pelnenex.ui.discover.checkin.CheckinActivity;
import com.pelnenex.ui.main.MainActivity;
import com.pelnenex.ui.model.Place;
import com.pelnenex.ui.profile.ProfileFragment;
import com.pelnenex.ui.rate.RateActivity;
import com.pelnenex.ui.venue.VenueActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen, the map of places, check-in and rating, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiscoverTest {
    /**
     * Compared as the category id of a place in the reflective pin test, where it selects the
     * ic_pin_gay_* family.
     */
    private static final String GAY_BAR = "4bf58dd8d48988d1d8941735";
    /**
     * The device position used for the Lisbon places; markers for the places lie near it.
     */
    private static final double LAT = 38.7110, LNG = -9.1430;
    private static final String FAROL = "5a1f3c7e9b2d4e0012a3b402", COLINAS = "5a1f3c7e9b2d4e0012a3b406";
    private static final String SINTRA = "5a1f3c7e9b2d4e0012a3b408";
    /**
     * Tests that start here add 0.001 to the latitude, so the own marker and the Sintra place's
     * marker sit at different points.
     */
    private static final double SINTRA_LAT = 38.7975, SINTRA_LNG = -9.3882;

    @After
    public void tearDown() throws Exception {
        // Runs after every test, so each test starts from whatever state TestApp.reset leaves.
        TestApp.reset();
    }

    @Test
    public void mainScreenFollowsTheDeviceSearchesAndOpensChatsAndProfile() throws Exception {
        TestApp.signUp("main@example.com", "Ana", "F");
        MainActivity main = startMain(LAT, LNG).get();
        MapboxMap map = map(main);
        // The last known location centres the map; a move of the device moves the own marker.
        TestApp.waitFor("the map at the location", () -> at(map.getCameraPosition().target, LAT, LNG));
        // A second simulated fix, 0.002 degrees north, checks that the own marker follows later
        // fixes and not only the first one.
        deviceAt(LAT + 0.002, LNG);
        TestApp.waitFor("the own marker moved", () -> pin(map, LAT + 0.002, LNG) != null);
        // The marker moves rather than a second one being added, so nothing is left at the old
        // point.
        assertNull(pin(map, LAT, LNG));

        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        MenuItem search = menu.findItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) MenuItemCompat.getActionView(search)).setQuery("fado", true);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent query = sent.get(sent.size() - 1);
        assertEquals("search.query.updated", query.getAction());
        // The extra's key is the same string as the action.
        assertEquals("fado", query.getStringExtra("search.query.updated"));

        menu.performIdentifierAction(R.id.action_chats, 0);
        assertEquals(ChatActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        menu.performIdentifierAction(R.id.action_profile, 0);
        // Fragment transactions from the menu are committed later; executing them here lets the
        // container be checked at once.
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ProfileFragment);
    }

    @Test
    public void mapShowsNearbyPlacesWithTheirPinsNarrowsBySearchAndOpensTheJoinedPlace() throws Exception {
        TestApp.signUp("map@example.com", "Bea", "F");
        ActivityController<MainActivity> controller = startMain(LAT, LNG);
        MapboxMap map = map(controller.get());
        // More than one marker means at least one place besides the own marker has been drawn.
        TestApp.waitFor("the places", () -> map.getMarkers().size() > 1);
        // A TreeMap sorts by place name, so the toString below has a fixed order whatever order
        // the markers come in.
        TreeMap<String, String> pins = new TreeMap<>();
        for (Marker marker : map.getMarkers()) {
            Place place = tap(map, marker);
            // The own marker opens no card, so tap returns null for it and it is left out.
            if (place != null) pins.put(place.getName(), pin(marker));
        }
        // Pins follow category (gay bar) and the places' starting votes in the backend's data.
        assertEquals("{Arco-Iris Bar=ic_pin_gay_neutral_male, Azulejo Bar=ic_pin_lively_female, "
                + "Cafe Miradouro=ic_pin_neutral, Cervejaria Sete Colinas=ic_pin_neutral, "
                + "Clube Tejo=ic_pin_neutral, Farol Lounge=ic_pin_neutral, Vinho e Fado=ic_pin_chill_mixed}",
                pins.toString());

        // Sends the same broadcast the search box sends, skipping the toolbar.
        controller.get().sendBroadcast(new Intent("search.query.updated").putExtra("search.query.updated", "fado"));
        // Two markers: the own marker and the single place matching "fado".
        TestApp.waitFor("the search result", () -> map.getMarkers().size() == 2);
        assertEquals("Vinho e Fado", tap(map, map.getMarkers().get(1)).getName());

        // Joining a place on the backend before the screen starts makes the new main screen open
        // that place's VenueActivity by itself.
        TestApp.await(dataManager().joinPlace(COLINAS));
        MainActivity again = startMain(LAT, LNG).get();
        TestApp.waitFor("the joined place", () -> shadowOf(again).peekNextStartedActivity() != null);
        Intent venue = shadowOf(again).getNextStartedActivity();
        assertEquals(VenueActivity.class.getName(), venue.getComponent().getClassName());
        assertEquals(COLINAS, ((Place) venue.getSerializableExtra(VenueActivity.EXTRA_PLACE)).getFoursquareId());
    }

    @Test
    public void mapShowsThePlacesAgainAfterBackFromTheOwnProfile() throws Exception {
        TestApp.signUp("back@example.com", "Duarte", "M");
        MainActivity main = startMain(LAT, LNG).get();
        TestApp.waitFor("the places", () -> map(main).getMarkers().size() > 1);
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_profile, 0);
        // Idling lets the profile fragment's transaction run before back is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        main.onBackPressed();
        // The map view is made anew; the device sends no new location.
        TestApp.waitFor("the places again", () -> map(main).getMarkers().size() > 1);
    }

    @Test
    public void tappingAPlaceShowsItsCardAndCheckingInJoinsItAndOpensRating() throws Exception {
        TestApp.signUp("ines@example.com", "Ines", "F");
        // The first user joins the Farol place, so its women count is at least one when the second
        // user looks at it.
        TestApp.await(dataManager().joinPlace(FAROL));
        TestApp.signUp("rui@example.com", "Rui", "M");
        MapboxMap map = map(startMain(LAT, LNG).get());
        TestApp.waitFor("the places", () -> map.getMarkers().size() > 1);
        // The marker at this point is the Farol place, as the card's texts below show.
        map.performMarkerClick(marker(map, 38.7119, -9.1441));
        // The card's intent is read from the application, where the map's click starts it.
        Intent tapped = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Place place = (Place) tapped.getSerializableExtra(CheckinActivity.PLACE_EXTRA);
        assertTrue(place.getWomenCount() >= 1);

        CheckinActivity card = Robolectric.buildActivity(CheckinActivity.class, tapped).setup().get();
        // TestApp.texts lists the texts in the card's layout; the counts come from the tapped
        // place so the check does not depend on the backend's numbers.
        assertEquals(Arrays.asList("Farol Lounge", "Rua do Norte 12", "Men", String.valueOf(place.getMenCount()),
                "Women", String.valueOf(place.getWomenCount()), "Check in"), TestApp.texts(card.findViewById(R.id.layout)));
        // The map knows no photo, so the card fetches the details and shows the place's photo in the frame.
        Bitmap photo = BitmapFactory.decodeStream(getClass().getResourceAsStream("/backend/photos/farol.png"));
        ImageView shown = (ImageView) card.findViewById(R.id.photo);
        TestApp.waitFor("the photo", () -> shown.getDrawable() instanceof BitmapDrawable
                && shows(((BitmapDrawable) shown.getDrawable()).getBitmap(), photo));

        // Checking in joins the place, opens rating for the same place and finishes the card;
        // whereAmI then confirms the join on the backend.
        card.findViewById(R.id.checkin_label).performClick();
        TestApp.waitFor("the rating screen", () -> shadowOf(card).peekNextStartedActivity() != null);
        Intent rate = shadowOf(card).getNextStartedActivity();
        assertEquals(RateActivity.class.getName(), rate.getComponent().getClassName());
        assertEquals(FAROL, ((Place) rate.getSerializableExtra(CheckinActivity.PLACE_EXTRA)).getFoursquareId());
        assertTrue(card.isFinishing());
        assertEquals(FAROL, TestApp.await(dataManager().whereAmI()).getFoursquareId());
    }

    @Test
    public void ratingTogglesChoicesSkipsOrSubmitsAndThePinFollows() throws Exception {
        TestApp.signUp("rate@example.com", "Carlos", "M");
        ActivityController<MainActivity> main = startMain(SINTRA_LAT + 0.001, SINTRA_LNG);
        MapboxMap map = map(main.get());
        TestApp.waitFor("the place", () -> pin(map, SINTRA_LAT, SINTRA_LNG) != null);
        // Before any rating the place's pin is the plain neutral one.
        assertEquals("ic_pin_neutral", pin(map, SINTRA_LAT, SINTRA_LNG));
        // The place that opens the rating screen is taken from the check-in intent the marker tap
        // starts.
        Intent intent = new Intent().putExtra(CheckinActivity.PLACE_EXTRA,
                tap(map, marker(map, SINTRA_LAT, SINTRA_LNG)));

        RateActivity skipped = Robolectric.buildActivity(RateActivity.class, intent).setup().get();
        skipped.findViewById(R.id.button).performClick();
        // Opened at once, with no answer awaited and no progress shown: nothing was sent.
        assertEquals(VenueActivity.class.getName(),
                shadowOf(skipped).getNextStartedActivity().getComponent().getClassName());
        // The progress view staying GONE shows no request was waited for.
        assertEquals(View.GONE, skipped.findViewById(R.id.progress).getVisibility());

        RateActivity rate = Robolectric.buildActivity(RateActivity.class, intent).setup().get();
        TextView button = (TextView) rate.findViewById(R.id.button);
        // One choice turns Skip into Submit; taking the same choice back turns it into Skip again.
        tap(rate, R.id.women);
        assertEquals("Submit", button.getText().toString());
        tap(rate, R.id.women);
        assertEquals("Skip", button.getText().toString());
        // Women then men, and chill then lively: within each pair the later tap wins, so only men
        // and lively stay selected and balance never is.
        for (int id : new int[] {R.id.women, R.id.men, R.id.chill, R.id.lively}) {
            tap(rate, id);
        }
        for (int id : new int[] {R.id.women, R.id.balance, R.id.men, R.id.chill, R.id.lively}) {
            assertEquals(id == R.id.men || id == R.id.lively, rate.findViewById(id).isSelected());
        }
        button.performClick();
        TestApp.waitFor("the place's screen", () -> shadowOf(rate).peekNextStartedActivity() != null);
        Intent venue = shadowOf(rate).getNextStartedActivity();
        assertEquals(VenueActivity.class.getName(), venue.getComponent().getClassName());
        assertEquals(SINTRA, ((Place) venue.getSerializableExtra(VenueActivity.EXTRA_PLACE)).getFoursquareId());

        // Back on the map, the places are loaded again and the pin shows the ratings sent.
        main.pause().stop().restart().resume();
        // A lively atmosphere with a men rating gives the ic_pin_lively_male drawable.
        TestApp.waitFor("the rated pin", () -> "ic_pin_lively_male".equals(pin(map, SINTRA_LAT, SINTRA_LNG)));
    }

    @Test
    public void pinFollowsTheCategoryAndTheRatings() throws Exception {
        // getIconResourceId is private, so it is opened through reflection and called on a
        // presenter built with null.
        Method icon = PlacesPresenter.class.getDeclaredMethod("getIconResourceId", PlacesResponse.class);
        icon.setAccessible(true);
        // category, rating_atmosphere, rating_sex: the pin (the map test covers the other cases).
        String[][] cases = {
                {GAY_BAR, null, null, "ic_pin_gay_neutral_in"}, {GAY_BAR, null, "W", "ic_pin_gay_neutral_female"},
                {GAY_BAR, "L", "B", "ic_pin_gay_live_mixed"}, {GAY_BAR, "C", "M", "ic_pin_gay_chill_male"},
                {GAY_BAR, "L", null, "ic_pin_neutral"}, {"bar", "C", "W", "ic_pin_chill_female"},
                {"bar", null, "M", "ic_pin_neutral_male"}};
        for (String[] c : cases) {
            FourSquareCategory category = new FourSquareCategory();
            category.setId(c[0]);
            FourSquare foursquare = new FourSquare();
            foursquare.setCategories(Collections.singletonList(category));
            PlacesResponse place = new PlacesResponse();
            place.setFoursquare(foursquare);
            place.setRatingAtmosphere(c[1]);
            place.setRatingSex(c[2]);
            // The row itself is the failure message, so a failing case names its inputs; the
            // returned resource id is turned back into its entry name.
            assertEquals(Arrays.toString(c), c[3], RuntimeEnvironment.getApplication().getResources()
                    .getResourceEntryName((int) icon.invoke(new PlacesPresenter(null), place)));
        }
    }

    /** A tap, then the frame it ends (ButterKnife takes one click per frame). */
    private static void tap(Activity aActivity, int aId) {
        aActivity.findViewById(aId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Whether the shown bitmap has the photo's colour at a point near the middle (inside the frame),
     * give or take what a 16-bit decode loses.
     */
    private static boolean shows(Bitmap aShown, Bitmap aPhoto) {
        // The sample point is taken two pixels up and left of the photo's middle; for a 100 by 80
        // photo that is x 48, y 38.
        int x = aPhoto.getWidth() / 2 - 2, y = aPhoto.getHeight() / 2 - 2;
        int expected = aPhoto.getPixel(x, y);
        // The pixel centre is scaled into the shown bitmap; a 100-wide photo shown 200 wide maps x
        // 48 to (97 * 200) / 200 = 97.
        int color = aShown.getPixel((2 * x + 1) * aShown.getWidth() / (2 * aPhoto.getWidth()),
                (2 * y + 1) * aShown.getHeight() / (2 * aPhoto.getHeight()));
        for (int shift = 0; shift < 32; shift += 8) {
            // Each of the four 8-bit channels of the ARGB int, alpha included, may differ by at
            // most 8.
            if (Math.abs((color >> shift & 0xff) - (expected >> shift & 0xff)) > 8) return false;
        }
        return true;
    }

    private static Marker marker(MapboxMap aMap, double aLat, double aLng) {
        for (Marker marker : aMap.getMarkers()) {
            // The first marker at the point wins; at() allows only 1e-9 degrees of difference, so
            // points must match almost exactly.
            if (at(marker.getPosition(), aLat, aLng)) return marker;
        }
        return null;
    }

    /** Taps the marker; the place the opened check-in card is for, or null. */
    private static Place tap(MapboxMap aMap, Marker aMarker) {
        aMap.performMarkerClick(aMarker);
        // getNextStartedActivity removes the intent it returns, so a second tap reads only what
        // that tap started.
        Intent card = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return card == null ? null : (Place) card.getSerializableExtra(CheckinActivity.PLACE_EXTRA);
    }

    private static DataManager dataManager() {
        return InappApplication.get(RuntimeEnvironment.getApplication()).getComponent().dataManager();
    }

    private static boolean at(LatLng aPoint, double aLat, double aLng) {
        return Math.abs(aPoint.getLatitude() - aLat) < 1e-9 && Math.abs(aPoint.getLongitude() - aLng) < 1e-9;
    }

    /** The name of the ic_pin_* drawable the marker at the point is drawn with, or null. */
    private static String pin(MapboxMap aMap, double aLat, double aLng) throws Exception {
        Marker marker = marker(aMap, aLat, aLng);
        return marker == null ? null : pin(marker);
    }

    private static String pin(Marker aMarker) throws Exception {
        // Every drawable whose name starts with ic_pin_ is decoded and compared pixel for pixel
        // with the marker's icon; the first match gives the name, and "?" is returned when none
        // matches.
        for (Field field : R.drawable.class.getFields()) {
            if (field.getName().startsWith("ic_pin_") && BitmapFactory.decodeResource(
                    RuntimeEnvironment.getApplication().getResources(), field.getInt(null))
                    .sameAs(aMarker.getIcon().getBitmap())) {
                return field.getName();
            }
        }
        return "?";
    }

    private static void deviceAt(double aLat, double aLng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(aLat);
        location.setLongitude(aLng);
        // The fix is stamped with the current time before the location manager receives it.
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(location);
    }

    private static ActivityController<MainActivity> startMain(double aLat, double aLng) {
        Application app = RuntimeEnvironment.getApplication();
        // Permission and an enabled GPS provider are set up before the fix is simulated, and all
        // of it before the activity is built, so the screen finds a last known location when it
        // starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        deviceAt(aLat, aLng);
        // setup() runs create, start and resume; the controller is returned so a test can drive
        // the lifecycle further.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static MapboxMap map(Activity aActivity) {
        MapboxMap[] map = new MapboxMap[1];
        ((MapView) aActivity.findViewById(R.id.mapview)).getMapAsync(aMap -> map[0] = aMap);
        return map[0];
    }
}
