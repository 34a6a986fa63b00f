/*
 * Checks that two kinds of screen subscribe the signed-in user's private Pusher channel once they
 * resume: the chat list, which has a stored user, and a one-to-one chat, whose stored user has
 * been removed first. Both parts share one Pusher client, so the first subscription is removed
 * before the second part begins.
 */
package com.pelnenex.chat;

import android.content.Context;
import android.content.Intent;

import com.pelnenex.TestApp;
import com.pelnenex.api.models.User;
import com.pelnenex.data.local.PreferencesHelper;
import com.pelnenex.pusher.ChatHelper;
import com.pelnenex.ui.chat.ChatActivity;
import com.pelnenex.ui.private_chat.IndividualChatActivity;
import com.pusher.client.Pusher;
import com.pusher.client.channel.PrivateChannel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class OnlineTest {

    @After
    public void tearDown() throws Exception {
        // Runs after every test, so each test starts from whatever state TestApp.reset leaves.
        TestApp.reset();
    }

    @Test
    public void onlineActivitiesJoinTheUsersPrivateChannelOnResume() throws Exception {
        User anna = TestApp.signUp("online-anna@example.com", "Anna", "F");
        User me = TestApp.signUp("online-me@example.com", "Mia", "F");
        // The channel name ends in the id of the second user signed up, so that user's channel is
        // the one expected.
        String channel = "private-user-" + me.getId();
        Pusher pusher = ChatHelper.PusherEnum.INSTANCE.getPusher();

        // BaseActivity, with the signed-in user stored.
        ActivityController<ChatActivity> list = Robolectric.buildActivity(ChatActivity.class).create().start();
        // After create and start but before resume, the list has not subscribed yet.
        assertNull(pusher.getPrivateChannel(channel));
        list.resume();
        TestApp.waitFor("the list's private channel", () -> subscribed(pusher, channel));
        list.pause().stop().destroy();
        // Without this unsubscribe, the channel from the list would still be subscribed and the
        // later wait would pass at once.
        pusher.unsubscribe(channel);

        // BaseMvpActivity, with no stored user: the profile is fetched first.
        RuntimeEnvironment.getApplication().getSharedPreferences(PreferencesHelper.PREF_FILE_NAME, Context.MODE_PRIVATE)
                .edit().remove(PreferencesHelper.PREF_SIGNED_IN_USER).commit();
        // setup() carries the activity through create, start and resume in one call.
        Robolectric.buildActivity(IndividualChatActivity.class,
                new Intent().putExtra(IndividualChatActivity.EXTRA_COMPANION, anna)).setup();
        TestApp.waitFor("the chat's private channel", () -> subscribed(pusher, channel));
    }

    /**
     * True only when the client holds the channel and the channel reports being subscribed; a
     * missing channel gives false.
     */
    private static boolean subscribed(Pusher aPusher, String aChannel) {
        PrivateChannel channel = aPusher.getPrivateChannel(aChannel);
        return channel != null && channel.isSubscribed();
    }
}
