/*
 * Base for MVP activities with the same setup as BaseActivity: injection before onCreate, Icepick
 * state, ButterKnife binding, Up navigation and private channel subscription for IOnlineActivity.
 * It adds a shared progress dialog and leaves out search. Unlike BaseActivity, resume starts a
 * profile fetch only when none is pending, and pause clears the reference after cancelling it, so
 * each pause/resume cycle holds at most one fetch.
 */
package com.pelnenex.ui.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;

import butterknife.ButterKnife;

import com.hannesdorfmann.mosby.mvp.MvpActivity;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;
import com.pelnenex.InappApplication;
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

public abstract class BaseMvpActivity<V extends MvpView, P extends MvpPresenter<V>> extends MvpActivity<V, P> {

    /**
     * Created by subclasses; only hidden here, and left alone when null.
     */
    protected ProgressDialog mProgressDialog;
    /**
     * Only assigned for IOnlineActivity; subscribeToPrivateChannel needs it to be non-null.
     */
    protected ChatHelper mChatHelper;
    private Subscription mProfileSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection comes before super.onCreate, so presenter creation in MvpActivity can use
        // injected fields.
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
            // -1 means no stored id was found, which leads to the profile fetch.
            int userId = -1;
            try {
                User user = InappApplication.get(this).getComponent().preferencesHelper().getSignedInUser();
                if (user != null && user.getId() != null) {
                    userId = user.getId();
                }
            } catch (IOException aE) {
                Timber.e(aE, "Failed to get user id");
            }
            // A fetch starts only if none is already pending. When one is pending and no id is
            // known, the else branch runs with -1.
            if (userId == -1 && mProfileSubscription == null) {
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
        if (this instanceof IOnlineActivity && mProfileSubscription != null) {
            mProfileSubscription.unsubscribe();
            // Clearing the reference lets the next resume start a fresh fetch.
            mProfileSubscription = null;
        }
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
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
        // The Up button navigates to the declared parent; every other item goes to the superclass.
        boolean result = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;

        }
        return result;
    }

    protected void hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Empty hook that subclasses override to inject their dependencies before super.onCreate runs.
     */
    protected void injectDependencies() {
    }

    /**
     * Subscribes to this user's private channel through ChatHelper; every callback is left empty.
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
