/*
 * Callbacks the overview presenter uses to show loading, errors, the place's details and members,
 * and that the place was left.
 */
package com.pelnenex.ui.venue_overview;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.pelnenex.api.models.PlaceDetail;
import com.pelnenex.api.models.User;

import java.util.List;

public interface VenueOverviewView extends MvpView {
    void showLoading();

    void showError();

    void showPlace(PlaceDetail aPlace);

    /**
     * Ends the loading started by showLoading.
     */
    void showMembers(List<User> aMembers);

    void placeQuit();
}
