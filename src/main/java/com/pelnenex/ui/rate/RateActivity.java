/*
 * Screen for rating a place by choosing at most one sex option and at most one atmosphere option,
 * then submitting or skipping. The place comes from the launching intent or from saved state.
 * Selections live only in the views' selected flags, which the presenter reads through RateView
 * when rate is called. The main button's label decides the action. On success, or on skip, the
 * screen opens the venue screen for the same place and closes itself.
 */
package com.pelnenex.ui.rate;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelnenex.InappApplication;
import com.pelnenex.R;
import com.pelnenex.injection.module.ActivityModule;
import com.pelnenex.ui.base.BaseMvpActivity;
import com.pelnenex.ui.base.IOnlineActivity;
import com.pelnenex.ui.discover.checkin.CheckinActivity;
import com.pelnenex.ui.model.Place;
import com.pelnenex.ui.venue.VenueActivity;

import icepick.State;

public class RateActivity extends BaseMvpActivity<RateView, RatePresenter> implements RateView, IOnlineActivity {

    @Bind(R.id.progress)
    ProgressBar mProgressBar;
    @Bind(R.id.women)
    TextView mWomenView;
    @Bind(R.id.balance)
    TextView mBalanceView;
    @Bind(R.id.men)
    TextView mMenView;
    @Bind(R.id.chill)
    TextView mChillView;
    @Bind(R.id.lively)
    TextView mLivelyView;
    @Bind(R.id.button)
    TextView mButton;

    @State
    Place mPlace;

    private RateComponent mComponent;

    @Override
    @NonNull
    public RatePresenter createPresenter() {
        // Uses the component that injectDependencies builds, so mComponent must be set before this
        // is called.
        return mComponent.presenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // Without the place extra mPlace stays null unless restored, and submit would fail on
        // getFoursquareId.
        if(intent.hasExtra(CheckinActivity.PLACE_EXTRA)) {
            mPlace = (Place) intent.getSerializableExtra(CheckinActivity.PLACE_EXTRA);
        }
    }

    @OnClick(R.id.button)
    void onButtonClicked() {
        // The action follows the label that updateMainButton last set: the skip text skips, and
        // any other text submits.
        if (mButton.getText().equals(getString(R.string.rate_btn_skip))) {
            skip();
        } else {
            submit();
        }
    }

    @OnClick({R.id.women, R.id.balance, R.id.men})
    void onSexClicked(View view) {
        ratingViewClicked(view, new TextView[]{mWomenView, mBalanceView, mMenView});
    }

    @OnClick({R.id.chill, R.id.lively})
    void onAtmosphereClicked(View view) {
        ratingViewClicked(view, new TextView[] {mChillView, mLivelyView});
    }

    /**
     * Selects the clicked view and deselects the rest of its group, and clicking a view that is
     * already selected clears it, so each group ends with zero or one selection. Example: with men
     * selected, tapping women selects women and clears men, and tapping women again leaves the
     * group empty.
     */
    private void ratingViewClicked(View view, TextView[] adjacentViews) {
        for (TextView adjacentView : adjacentViews) {
            final boolean selected = adjacentView.getId() == view.getId();
            if (selected && adjacentView.isSelected()) {
                adjacentView.setSelected(false);
            } else {
                adjacentView.setSelected(selected);
            }
        }

        updateMainButton();
    }

    private void updateMainButton() {
        boolean sexChosen = false;
        // Checks all five options across both groups, so choosing only an atmosphere still
        // switches the button to submit.
        for (TextView sexButton : new TextView[]{mWomenView, mBalanceView, mMenView, mChillView, mLivelyView}) {
            sexChosen |= sexButton.isSelected();
        }

        mButton.setText(sexChosen ? R.string.rate_btn_submit : R.string.rate_btn_skip);
    }

    @Override
    public void showProgress() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError() {
        // Only hides the progress bar, so the selections and the button label stay as they were.
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void rateSubmitted() {
        mProgressBar.setVisibility(View.GONE);
        // Passes the same place on to the venue screen, and finishing removes this screen so back
        // does not return to it.
        Intent intent = new Intent(this, VenueActivity.class);
        intent.putExtra(VenueActivity.EXTRA_PLACE, mPlace);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean isMen() {
        return mMenView.isSelected();
    }

    @Override
    public boolean isWomen() {
        return mWomenView.isSelected();
    }

    @Override
    public boolean isBalance() {
        return mBalanceView.isSelected();
    }

    @Override
    public boolean isChill() {
        return mChillView.isSelected();
    }

    @Override
    public boolean isLively() {
        return mLivelyView.isSelected();
    }

    @Override
    protected void injectDependencies() {
        // Builds the per-activity component on top of the application's component, and
        // createPresenter draws the presenter from it.
        mComponent = DaggerRateComponent.builder()
                .applicationComponent(InappApplication.get(this).getComponent())
                .activityModule(new ActivityModule())
                .build();
    }

    /**
     * Skipping sends nothing and goes straight to the venue screen, as if a rating had succeeded.
     */
    private void skip() {
        rateSubmitted();
    }

    private void submit() {
        // The presenter reads the selections back through the is methods and answers with
        // rateSubmitted or showError.
        presenter.rate(mPlace.getFoursquareId());
    }
}
