/*
 * Loads a profile for ProfileView and reports progress, results and failures back to it. The
 * no-argument setUpFields fetches the signed-in user's profile on an IO thread and delivers it on
 * the main thread. The two-argument form fetches a member of a place. Both store their
 * subscription in one field, which detachView unsubscribes, and every callback checks that a view
 * is still attached before touching it. getMyProfile lets the view compare a shown user with the
 * signed-in one.
 */
package com.pelnenex.ui.profile;

import android.support.annotation.Nullable;

import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.pelnenex.api.models.User;
import com.pelnenex.data.DataManager;

import java.io.IOException;

import javax.inject.Inject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class ProfilePresenter extends MvpBasePresenter<ProfileView> {

    private DataManager mDataManager;
    private Subscription mSubscription;

    @Inject
    public ProfilePresenter(DataManager aDataManager) {
        mDataManager = aDataManager;
    }

    public void setUpFields() {
        Timber.i("Loading profile ");

        // The loading dialog opens before subscribing, so each outcome below has to close it
        // again; a loaded profile closes it through the view's image handling.
        if (isViewAttached()) {
            getView().showLoading();
        }

        mSubscription = mDataManager.getUserProfile()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<User>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e, "Profile loading error:");

                        if (isViewAttached()) {
                            // With no connection, the own-profile load only closes the dialog and
                            // shows no message; any other failure shows the error dialog.
                            if (e instanceof NoConnectionError) {
                                getView().hideLoading();
                            } else {
                                getView().showError();
                            }
                        }
                    }

                    @Override
                    public void onNext(User aUser) {
                        Timber.i("User profile is loaded");
                        if (isViewAttached()) {
                            getView().showProfile(aUser, true);
                        }
                    }
                });
    }


    @Nullable
    public User getMyProfile() {
        // Returns null when reading the stored signed-in user throws an IOException, so callers
        // must handle null.
        User me = null;
        try {
            me = mDataManager.getSignedInUser();
        } catch (IOException aE) {
            Timber.e(aE, "User reading from preferences error");
        }
        return me;
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);

        // Null until a load has started; unsubscribing stops callbacks from reaching a view that
        // is no longer attached.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }


    public void setUpFields(String aPlaceId, int aUserId) {
        Timber.i("Loading profile ");

        if (isViewAttached()) {
            getView().showLoading();
        }

        mSubscription = mDataManager.getPlaceMember(aPlaceId, aUserId)
                .subscribe(new Subscriber<User>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e, "Profile loading error:");

                        if (isViewAttached()) {
                            // For a place member, both a lost connection and a 404 from the server
                            // close the dialog and navigate back, since there is no member to
                            // show; other failures show the error dialog.
                            if (e instanceof NoConnectionError) {
                                getView().hideLoading();
                                getView().callOnBackPressed();
                            } else if (e instanceof ServerError && ((ServerError) e).networkResponse.statusCode == 404) {
                                getView().hideLoading();
                                getView().callOnBackPressed();
                            } else {
                                getView().showError();
                            }
                        }
                    }

                    @Override
                    public void onNext(User aUser) {
                        Timber.i("User profile is loaded");
                        if (isViewAttached()) {
                            getView().showProfile(aUser, false);
                        }
                    }
                });
    }
}
