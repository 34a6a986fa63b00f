/*
 * Shows a place's overview. The name and address from the fragment arguments appear at once. Every
 * resume then asks the presenter for the place's details and members, which replace the texts, set
 * the activity title and fill a four-column grid of member avatars. Tapping a member starts
 * ProfileActivity for that place and member, and the leave button asks the presenter to quit the
 * place, after which placeQuit finishes the activity. The spinner shows while a request runs and
 * hides on error or when the members arrive.
 */
package com.pelnenex.ui.venue_overview;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.mikepenz.fastadapter.adapters.FastItemAdapter;
import com.pelnenex.InappApplication;
import com.pelnenex.R;
import com.pelnenex.api.models.PlaceDetail;
import com.pelnenex.api.models.User;
import com.pelnenex.injection.module.ActivityModule;
import com.pelnenex.ui.base.BaseMvpFragment;
import com.pelnenex.ui.model.Place;
import com.pelnenex.ui.profile.ProfileActivity;
import com.pelnenex.ui.venue.VenueActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The place's name and address and the avatars of its members; a member opens their profile.
 */
public class VenueOverviewFragment extends BaseMvpFragment<VenueOverviewView, VenueOverviewPresenter>
        implements VenueOverviewView {
    /**
     * Column count of the members grid; with 10 members, the rows hold 4, 4 and 2.
     */
    private static final int MEMBERS_COLUMNS = 4;

    @Bind(R.id.name)
    TextView mName;
    @Bind(R.id.address)
    TextView mAddress;
    @Bind(R.id.members)
    RecyclerView mMembersList;
    @Bind(R.id.progress)
    ProgressBar mProgressBar;

    private VenueOverviewComponent mComponent;
    private FastItemAdapter<UsersRecycleItem> mAdapter;
    private Place mPlace;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_venue_overview;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The place from the arguments fills the texts before any request, so the screen is not
        // blank while the details load.
        mPlace = (Place) getArguments().getSerializable(VenueActivity.EXTRA_PLACE);
        mName.setText(mPlace.getName());
        mAddress.setText(mPlace.getAddress());

        mAdapter = new FastItemAdapter<>();
        // aItem.mId is the member id set in showMembers; returning true marks the click as
        // handled.
        mAdapter.withOnClickListener((aView, aAdapter, aItem, aPosition) -> {
            startActivity(ProfileActivity.getStartIntent(getContext(), mPlace.getFoursquareId(), aItem.mId));
            return true;
        });
        mMembersList.setLayoutManager(new GridLayoutManager(getContext(), MEMBERS_COLUMNS));
        mMembersList.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume, so members who came or left meanwhile show up.
        presenter.loadPlace(mPlace.getFoursquareId());
    }

    @OnClick(R.id.leave)
    void onLeaveClicked() {
        // The spinner stays until placeQuit closes the activity or showError hides it.
        presenter.quitPlace(mPlace.getFoursquareId());
    }

    @Override
    protected void injectDependencies() {
        mComponent = DaggerVenueOverviewComponent.builder()
                .applicationComponent(InappApplication.get(getContext()).getComponent())
                .activityModule(new ActivityModule())
                .build();
    }

    @Override
    @NonNull
    public VenueOverviewPresenter createPresenter() {
        return mComponent.presenter();
    }

    @Override
    public void showLoading() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError() {
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void showPlace(PlaceDetail aPlace) {
        mName.setText(aPlace.getName());
        // The address is replaced only when the details carry a Foursquare location; otherwise the
        // one from the arguments stays.
        if (aPlace.getFoursquare() != null && aPlace.getFoursquare().getLocation() != null) {
            mAddress.setText(aPlace.getFoursquare().getLocation().getAddress());
        }
        getActivity().setTitle(aPlace.getName());
    }

    @Override
    public void showMembers(List<User> aMembers) {
        List<UsersRecycleItem> items = new ArrayList<>();
        for (User member : aMembers) {
            items.add(new UsersRecycleItem(member.getAvatar(), member.getId()));
        }
        // set replaces the whole list, so members who left since the last load disappear.
        mAdapter.set(items);
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void placeQuit() {
        getActivity().finish();
    }
}
