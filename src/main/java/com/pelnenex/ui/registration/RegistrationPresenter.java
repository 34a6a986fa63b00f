/*
 * Drives the registration screen: register picks one of two DataManager calls depending on whether
 * a photo is given, delivers results on the Android main thread, and turns completion or the kind
 * of Volley error into a call on the attached RegistrationView. Only the latest Subscription is
 * kept, and detachView unsubscribes it so its callbacks stop once the view is gone. Every view
 * call is guarded by isViewAttached, so results arriving while no view is attached are only
 * logged.
 */
package com.pelnenex.ui.registration;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.pelnenex.api.models.PostAvatarResponse;
import com.pelnenex.api.models.User;
import com.pelnenex.data.DataManager;

import java.io.File;
import java.net.ProtocolException;

import javax.inject.Inject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

/**
 * Presenter for {@link RegistrationView}
 *
 *
 */

public class RegistrationPresenter extends MvpBasePresenter<RegistrationView> {

    private DataManager mDataManager;
    /**
     * Holds the pending registration request; it is replaced on each register call and cancelled
     * in detachView.
     */
    private Subscription mSubscription;

    @Inject
    public RegistrationPresenter(DataManager aDataManager) {
        mDataManager = aDataManager;
    }

    /**
     * Registers a new user, uploading the photo too when one is given.
     */
    public void register(User aUser, File aPhoto) {
        Timber.i("Registering " + aUser.getEmail());
        // isViewAttached check keeps the Presenter independent from the view and its lifecycle.
        if (isViewAttached()) {
            // While a view is attached, each outcome below ends in exactly one further view call:
            // success, hideLoading, the email error or the generic error.
            getView().showLoading();
        }
        // Without a photo only the user is sent; with one, registerUser receives both the user and
        // the file and emits PostAvatarResponse items instead of a User.
        if (aPhoto == null) {
            mSubscription = mDataManager.register(aUser)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<User>() {
                        // Emitted values are ignored; success is signalled by onCompleted alone.
                        @Override
                        public void onNext(User aUser) {
                           // do nothing
                        }

                        @Override
                        public void onCompleted() {
                            if(isViewAttached()) {
                                Timber.i("Registered");
                                getView().registrationSuccessful();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Timber.e(e, "Registration error");
                            if(isViewAttached()) {
                                // A missing connection only clears the loading state and shows no
                                // message; an HTTP 400 ServerError goes to the email field error;
                                // any other failure, including other status codes, shows the
                                // generic error.
                                if(e instanceof NoConnectionError) {
                                    getView().hideLoading();
                                } else if(e instanceof ServerError
                                        && ((ServerError) e).networkResponse.statusCode == 400) {
                                    // Email is occupied.
                                    getView().showEmailError();
                                } else {
                                    getView().showError();
                                }
                            }
                        }
                    });
        } else {
            mSubscription = mDataManager.registerUser(aUser, aPhoto)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<PostAvatarResponse>() {
                        @Override
                        public void onNext(PostAvatarResponse aPostAvatarResponse) {
                            // do nothing
                        }

                        @Override
                        public void onCompleted() {
                            if(isViewAttached()) {
                                Timber.i("Registered");
                                getView().registrationSuccessful();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Timber.e(e, "Registration");
                            if(isViewAttached()) {
                                // In the photo path, a NetworkError whose cause is a
                                // ProtocolException is reported as a successful registration and
                                // skips the checks below; any other NetworkError falls through to
                                // them.
                                if(e instanceof NetworkError) {
                                    if(e.getCause() instanceof ProtocolException) {
                                        Timber.i("Registered");
                                        getView().registrationSuccessful();
                                        return;
                                    }
                                }
                                if(e instanceof NoConnectionError) {
                                    getView().hideLoading();
                                } else if(e instanceof ServerError
                                        && ((ServerError) e).networkResponse.statusCode == 400) {
                                    // Email is occupied.
                                    getView().showEmailError();
                                } else {
                                    getView().showError();
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        // Stops the pending request's callbacks after the view is detached; the field is null if
        // register was never called.
        if (mSubscription != null) mSubscription.unsubscribe();
    }
}
