/*
 * Loads the user profile from DataManager and sends edits back, reporting each stage to the
 * attached ProfileEditView. Each request first calls showLoading. A load then ends in showProfile
 * or showLoadingError, and a save ends in updateSuccessful or showUpdateError. The loaded User is
 * kept in mUser, which the view reads through getUser and edits in place before saving. Every
 * callback checks isViewAttached, because a request can finish after the view has gone. detachView
 * clears mUser and cancels the last request that was started.
 */
package com.pelnenex.ui.profile_edit;

import android.support.annotation.Nullable;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.pelnenex.api.models.PostAvatarResponse;
import com.pelnenex.api.models.User;
import com.pelnenex.data.DataManager;

import java.io.File;

import javax.inject.Inject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class ProfileEditPresenter extends MvpBasePresenter<ProfileEditView> {
    /**
     * Profile from the last successful load; it is null before that load arrives and after
     * detachView.
     */
    private User mUser;

    /**
     * Holds only the most recently started request, since each call overwrites it, so detachView
     * cancels that one alone.
     */
    private Subscription mSubscription;

    private DataManager mDataManager;

    @Inject
    public ProfileEditPresenter(DataManager aDataManager) {
        mDataManager = aDataManager;
    }

    public void setUpFields() {
        Timber.i("Loading profile ");
        if (isViewAttached()) {
            getView().showLoading();
        }
        // The request runs on the io scheduler and its results return on the main thread, so
        // showProfile can touch views directly.
        mSubscription = mDataManager.getUserProfile()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<User>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e, "Profile loading error");
                        if (isViewAttached())
                            getView().showLoadingError();
                    }

                    @Override
                    public void onNext(User aUser) {
                        Timber.i("Profile loaded");
                        // Stored before the view is told, so getUser returns this same object once
                        // the form is filled.
                        mUser = aUser;
                        if (isViewAttached())
                            getView().showProfile(aUser);
                    }
                });
    }

    public void updateProfile(User aUser, File aPhoto) {
        Timber.i("Updating " + aUser.getEmail());
        if (isViewAttached()) {
            getView().showLoading();
        }
        // A null photo sends only the profile fields. Otherwise the photo goes along and the
        // response type becomes PostAvatarResponse. In both branches success is reported from
        // onCompleted, not onNext.
        if (aPhoto == null) {
            // There is no subscribeOn here, so the thread that runs the request depends on the
            // observable DataManager returns.
            mSubscription = mDataManager.updateUserProfile(aUser)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<User>() {
                        @Override
                        public void onCompleted() {
                            if (isViewAttached()) {
                                Timber.i("Updated");
                                getView().updateSuccessful();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (isViewAttached())
                                getView().showUpdateError();
                        }

                        @Override
                        public void onNext(User aUser) {

                        }
                    });
        } else {
            mSubscription = mDataManager.updateUserProfile(aUser, aPhoto)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<PostAvatarResponse>() {
                        @Override
                        public void onCompleted() {
                            if (isViewAttached()) {
                                Timber.i("Updated");
                                getView().updateSuccessful();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Timber.e(e, "Updating failed");
                            if (isViewAttached())
                                getView().showUpdateError();
                        }

                        @Override
                        public void onNext(PostAvatarResponse aPostAvatarResponse) {
                        }
                    });
        }
    }

    public void updateProfileDelPhoto(User aUser) {
        Timber.i("Updating " + aUser.getEmail());
        if (isViewAttached()) {
            getView().showLoading();
        }
        // Sends the profile with the avatar removed, and reports back the same way updateProfile
        // does.
        mSubscription = mDataManager.updateUserProfileDelAvatar(aUser)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        if (isViewAttached()) {
                            Timber.i("Updated");
                            getView().updateSuccessful();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e, "Updating");
                        if (isViewAttached())
                            getView().showUpdateError();
                    }

                    @Override
                    public void onNext(String aResponse) {
                    }
                });
    }

    @Nullable
    public User getUser() {
        return mUser;
    }

    public void setUser(User aUser) {
        mUser = aUser;
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        mUser = null;
        // Unsubscribing stops the pending callbacks of the last request from running after detach.
        if (mSubscription != null) mSubscription.unsubscribe();
    }
}
