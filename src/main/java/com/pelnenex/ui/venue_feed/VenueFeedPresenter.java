/*
 * Presenter for the venue feed that asks DataManager for feed messages, the user profile and image
 * uploads, moves each result onto the Android main thread and hands it to the attached view. Each
 * request stores its subscription in the one mSubscription field, so detachView unsubscribes
 * whichever request was started last. Only feed loading has a guard, mIsLoadingMessages, which
 * keeps two feed requests from overlapping. Every callback checks isViewAttached first, because
 * the view can detach while a request is still running.
 */
package com.pelnenex.ui.venue_feed;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.pelnenex.api.models.FeedMessagesResponse;
import com.pelnenex.api.models.PostImageResponse;
import com.pelnenex.api.models.User;
import com.pelnenex.data.DataManager;

import java.io.File;

import javax.inject.Inject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class VenueFeedPresenter extends MvpBasePresenter<VenueFeedView> {

    private DataManager mDataManager;
    /**
     * Starts as an empty CompositeSubscription so detachView can call unsubscribe before any
     * request exists. Each load replaces it.
     */
    private Subscription mSubscription;
    /**
     * Set when a feed request starts and cleared by onNext, onError or detachView. While it is
     * set, new feed requests are refused.
     */
    private boolean mIsLoadingMessages;

    @Inject
    public VenueFeedPresenter(DataManager aDataManager) {
        mDataManager = aDataManager;
        mSubscription = new CompositeSubscription();
    }

    /**
     * The venue id, limit and offset go to DataManager.feed unchanged. A call made while a feed
     * request is in flight is logged and dropped, not queued, so that call's offset is lost.
     */
    public void loadMessages(String aFoursquareId, Integer limit, Integer offset) {

        if (mIsLoadingMessages) {
            Timber.i("loadMessages is called twice, only first load will be performed");
        } else {
            mIsLoadingMessages = true;

            // Switching to the main thread lets the callbacks below touch view widgets directly.
            mSubscription = mDataManager.feed(aFoursquareId, limit, offset)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<FeedMessagesResponse>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            Timber.e(e, "Messages loading error:");
                            if (isViewAttached()) {
                                getView().showError();
                            }

                            // Clearing the flag after a failure lets the caller retry; if it were
                            // skipped, every later loadMessages call would be ignored.
                            mIsLoadingMessages = false;
                        }

                        @Override
                        public void onNext(FeedMessagesResponse aFeedMessagesResponse) {
                            if (isViewAttached()) {
                                getView().feedLoaded(aFeedMessagesResponse);
                            }
                            // The flag is cleared on the first emitted response, not in
                            // onCompleted.
                            mIsLoadingMessages = false;
                        }
                    });
        }

    }

    /**
     * Has no in-flight guard. A second call starts a parallel request and replaces mSubscription,
     * so both results can reach profileLoaded.
     */
    public void loadUserProfile() {
        Timber.i("Loading profile ");
        if (isViewAttached()) {
            getView().showProfileLoading();
        }

        mSubscription = mDataManager.getUserProfile()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<User>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e, "Profile loading error:");
                        if (isViewAttached()) {
                            getView().showError();
                        }
                    }

                    @Override
                    public void onNext(User aUser) {
                        Timber.i("User profile is loaded");
                        if (isViewAttached()) {
                            getView().profileLoaded(aUser);
                        }
                    }
                });
    }

    /**
     * The uploading state is shown before the request starts. Failures go to showImageError rather
     * than the shared showError.
     */
    public void uploadImage(File aFile) {
        if (isViewAttached()) {
            getView().showImageUploading();
        }
        mSubscription = mDataManager.postImage(aFile)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PostImageResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e, "Uploading failed");
                        if (isViewAttached()) {
                            getView().showImageError();
                        }
                    }

                    @Override
                    public void onNext(PostImageResponse aPostImageResponse) {
                        if (isViewAttached()) {
                            // The log line only appears when a view is attached, so a completed
                            // upload with no view leaves no trace here.
                            Timber.i("Uploaded");

                            getView().imageUploadFinished(aPostImageResponse);
                        }
                    }
                });
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        // Unsubscribing stops the main-thread callbacks, so a view that reattaches after this gets
        // no result from the cancelled request; the flag is cleared so that it can load again.
        if (mSubscription != null) mSubscription.unsubscribe();
        mIsLoadingMessages = false;
    }

}
