/*
 * Robolectric tests of the venue screen, run against the app's own DataManager taken from the
 * application component, with pixels drawn natively so that colours can be checked. Each test
 * creates users and joins one of two places through the DataManager. It then opens VenueActivity
 * with a Place that carries only the id and drives its views, polling with TestApp.waitFor because
 * loads and deliveries finish asynchronously. The feed test adds a Companion, a second user with
 * its own Pusher connection to the place's room channel, so messages can be checked in both
 * directions. Small helpers write a one-colour PNG, read a view's centre pixel and bind one list
 * row off screen.
 */
package com.pelnenex.venue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.mikepenz.fastadapter.adapters.FastItemAdapter;
import com.pelnenex.Companion;
import com.pelnenex.InappApplication;
import com.pelnenex.R;
import com.pelnenex.TestApp;
import com.pelnenex.api.models.FeedMessage;
import com.pelnenex.api.models.User;
import com.pelnenex.data.DataManager;
import com.pelnenex.pusher.ChatMessageJsonConverter;
import com.pelnenex.ui.private_chat.IndividualChatActivity;
import com.pelnenex.ui.profile.ProfileActivity;
import com.pelnenex.ui.profile.ProfileFragment;
import com.pelnenex.ui.venue.VenueActivity;
import com.pelnenex.ui.venue_feed.VenueFeedFragment;
import com.pelnenex.ui.venue_overview.UsersRecycleItem;
import com.pelnenex.ui.venue_overview.VenueOverviewFragment;
import com.pelnenex.ui.model.Place;
import com.pusher.client.channel.PresenceChannel;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * NATIVE graphics mode makes Bitmap and Canvas hold real pixels; the avatar colour checks and the
 * decoded upload width depend on that.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VenueTest {
    // Places no other test joins, so their members are only this test's users.
    private static final String VINHO = "5a1f3c7e9b2d4e0012a3b407";
    private static final String JARDIM = "5a1f3c7e9b2d4e0012a3b408";

    /**
     * JUnit runs this after every test, also after a failing one, so TestApp.reset always runs
     * before the next test starts.
     */
    @After
    public void tearDown() throws Exception {
        TestApp.reset();
    }

    private static DataManager dataManager() {
        // Looked up from the running application's component on every call instead of being kept
        // in a field.
        return InappApplication.get(RuntimeEnvironment.getApplication()).getComponent().dataManager();
    }

    /** Opens the place as the app does when only its id is known (whereAmI, a push). */
    private static VenueActivity open(String aPlaceId) {
        // Only the id is set, so the name, address and members shown must come from loads the
        // activity starts itself, which the title and address checks test.
        Place place = new Place();
        place.setFoursquareId(aPlaceId);
        // setup() takes the activity through create, start and resume, so its views and pager
        // exist when this returns.
        return Robolectric.buildActivity(VenueActivity.class,
                new Intent().putExtra(VenueActivity.EXTRA_PLACE, place)).setup().get();
    }

    private static File png(int aColor) throws Exception {
        // 40 by 40 pixels, the width the last assertion of the feed test expects back from the
        // uploaded image.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(aColor);
        File file = File.createTempFile("venue", ".png");
        // The file is removed when the JVM exits, not when the test ends.
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect and every pixel keeps the
            // exact colour.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static int centre(View aView) {
        // The view must already be laid out, because createBitmap throws on a width or height of
        // 0; for a 64 by 64 view the pixel read is at (32, 32).
        Bitmap bitmap = Bitmap.createBitmap(aView.getWidth(), aView.getHeight(), Bitmap.Config.ARGB_8888);
        aView.draw(new Canvas(bitmap));
        return bitmap.getPixel(aView.getWidth() / 2, aView.getHeight() / 2);
    }

    /** The texts of the feed's row at the position, as the adapter shows it. */
    private static List<String> row(RecyclerView aList, int aPosition) {
        RecyclerView.Adapter adapter = aList.getAdapter();
        // A new holder is created and bound straight from the adapter, so this works for any
        // position, including one the RecyclerView has not laid out, such as row 50 of the feed.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(aList, adapter.getItemViewType(aPosition));
        adapter.bindViewHolder(holder, aPosition);
        return TestApp.texts(holder.itemView);
    }

    private static FeedMessage newest() throws Exception {
        // One message from offset 0, which the later checks treat as the latest; offset 1 gives
        // the one before it.
        return TestApp.await(dataManager().feed(JARDIM, 1, 0)).getResults().get(0);
    }

    @Test
    public void twoPagesTitledByTheirAdapter() throws Exception {
        // The activity needs a signed-up user; the name and gender are not checked here.
        TestApp.signUp("venue.pages@example.com", "Paula", "F");
        VenueActivity activity = open(VINHO);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        PagerAdapter pages = pager.getAdapter();
        assertEquals(2, pages.getCount());
        // instantiateItem hands back the page's fragment, either a new one or the one the adapter
        // already holds.
        assertTrue(pages.instantiateItem(pager, 0) instanceof VenueOverviewFragment);
        assertTrue(pages.instantiateItem(pager, 1) instanceof VenueFeedFragment);
        // The tab strip shows the current page's title and the next one's.
        assertEquals(Arrays.asList("Overview", "Feed"), TestApp.texts(pager.getChildAt(0)));
    }

    @Test
    public void overviewMembersProfileChatAndLeave() throws Exception {
        // Order matters: bob joins first, so he is expected at row 0 and ann at row 1, and only
        // bob has an avatar.
        User bob = TestApp.signUp("venue.bob@example.com", "Bob", "M");
        TestApp.await(dataManager().postAvatar(png(Color.RED)));
        TestApp.await(dataManager().joinPlace(VINHO));
        User ann = TestApp.signUp("venue.ann@example.com", "Ann", "F");
        TestApp.await(dataManager().joinPlace(VINHO));

        VenueActivity activity = open(VINHO);
        RecyclerView members = (RecyclerView) activity.findViewById(R.id.members);
        // The member list fills asynchronously after the activity opens.
        TestApp.waitFor("both members", () -> members.getAdapter().getItemCount() == 2);
        assertEquals("Vinho e Fado", activity.getTitle().toString());
        assertTrue(TestApp.texts(members.getRootView()).containsAll(
                Arrays.asList("Vinho e Fado", "Rua do Diario de Noticias 40")));
        @SuppressWarnings("unchecked") FastItemAdapter<UsersRecycleItem> items =
                (FastItemAdapter<UsersRecycleItem>) members.getAdapter();
        // mId holds the user id as an int, hence intValue().
        assertEquals(bob.getId().intValue(), items.getAdapterItem(0).mId);
        assertNotNull(items.getAdapterItem(0).mImageUrl);
        assertEquals(ann.getId().intValue(), items.getAdapterItem(1).mId);
        // A member with no uploaded avatar has no image URL.
        assertNull(items.getAdapterItem(1).mImageUrl);

        // Without a measure and layout pass the RecyclerView has created no holders and
        // findViewHolderForAdapterPosition returns null; 1000 by 1000 leaves room for both rows.
        members.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        members.layout(0, 0, 1000, 1000);
        ImageView bobAvatar = (ImageView) members.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.user_image);
        ImageView annAvatar = (ImageView) members.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.user_image);
        // Images load asynchronously, so both drawables are awaited before any pixel is read.
        TestApp.waitFor("both avatars", () -> bobAvatar.getDrawable() != null && annAvatar.getDrawable() != null);
        assertEquals(Color.RED, centre(bobAvatar));
        // A member without an avatar must show the empty-profile drawable, compared by its own
        // centre pixel.
        Bitmap blank = BitmapFactory.decodeResource(activity.getResources(), R.drawable.element_user_profile_empty);
        assertEquals(blank.getPixel(blank.getWidth() / 2, blank.getHeight() / 2), centre(annAvatar));

        // Robolectric does not launch started activities, so the intent is taken from the shadow
        // and the profile activity is built from it by hand.
        members.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent profileIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VINHO, profileIntent.getStringExtra(ProfileFragment.EXTRA_PLACE_ID));
        // A default of -1 makes a missing user id fail the check instead of passing it.
        assertEquals(bob.getId().intValue(), profileIntent.getIntExtra(ProfileFragment.EXTRA_USER_ID, -1));
        Activity profile = Robolectric.buildActivity(ProfileActivity.class, profileIntent).setup().get();
        // The profile title changes once the user's data has loaded, which shows the button below
        // is ready.
        TestApp.waitFor("Bob's profile", () -> "Bob Tester".equals(String.valueOf(profile.getTitle())));
        profile.findViewById(R.id.button_start_chat).performClick();
        Intent chat = shadowOf(profile).getNextStartedActivity();
        assertEquals(IndividualChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat gets the companion as a serialized User; only its id is compared.
        assertEquals(bob.getId(), ((User) chat.getSerializableExtra(IndividualChatActivity.EXTRA_COMPANION)).getId());

        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes clicks again after the last one
        // Leaving acts for the signed-in user, ann, who signed up last.
        activity.findViewById(R.id.leave).performClick();
        TestApp.waitFor("the screen to close", activity::isFinishing);
        // After leaving, bob is the only member of the place.
        List<User> left = TestApp.await(dataManager().getPlaceMembers(VINHO)).getResults();
        assertEquals(1, left.size());
        assertEquals(bob.getId(), left.get(0).getId());
    }

    @Test
    public void feedPagesRealTimeBothWaysAndImage() throws Exception {
        Companion companion = new Companion("feed.bob@example.com", "Bob");
        User bob = companion.user;
        // The place is joined before any message is sent to its room and before ann signs up.
        TestApp.await(dataManager().joinPlace(JARDIM));
        // Bob's own Pusher connection to the place's room channel.
        PresenceChannel room = companion.join("presence-room-" + JARDIM);
        // Pusher does not deliver a client event to the connection that triggered it, so this list
        // counts only ann's messages: 1 after her text, 2 after her image.
        List<String> bobGot = companion.received;
        // 51 messages, one more than a page: the first load shows the 50 newest, m1 to m50, and
        // pulling down adds m0 as row 50.
        for (int i = 0; i < 51; i++) {
            room.trigger("client-message", ChatMessageJsonConverter.newMessageToJson("m" + i, "", bob).toString());
        }
        TestApp.signUp("feed.ann@example.com", "Ann", "F");
        TestApp.await(dataManager().joinPlace(JARDIM));
        // Triggers return before the messages are stored, so the stored count is awaited before
        // the screen opens; otherwise the first page could hold fewer than 50.
        TestApp.waitFor("Bob's messages kept", () -> TestApp.await(dataManager().feed(JARDIM, 1, 0)).getCount() == 51);

        VenueActivity activity = open(JARDIM);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // Selects the feed page so its fragment has a view; instantiateItem then returns that
        // fragment.
        pager.setCurrentItem(1);
        View feed = ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView();
        RecyclerView messages = (RecyclerView) feed.findViewById(R.id.messages);
        TestApp.waitFor("the first page", () -> messages.getAdapter() != null && messages.getAdapter().getItemCount() == 50);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) feed.findViewById(R.id.swipe_refresh);
        // A feed load cancelled as the view detaches (the presenter kept) does not stop the next.
        VenueFeedFragment fragment = (VenueFeedFragment) pager.getAdapter().instantiateItem(pager, 1);
        fragment.getPresenter().loadMessages(JARDIM, 50, 0);
        fragment.getPresenter().detachView(true);
        fragment.getPresenter().attachView(fragment);
        // Pulling the list down asks for the older page.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The older page adds one row at the end, 50 + 1 = 51, with the oldest message last.
        TestApp.waitFor("the older page", () -> messages.getAdapter().getItemCount() == 51);
        assertTrue(row(messages, 50).contains("m0"));

        room.trigger("client-message", ChatMessageJsonConverter.newMessageToJson("hi Ann", "", bob).toString());
        // A live message is added on top: 51 + 1 = 52 rows, the new one at position 0.
        TestApp.waitFor("Bob's message in Ann's feed", () -> messages.getAdapter().getItemCount() == 52);
        assertTrue(row(messages, 0).containsAll(Arrays.asList("Bob Tester", "hi Ann")));

        // The input bar's own R.id.message, not a row's.
        View bar = (View) feed.findViewById(R.id.send_button).getParent();
        ((EditText) bar.findViewById(R.id.message)).setText("hello Bob");
        // The sent text shows at row 0 right after the click, before any round trip is awaited.
        feed.findViewById(R.id.send_button).performClick();
        assertEquals("hello Bob", row(messages, 0).get(0));
        // Proves delivery to the companion's connection, not only the local display.
        TestApp.waitFor("Bob gets it", () -> bobGot.size() == 1 && bobGot.get(0).contains("hello Bob"));
        TestApp.waitFor("kept in the feed", () -> "hello Bob".equals(newest().getMessage()));
        // Offset 1 is the message before the newest, so bob's live message was stored before ann's
        // reply.
        assertEquals("hi Ann", TestApp.await(dataManager().feed(JARDIM, 1, 1)).getResults().get(0).getMessage());

        // With the permission granted, the photo button goes straight to the picker; idle() runs
        // the main-looper tasks that the grant and the click queue.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(Looper.getMainLooper()).idle();
        feed.findViewById(R.id.photo_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity shadow = shadowOf(activity);
        // The picker is started for a result, so it is read from the started-for-result record
        // rather than from getNextStartedActivity.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Hands back a blue PNG file as if the user had picked it.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png(Color.BLUE))));
        // 52 rows, plus ann's text, plus the image message, gives 54.
        TestApp.waitFor("the image message", () -> messages.getAdapter().getItemCount() == 54);
        TestApp.waitFor("Bob gets the image", () -> bobGot.size() == 2);
        // The companion's second event is the image message; its attach field holds the URL the
        // file was uploaded to.
        String attach = new JSONObject(bobGot.get(1)).getString("attach");
        TestApp.waitFor("the image kept in the feed", () -> attach.equals(newest().getAttach()));
        // Downloading the attach URL gives back the 40-pixel-wide image written by png(), so the
        // upload keeps its size.
        try (InputStream in = new URL(attach).openStream()) {
            assertEquals(40, BitmapFactory.decodeStream(in).getWidth());
        }
    }
}
