/*
 * Runs the overview screen's requests on DataManager and delivers their results on the main
 * thread. loadPlace starts the details and members requests side by side, and either may reach the
 * view first; quitPlace reports success through placeQuit. Any failure is logged and shown through
 * showError, and each result is passed on only if a view is still attached.
 */
package com.pelnenex.ui.venue_overview;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.pelnenex.data.DataManager;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

/**
 * Loads a place's details and members and leaves the place; every request is cancelled when the
 * view detaches.
 */
public class VenueOverviewPresenter extends MvpBasePresenter<VenueOverviewView> {

    private DataManager mDataManager;
    private CompositeSubscription mSubscriptions = new CompositeSubscription();

    @Inject
    public VenueOverviewPresenter(DataManager aDataManager) {
        mDataManager = aDataManager;
    }

    public void loadPlace(String aFoursquareId) {
        if (isViewAttached()) {
            getView().showLoading();
        }

        mSubscriptions.add(mDataManager.getPlaceDetails(aFoursquareId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aPlace -> {
                    if (isViewAttached()) {
                        getView().showPlace(aPlace);
                    }
                }, this::onError));

        // The members request does not wait for the details. showMembers, not showPlace, hides the
        // spinner, so it stays until the members arrive or either request fails.
        mSubscriptions.add(mDataManager.getPlaceMembers(aFoursquareId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aUsersResponse -> {
                    if (isViewAttached()) {
                        getView().showMembers(aUsersResponse.getResults());
                    }
                }, this::onError));
    }

    public void quitPlace(String aFoursquareId) {
        if (isViewAttached()) {
            getView().showLoading();
        }

        mSubscriptions.add(mDataManager.quitPlace(aFoursquareId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aResult -> {
                    // The result is only logged; any emitted value counts as success.
                    Timber.i("Place quit result: %s", aResult);
                    if (isViewAttached()) {
                        getView().placeQuit();
                    }
                }, this::onError));
    }

    /**
     * Both loadPlace requests share this handler, so a failure of either hides the spinner even
     * while the other is still running.
     */
    private void onError(Throwable aE) {
        Timber.e(aE, "Venue overview request failed");
        if (isViewAttached()) {
            getView().showError();
        }
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        // clear() rather than unsubscribe(), so the presenter can still start requests after the
        // view comes back.
        mSubscriptions.clear();
    }
}
