/*
 * Sets up the toolbar with an Up arrow and adds a ChatFragment to the container on first creation.
 * The options menu puts a search view in the toolbar through BaseActivity's setupSearchView.
 */
package com.pelnenex.ui.chat;

import android.app.SearchManager;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.pelnenex.R;
import com.pelnenex.ui.base.BaseActivity;
import com.pelnenex.ui.base.IOnlineActivity;

/**
 * The list of one-to-one chats; the toolbar search filters it through ChatFragment's receiver.
 */
public class ChatActivity extends BaseActivity implements IOnlineActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        // Must come before getSupportActionBar() below, which then returns this toolbar.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setTitle(R.string.title_chats);
        // Up goes to the parent named in the manifest, through BaseActivity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Only on a fresh start. After recreation the fragment manager restores the earlier
        // ChatFragment, and adding another one would stack two in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new ChatFragment())
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu aMenu) {
        getMenuInflater().inflate(R.menu.search, aMenu);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(aMenu.findItem(R.id.action_search));
        // The search action's view is a support SearchView, so it is read through MenuItemCompat
        // and handed to BaseActivity to configure.
        setupSearchView(searchView, (SearchManager) getSystemService(SEARCH_SERVICE), false);
        // Returning true makes the inflated menu show.
        return true;
    }
}
