/*
 * Sends a password reset request for an email and reports the outcome to the attached view on the
 * main thread. The view is checked before each callback because the request can finish after the
 * view detaches. detachView cancels the pending request.
 */
package com.pelnenex.ui.password_recovery;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.pelnenex.data.DataManager;

import javax.inject.Inject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class PasswordRecoveryPresenter extends MvpBasePresenter<PasswordRecoveryView> {

    private Subscription mSubscription;
    private DataManager mDataManager;

    @Inject
    public PasswordRecoveryPresenter(DataManager aDataManager) {
        mDataManager = aDataManager;
    }

    public void resetPassword(String email) {
        Timber.i("Resetting " + email);
        if (isViewAttached()) {
            getView().showLoading();
        }

        // Success is signalled by completion rather than by an emitted value, so the String
        // response is ignored.
        mSubscription = mDataManager.resetPassword(email)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        if (isViewAttached()) {
                            Timber.i("Password has been reset");
                            getView().resetSuccessful();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e.getMessage());
                        if (isViewAttached()) {
                            getView().showError();
                        }
                    }

                    @Override
                    public void onNext(String response) {
                    }
                });
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        // Only the most recent request is held, so if resetPassword ran twice, the earlier request
        // is not cancelled here.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }
}
