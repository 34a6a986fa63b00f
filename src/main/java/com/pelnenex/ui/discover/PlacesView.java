/*
 * Callbacks PlacesPresenter uses to drive the map screen: placesUpdateStart precedes a batch of
 * showPlace calls, and placesUpdateEnd follows on completion.
 */
package com.pelnenex.ui.discover;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.pelnenex.api.models.PlacesResponse;
import com.pelnenex.ui.model.Place;

public interface PlacesView extends MvpView {
    void placesUpdateStart();
    void showPlace(Place aPlace);
    void joinPlace();
    void placesUpdateEnd();
    void showError();

    void startVenueOverview(PlacesResponse aPlacesResponse);
}
