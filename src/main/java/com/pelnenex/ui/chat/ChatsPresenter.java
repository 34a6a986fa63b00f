/*
 * Loads the private chats from DataManager and delivers them to the attached ChatsView on the main
 * thread. Only one load subscription is kept, and both a new request and detachView cancel it.
 * Results and errors reach the view only while it is attached.
 */
package com.pelnenex.ui.chat;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.pelnenex.api.models.PrivateChatsResponse;
import com.pelnenex.data.DataManager;

import javax.inject.Inject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class ChatsPresenter extends MvpBasePresenter<ChatsView> {

    private Subscription mSubscription;
    private DataManager mDataManager;

    @Inject
    public ChatsPresenter(DataManager aDataManager) {
        mDataManager = aDataManager;
    }

    /**
     * Each call cancels a load still running from the one before, so with the 5-second refresh
     * detachView has only the newest request to cancel.
     */
    public void showIndividualChats() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        mSubscription = mDataManager.getIndividualChats()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PrivateChatsResponse>() {
                    @Override
                    public void onCompleted() {
                        // Logs only; the view is updated in onNext.
                        Timber.e("Loaded chats");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e, e.getMessage());
                        // Without an attached view the error is only logged.
                        if (isViewAttached()) {
                            getView().showError();
                        }
                    }

                    @Override
                    public void onNext(PrivateChatsResponse aPrivateChatsResponse) {
                        // Hands over only the results list of the response.
                        if (isViewAttached()) {
                            getView().showChats(aPrivateChatsResponse.getResults());
                        }
                    }
                });
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        // Cancels the pending load so that no response arrives after the view is gone.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }
}
