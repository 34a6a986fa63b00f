package com.pelnenex.chat;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.pelnenex.Companion;
import com.pelnenex.R;
import com.pelnenex.TestApp;
import com.pelnenex.api.models.User;
import com.pelnenex.ui.chat.ChatActivity;
import com.pelnenex.ui.private_chat.IndividualChatActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatListTest {

    @After
    public void tearDown() throws Exception {
        TestApp.reset();
    }

    /**
     * The companion invites aWith, and the reply's id is the chat id.
     */
    private static int startChat(Companion aCompanion, User aWith) throws Exception {
        return aCompanion.rest("POST", "/me/private-chats/", "{\"invitee\": " + aWith.getId() + "}").path("id").asInt();
    }

    @Test
    public void chatsNewestFirstSearchedRefreshedAndOpened() throws Exception {
        Companion anna = new Companion("list-anna@example.com", "Anna");
        Companion boris = new Companion("list-boris@example.com", "Boris");
        // Signed up last, so the app runs as Mia.
        User me = TestApp.signUp("list-me@example.com", "Mia", "F");
        // Boris gives no last name.
        boris.rest("PUT", "/auth/user/", "{\"last_name\": \"\"}");
        int annaChat = startChat(anna, me), borisChat = startChat(boris, me);
        // Both join before saying anything, since say() triggers on the joined channel.
        boris.join("presence-private-for-two-" + borisChat);
        anna.join("presence-private-for-two-" + annaChat);
        anna.say(annaChat, "", "hello", "are you there?");
        // Empty text with an attach makes a photo message, shown as chat_new_photo.
        boris.say(borisChat, "http://127.0.0.1/media/cat.jpg", "");

        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.chat_list);
        // The RecyclerView's children are only the rows laid out.
        TestApp.waitFor("both chats", () -> rows(list).size() == 2);
        // Boris's photo is the newest; each row: name, last message, time, unread count.
        List<String> top = TestApp.texts(list.getChildAt(0)), second = TestApp.texts(list.getChildAt(1));
        assertEquals("Boris", top.get(0));
        assertEquals(activity.getString(R.string.chat_new_photo), top.get(1));
        assertEquals("1", top.get(3));
        // Anna's last name shrinks to an initial, and her unread count of 2 covers both texts.
        assertTrue(String.join("|", second).matches("Anna T\\.\\|are you there\\?\\|\\d+ minutes? ago\\|2"));

        MenuItem search = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        MenuItemCompat.expandActionView(search);
        ((SearchView) MenuItemCompat.getActionView(search)).setQuery("anna t.", true);
        TestApp.waitFor("the search", () -> rows(list).size() == 1 && rows(list).get(0).startsWith("Anna"));

        // A message that arrives later shows after the list's own refresh, the search still applied.
        anna.say(annaChat, "", "still here");
        // Moves the main looper's clock 10 s on so the list's timed refresh runs; nothing pushes
        // the new message to the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        TestApp.waitFor("the refresh", () -> rows(list).size() == 1
                && rows(list).get(0).matches("Anna T\\.\\|still here\\|\\d+ minutes? ago\\|3"));

        list.getChildAt(0).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(IndividualChatActivity.class.getName(), chat.getComponent().getClassName());
        // The row opens the chat with that companion's user as the extra.
        assertEquals(anna.user.getId(), ((User) chat.getSerializableExtra(IndividualChatActivity.EXTRA_COMPANION)).getId());
    }

    private static List<String> rows(RecyclerView aList) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < aList.getChildCount(); i++) {
            // A row's texts joined with "|" for one-line matching.
            rows.add(String.join("|", TestApp.texts(aList.getChildAt(i))));
        }
        return rows;
    }
}
