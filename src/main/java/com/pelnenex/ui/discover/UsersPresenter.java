/*
 * Loads the users for one place through DataManager and hands the results to the attached
 * UsersView on the main thread. Each emitted response becomes a showUsers call, completion becomes
 * usersEnd, and a failure is logged and becomes showError. Detaching the view cancels the request.
 */
package com.pelnenex.ui.discover;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.pelnenex.api.models.UsersResponse;
import com.pelnenex.data.DataManager;

import javax.inject.Inject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class UsersPresenter extends MvpBasePresenter<UsersView> {

    private Subscription mSubscription;
    private DataManager mDataManager;

    @Inject
    public UsersPresenter(DataManager aDataManager) {
        mDataManager = aDataManager;
    }

    /**
     * Only the latest subscription is kept, and each callback checks isViewAttached so nothing is
     * sent to a view that has gone.
     */
    public void showUsers(String aFoursquareId) {
        mSubscription = mDataManager.getUsers(aFoursquareId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UsersResponse>() {
                    @Override
                    public void onCompleted() {
                        Timber.d("Users loaded");
                        if (isViewAttached()) getView().usersEnd();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e, e.getMessage());
                        if (isViewAttached()) getView().showError();
                    }

                    @Override
                    public void onNext(UsersResponse aUsers) {
                        if (isViewAttached()) getView().showUsers(aUsers.getResults());
                    }
                });
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        // Unsubscribing stops further callbacks; the null check covers a detach before showUsers
        // was ever called.
        if (mSubscription != null) mSubscription.unsubscribe();
    }
}
