/*
 * Turns the view's selections into sex and atmosphere strings, sends them with the venue ID
 * through DataManager, and reports the outcome to the view on the main thread. Only the latest
 * request is kept in mSubscription, and both a new call and detaching the view cancel it.
 */
package com.pelnenex.ui.rate;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.pelnenex.data.DataManager;

import javax.inject.Inject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class RatePresenter extends MvpBasePresenter<RateView> {

    private DataManager mDataManager;
    private Subscription mSubscription;

    @Inject
    public RatePresenter(DataManager dataManager) {
        mDataManager = dataManager;
    }

    public void rate(String venueId) {
        // Cancels a request that is still running, so repeated submits do not both report back.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }

        // Get user ratings
        String sex = null;
        String atmosphere = null;
        // With no view attached, sex and atmosphere stay null rather than empty, and the request
        // is still sent.
        if (isViewAttached()) {
            getView().showProgress();

            // The checks run in a fixed order, but the view lets each group hold only one choice;
            // when nothing is selected the value is an empty string.
            if (getView().isWomen()) {
                sex = "women";
            } else if (getView().isMen()) {
                sex = "men";
            } else if (getView().isBalance()) {
                sex = "balance";
            } else {
                sex = "";
            }

            if (getView().isChill()) {
                atmosphere = "chill";
            } else if (getView().isLively()) {
                atmosphere = "lively";
            } else {
                atmosphere = "";
            }
        }

        // Results arrive on the Android main thread so the view can be updated, and each emitted
        // result calls rateSubmitted.
        mSubscription = mDataManager.ratePlace(venueId, sex, atmosphere)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e, e.getMessage());
                        // The view may have detached while the request ran, so it is checked again
                        // before use.
                        if (isViewAttached()) {
                            getView().showError();
                        }
                    }

                    @Override
                    public void onNext(String result) {
                        Timber.d("Rate result: " + result);
                        if (isViewAttached()) {
                            getView().rateSubmitted();
                        }
                    }
                });
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        // Unsubscribing on detach stops callbacks once the screen has gone.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }
}
