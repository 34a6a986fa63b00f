/*
 * Callbacks for rating progress, errors and success, plus queries for which rating options are
 * selected.
 */
package com.pelnenex.ui.rate;

import com.hannesdorfmann.mosby.mvp.MvpView;

public interface RateView extends MvpView {
    void showProgress();
    void showError();
    void rateSubmitted();
    boolean isMen();
    boolean isWomen();
    boolean isBalance();
    boolean isChill();
    boolean isLively();
}
