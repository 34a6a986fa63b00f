/*
 * Drives a private chat screen: it starts or quits a chat, loads the user profile, pages chat
 * messages and uploads images. Each of these is a DataManager request observed on the main thread.
 * All five requests store their subscription in the single mSubscription field, so each new
 * request replaces the previous handle and detachView cancels only the latest one. Every callback
 * checks that a view is still attached, because an earlier request that was not cancelled can
 * still call back after detach. Message loading also uses a flag that allows only one page request
 * at a time.
 */
package com.pelnenex.ui.private_chat;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.pelnenex.api.models.PostImageResponse;
import com.pelnenex.api.models.PrivateChat;
import com.pelnenex.api.models.PrivateMessagesResponse;
import com.pelnenex.api.models.User;
import com.pelnenex.data.DataManager;

import java.io.File;

import javax.inject.Inject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class ChatPresenter extends MvpBasePresenter<ChatView> {

    /**
     * Holds the handle of the most recently started request only; earlier requests keep running
     * without a handle.
     */
    private Subscription mSubscription;
    private DataManager mDataManager;
    /**
     * True from the start of a page request until it delivers a page or fails, or until detachView
     * clears it.
     */
    private boolean mIsLoadingMessages;

    @Inject
    public ChatPresenter(DataManager aDataManager) {
        mDataManager = aDataManager;
    }

    /**
     * Unlike loadUserProfile and quitChat, this shows no loading indicator first, yet it still
     * calls finishedLoading when the chat arrives.
     */
    public void startChat(int aInviteeId) {
        mSubscription = mDataManager.startPrivateChat(aInviteeId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PrivateChat>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e, e.getMessage());
                        if (isViewAttached()) {
                            getView().showError();
                        }
                    }

                    @Override
                    public void onNext(PrivateChat aPrivateChat) {
                        if (isViewAttached()) {
                            getView().chatStarted(aPrivateChat);
                            // The end of loading is reported from onNext, because onCompleted does
                            // nothing.
                            getView().finishedLoading();
                        }
                    }
                });
    }

    public void loadUserProfile() {
        Timber.i("Loading profile ");
        if (isViewAttached()) {
            getView().showLoading();
        }

        // Loading is shown before the request and ended in onNext. If the request fails, the view
        // gets showError but not finishedLoading.
        mSubscription = mDataManager.getUserProfile()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<User>() {
                    @Override
                    public void onCompleted() {}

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
                            getView().finishedLoading();
                        }
                    }
                });
    }

    /**
     * On failure the view gets both the general showError and the quit-specific showQuitError.
     */
    public void quitChat(int aChatId) {
        if (isViewAttached()) {
            getView().showLoading();
        }

        mSubscription = mDataManager.quitPrivateChat(aChatId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e, "Chat quit error");
                        if (isViewAttached()) {
                            getView().showError();
                            getView().showQuitError();
                        }
                    }

                    @Override
                    public void onNext(String aResult) {
                        Timber.i("Chat quit result: " + aResult);
                        if (isViewAttached()) {
                            getView().chatQuit();
                        }
                    }
                });
    }

    /**
     * Overlapping calls are dropped, not queued. For example, calling loadMessages(id, 20, 0) and
     * then loadMessages(id, 20, 20) before the first page arrives skips the second call, so the
     * caller must call again after messagesLoaded.
     */
    public void loadMessages(int aChatId, int aLimit, int aOffset) {
        if (mIsLoadingMessages) {
            Timber.i("loadMessages is called twice, only first load will be performed");
            return;
        }

        mIsLoadingMessages = true;
        mSubscription = mDataManager.privateMessages(aChatId, aLimit, aOffset)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PrivateMessagesResponse>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e, "Chat messages error");
                        if (isViewAttached()) {
                            getView().showError();
                        }
                        // The flag is cleared even when no view is attached, so the next page
                        // request is allowed after a failure.
                        mIsLoadingMessages = false;
                    }

                    @Override
                    public void onNext(PrivateMessagesResponse aPrivateMessagesResponse) {
                        if (isViewAttached()) {
                            getView().messagesLoaded(aPrivateMessagesResponse);
                        }
                        // The flag is cleared only after messagesLoaded returns, so a load
                        // requested from inside messagesLoaded is still dropped.
                        mIsLoadingMessages = false;
                    }
                });
    }

    /**
     * Image uploads report through their own showImageLoading, showImageError and
     * imageUploadFinished calls, not the general loading and error ones.
     */
    public void uploadImage(File aFile) {
        if (isViewAttached()) {
            getView().showImageLoading();
        }

        mSubscription = mDataManager.postImage(aFile)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PostImageResponse>() {
                    @Override
                    public void onCompleted() {}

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
                            Timber.i("Uploaded");
                            getView().imageUploadFinished(aPostImageResponse);
                        }
                    }
                });
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        // Cancels just the last request started. A page load cancelled here never calls back, so
        // the flag is cleared here to let the next load run.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        mIsLoadingMessages = false;
    }
}
