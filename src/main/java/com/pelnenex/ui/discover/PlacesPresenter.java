/*
 * Loads places, place details, the user's current venue and join results through DataManager, and
 * reports them to an attached PlacesView on the main thread. showPlaces, showPlaceDetails, join
 * and whereAmI each cancel the subscription held in mSubscription first. The first three store
 * their new subscription there, and detachView cancels it. Every callback checks isViewAttached,
 * because results can arrive after the view is gone. getIconResourceId picks each place's map pin
 * from its categories and its atmosphere and sex ratings.
 */
package com.pelnenex.ui.discover;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.pelnenex.R;
import com.pelnenex.api.models.FourSquare;
import com.pelnenex.api.models.FourSquareCategory;
import com.pelnenex.api.models.Photo;
import com.pelnenex.api.models.PlaceDetail;
import com.pelnenex.api.models.PlacesResponse;
import com.pelnenex.data.DataManager;
import com.pelnenex.ui.model.Place;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class PlacesPresenter extends MvpBasePresenter<PlacesView> {
    private DataManager mDataManager;
    /**
     * Holds the latest stored request; starting a new one cancels it, so a newer search drops the
     * results of an older one.
     */
    private Subscription mSubscription;

    @Inject
    public PlacesPresenter(DataManager aDataManager) {
        mDataManager = aDataManager;
    }

    /**
     * Location and query go unchanged to DataManager.getPlaces; MapFragment calls this again on
     * every location or query update.
     */
    public void showPlaces(final LatLng aLocation, String aSearchQuery) {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        // observeOn moves the callbacks to the main thread, so the view is only touched there.
        mSubscription = mDataManager.getPlaces(aLocation, aSearchQuery).observeOn(
                AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<PlacesResponse>>() {
            @Override
            public void onCompleted() {
                // Completion logs the load and lets the view finish the batch.
                Timber.d("Places loaded");
                if (isViewAttached()) {
                    getView().placesUpdateEnd();
                }
            }

            @Override
            public void onError(Throwable e) {
                // The error is logged with its message before the view is told.
                Timber.e(e, e.getMessage());
                if (isViewAttached()) {
                    getView().showError();
                }
            }

            @Override
            public void onNext(List<PlacesResponse> aPlaces) {
                if (isViewAttached()) {
                    // Each emitted list replaces the previous one: the view clears its markers
                    // before the new places are added.
                    getView().placesUpdateStart();
                }
                for (PlacesResponse place : aPlaces) {
                    // Checked for each place, since the view can detach partway through the list.
                    if (isViewAttached()) {
                        Place p = new Place();
                        p.setFoursquareId(place.getFoursquareId());
                        p.setName(place.getName());
                        // With no location, both the address and the location stay null, and
                        // MapFragment.showPlace then skips the place.
                        p.setAddress(place.getFoursquare().getLocation() != null
                                ? place.getFoursquare().getLocation().getAddress() : null);
                        // The pin resource is chosen per place from its category and ratings.
                        p.setPinResourceId(getIconResourceId(place));
                        if (place.getFoursquare().getLocation() != null) {
                            p.setLocation(new LatLng(place.getFoursquare().getLocation().getLat(),
                                    place.getFoursquare().getLocation().getLng()));

                        }
                        p.setMenCount(place.getMaleMembersCount());
                        p.setWomenCount(place.getFemaleMembersCount());

                        getView().showPlace(p);
                    }
                }
            }
        });

    }

    public void showPlaceDetails(String aFoursquareId) {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        // Details reuse showPlace with a Place that carries only the photo prefix and suffix; both
        // stay unset when there is no FourSquare data or no best photo.
        mSubscription = mDataManager.getPlaceDetails(aFoursquareId).observeOn(
                AndroidSchedulers.mainThread()).subscribe(new Subscriber<PlaceDetail>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Timber.e(e, e.getMessage());
                if (isViewAttached()) {
                    getView().showError();
                }
            }

            @Override
            public void onNext(PlaceDetail aPlace) {
                Timber.d(aPlace.toString());
                if (isViewAttached()) {
                    Place p = new Place();
                    FourSquare f = aPlace.getFoursquare();
                    if (f != null) {
                        Photo bestPhoto = f.getBestPhoto();
                        if (bestPhoto != null) {
                            p.setPhotoPrefix(bestPhoto.getPrefix());
                            p.setPhotoSuffix(bestPhoto.getSuffix());
                        }

                    }

                    getView().showPlace(p);
                }

            }
        });
    }

    public void whereAmI() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }

        // Completion and errors are ignored here; only a non-null venue reaches the view.
        mDataManager.whereAmI().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PlacesResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(PlacesResponse aPlacesResponse) {
                        if (aPlacesResponse != null && isViewAttached()) {
                            getView().startVenueOverview(aPlacesResponse);
                        }
                    }
                });
    }

    public void join(String aFoursquareId) {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }

        // Any emitted value counts as a successful join.
        mSubscription = mDataManager.joinPlace(aFoursquareId).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                               @Override
                               public void onCompleted() {

                               }

                               @Override
                               public void onError(Throwable e) {
                                   Timber.e(e, e.getMessage());
                                   if (isViewAttached()) {
                                       getView().showError();
                                   }
                               }

                               @Override
                               public void onNext(Object aObject) {
                                   if (isViewAttached()) {
                                       getView().joinPlace();
                                   }
                               }
                           }
                );
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        // Cancels the stored request on detach, so its callbacks stop.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }

    /**
     * Picks a pin in three tiers. A place in the category with the listed id uses the ic_pin_gay_*
     * pins: no atmosphere gives the neutral pin for M, W or B, and otherwise
     * ic_pin_gay_neutral_in. Atmosphere L or C together with M, W or B gives the live or chill
     * pin, and any other atmosphere returns ic_pin_gay_neutral_in. Example: atmosphere C, sex W
     * gives ic_pin_gay_chill_female.
     */
    private int getIconResourceId(PlacesResponse aPlace) {
        int resourceId = R.drawable.ic_pin_gay_neutral_in;
        for (FourSquareCategory category : aPlace.getFoursquare().getCategories()) {
            if (!Objects.equals(category.getId(), "4bf58dd8d48988d1d8941735"))
                continue;

            // A null atmosphere takes the neutral branch, which keeps the switch below from
            // running on null.
            String atmosphere = aPlace.getRatingAtmosphere();
            // A null sex becomes an empty string, because a switch on a null String throws; the
            // empty string matches no case.
            String sex = aPlace.getRatingSex() == null ? "" : aPlace.getRatingSex();
            if (atmosphere == null) {
                resourceId = R.drawable.ic_pin_gay_neutral_in;
                switch (sex) {
                    case "M":
                        resourceId = R.drawable.ic_pin_gay_neutral_male;
                        break;
                    case "W":
                        resourceId = R.drawable.ic_pin_gay_neutral_female;
                        break;
                    case "B":
                        resourceId = R.drawable.ic_pin_gay_neutral_mixed;
                        break;
                }
                return resourceId;
            }
            switch (atmosphere) {
                case "L":
                    switch (sex) {
                        case "M":
                            resourceId = R.drawable.ic_pin_gay_live_male;
                            return resourceId;
                        case "W":
                            resourceId = R.drawable.ic_pin_gay_live_female;
                            return resourceId;
                        case "B":
                            resourceId = R.drawable.ic_pin_gay_live_mixed;
                            return resourceId;
                        default:
                            // This continue applies to the category loop, not the switch. L or C
                            // with an unmatched sex moves on to the next category, and after the
                            // last one to the tiers below. Example: atmosphere L and sex null in
                            // the listed category end at ic_pin_neutral.
                            continue;
                    }
                case "C":
                    switch (sex) {
                        case "M":
                            resourceId = R.drawable.ic_pin_gay_chill_male;
                            return resourceId;
                        case "W":
                            resourceId = R.drawable.ic_pin_gay_chill_female;
                            return resourceId;
                        case "B":
                            resourceId = R.drawable.ic_pin_gay_chill_mixed;
                            return resourceId;
                        default:
                            continue;
                    }
            }
            return resourceId;
        }
        // Other places get a lively or chill pin only when both ratings hold a known code.
        if ("L".equals(aPlace.getRatingAtmosphere())) {
            if ("M".equals(aPlace.getRatingSex())) {
                return R.drawable.ic_pin_lively_male;
            } else if ("W".equals(aPlace.getRatingSex())) {
                return R.drawable.ic_pin_lively_female;
            } else if ("B".equals(aPlace.getRatingSex())) {
                return R.drawable.ic_pin_lively_mixed;
            }
        } else if ("C".equals(aPlace.getRatingAtmosphere())) {
            if ("M".equals(aPlace.getRatingSex())) {
                return R.drawable.ic_pin_chill_male;
            } else if ("W".equals(aPlace.getRatingSex())) {
                return R.drawable.ic_pin_chill_female;
            } else if ("B".equals(aPlace.getRatingSex())) {
                return R.drawable.ic_pin_chill_mixed;
            }
        }
        // No atmosphere-specific pin matched: fall back to the neutral pins
        resourceId = R.drawable.ic_pin_neutral;
        // Example: atmosphere null and sex B give ic_pin_neutral_mixed; sex null stays
        // ic_pin_neutral.
        if ("M".equals(aPlace.getRatingSex())) {
            resourceId = R.drawable.ic_pin_neutral_male;
        } else if ("W".equals(aPlace.getRatingSex())) {
            resourceId = R.drawable.ic_pin_neutral_female;
        } else if ("B".equals(aPlace.getRatingSex())) {
            resourceId = R.drawable.ic_pin_neutral_mixed;
        }

        return resourceId;
    }
}
