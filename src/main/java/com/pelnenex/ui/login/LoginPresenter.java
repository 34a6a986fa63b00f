/*
 * Sends the sign-in request through DataManager and turns its outcome into LoginView calls, with
 * results delivered on the Android main thread. Each view call is guarded by isViewAttached, and
 * detachView unsubscribes the pending request.
 */
package com.pelnenex.ui.login;

import android.support.annotation.Nullable;

import com.android.volley.NoConnectionError;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.pelnenex.api.models.LoginRequest;
import com.pelnenex.api.models.User;
import com.pelnenex.data.DataManager;

import javax.inject.Inject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class LoginPresenter extends MvpBasePresenter<LoginView> {

    private DataManager mDataManager;
    /**
     * Holds the latest sign-in subscription; each call to signIn replaces it.
     */
    private Subscription mSubscription;

    @Inject
    public LoginPresenter(DataManager aDataManager) {
        mDataManager = aDataManager;
    }

    public void signIn(LoginRequest aLoginRequest) {
        Timber.i("Signing in: " + aLoginRequest.getEmail());

        if (isViewAttached()) {
            getView().showLoading();
        }

        mSubscription = mDataManager.getAccessToken(aLoginRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<User>() {
                    @Override
                    public void onCompleted() {
                        if (isViewAttached()) {
                            Timber.i("Signed in");
                            getView().loginSuccessful();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e.getMessage());
                        if (isViewAttached()) {
                            // A Volley NoConnectionError only hides the progress dialog and shows
                            // no error; any other failure goes to showError.
                            if (e instanceof NoConnectionError) {
                                getView().hideLoading();
                            } else {
                                getView().showError();
                            }
                        }
                    }

                    @Override
                    public void onNext(User aUser) {
                    }
                });
    }

    @Nullable
    public String getAccessToken() {
        // The fragment goes to the main screen only when this is non-null.
        return mDataManager.getAccessToken();
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        // Stops delivery of a pending sign-in result once the view is gone.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }
}
