/*
 * Shows a user's profile screen: avatar, a blurred copy of the avatar as background, name,
 * check-in count, joined month and year, and chat and settings buttons. With no fragment arguments
 * it shows the signed-in user; with arguments it reads a place id and a user id and shows that
 * place member. On each onResume it asks the presenter to load. The presenter calls back through
 * the view methods here to open or close a progress dialog, show an error, navigate back, or fill
 * in the profile. createPresenter reads mComponent, so injectDependencies must have built it
 * first.
 */
package com.pelnenex.ui.profile;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.pelnenex.InappApplication;
import com.pelnenex.R;
import com.pelnenex.api.models.User;
import com.pelnenex.injection.module.ActivityModule;
import com.pelnenex.ui.base.BaseMvpFragment;
import com.pelnenex.ui.private_chat.IndividualChatActivity;
import com.pelnenex.ui.settings.SettingsActivity;
import com.pelnenex.utils.TextUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import jp.wasabeef.blurry.Blurry;

public class ProfileFragment extends BaseMvpFragment<ProfileView, ProfilePresenter> implements ProfileView {

    /**
     * Argument keys read in onResume; the place id is stored as a String and the user id as an
     * int.
     */
    public static final String EXTRA_PLACE_ID = "com.pelnenex.ui.profile.ProfileFragment.EXTRA_PLACE_ID";
    public static final String EXTRA_USER_ID = "com.pelnenex.ui.profile.ProfileFragment.EXTRA_USER_ID";

    private ProfileComponent mComponent;
    private User mUser;
    /**
     * Starts true and flips to false in onViewCreated when any arguments bundle is present, even
     * an empty one.
     */
    private boolean mIsOwnProfile = true;

    @Bind(R.id.avatar)
    CircleImageView mAvatar;
    @Bind(R.id.main_container)
    FrameLayout mMainContainer;
    @Bind(R.id.background)
    ImageView mBackground;
    @Bind(R.id.user_name)
    TextView mUserName;
    @Bind(R.id.check_in_count)
    TextView mCheckInCount;
    @Bind(R.id.joined_date)
    TextView mJoinedDate;
    @Bind(R.id.button_start_chat)
    Button mButtonStartChat;
    @Bind(R.id.settings)
    ImageView mSettings;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_profile;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Bundle arguments = getArguments();
        if (arguments != null) {
            mIsOwnProfile = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from settings or chat reloads the profile.
        if (mIsOwnProfile) {
            presenter.setUpFields();
        } else {
            // A missing user id falls back to -1 and is passed on as is; a missing place id skips
            // loading entirely and leaves the fields unfilled.
            final int userId = getArguments().getInt(EXTRA_USER_ID, -1);
            final String placeId = getArguments().getString(EXTRA_PLACE_ID);
            if (placeId != null) {
                presenter.setUpFields(placeId, userId);
            }
        }
    }

    @OnClick(R.id.settings)
    void onSettingsClicked() {
        startActivity(new Intent(getActivity(), SettingsActivity.class));
    }

    @Override
    public
    @NonNull
    ProfilePresenter createPresenter() {
        return mComponent.presenter();
    }

    @Override
    public void hideLoading() {
        hideProgressDialog();
    }

    @Override
    public void showError() {
        hideProgressDialog();

        // The alert appears only while the fragment is visible to the user, but the progress
        // dialog is closed either way.
        if (getUserVisibleHint()) {
            new AlertDialog.Builder(getContext())
                    .setTitle(getString(R.string.title_profile))
                    .setMessage(getString(R.string.profile_loading_error))
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }

    @Override
    public void showLoading() {
        if (getUserVisibleHint()) {
            // The indeterminate dialog is dismissed by hideLoading, showError, image load, or back
            // navigation. One still open from an earlier load is closed first, as it is replaced.
            hideProgressDialog();
            mProgressDialog = ProgressDialog.show(getContext(), getString(R.string.title_profile),
                    getString(R.string.loading), true);
        }
    }

    @Override
    public void showProfile(User aUser, boolean aIsMe) {
        // Kept so that startChat can pass the displayed user to the chat screen.
        mUser = aUser;
        showPhoto(aUser.getAvatar());
        mJoinedDate.setText(buildDate(aUser.getDateJoined()));
        mCheckInCount.setText(Integer.toString(aUser.getCheckins()));
        final String userName = TextUtil.formatName(aUser);
        mUserName.setText(userName);

        // For another user, the chat button is made visible only when the signed-in user is known
        // and has a different username; otherwise its visibility is left as it was.
        if (aIsMe) {
            mButtonStartChat.setVisibility(View.INVISIBLE);
            mSettings.setVisibility(View.VISIBLE);
        } else {
            getActivity().setTitle(userName);
            final User me = presenter.getMyProfile();
            if (me != null && !Objects.equals(me.getUsername(), mUser.getUsername())) {
                mButtonStartChat.setVisibility(View.VISIBLE);
            }
            mSettings.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void callOnBackPressed() {
        hideProgressDialog();
        getActivity().onBackPressed();
    }

    private void showPhoto(String aAvatarUrl) {
        // Receives the second load of the avatar into the background view, closes the progress
        // dialog once the image arrives, then blurs the image in place.
        final GlideDrawableImageViewTarget target = new GlideDrawableImageViewTarget(mBackground) {
            @Override
            protected void setResource(GlideDrawable resource) {
                super.setResource(resource);
                hideProgressDialog();

                // Render the loaded image into the drawing cache so Blurry can capture it
                mBackground.setDrawingCacheEnabled(true);
                // UNSPECIFIED specs let the view take its content's natural size, and laying it
                // out at that size gives the drawing cache real dimensions to capture.
                mBackground.measure(
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                );
                mBackground.layout(
                        0,
                        0,
                        mBackground.getMeasuredWidth(),
                        mBackground.getMeasuredHeight()
                );
                mBackground.buildDrawingCache(true);

                // Blurs the captured view with radius 2 after downsampling by a factor of 5, tints
                // it with the accent color, and writes the result back into the same ImageView.
                Blurry.with(getContext())
                        .radius(2)
                        .sampling(5)
                        .color(ContextCompat.getColor(getContext(), R.color.colorAccent))
                        .capture(mBackground)
                        .into(mBackground);
            }

            @Override
            public void onLoadFailed(Exception aE, Drawable aErrorDrawable) {
                super.onLoadFailed(aE, aErrorDrawable);
                // No image will arrive, so the dialog closes here.
                hideProgressDialog();
            }
        };

        // The same URL is loaded twice: once straight into the round avatar and once through the
        // blurring target for the background.
        if (aAvatarUrl != null) {
            Glide.with(this).load(aAvatarUrl).into(mAvatar);
            Glide.with(this).load(aAvatarUrl).into(target);
        } else {
            Glide.with(this).load(R.drawable.element_user_profile_empty).into(mAvatar);
            mBackground.setImageBitmap(null);
            hideProgressDialog();
        }
    }

    @OnClick(R.id.button_start_chat)
    protected void startChat() {
        // Does nothing until showProfile has stored a user with a non-null id.
        if (mUser != null && mUser.getId() != null) {
            final Intent intent = new Intent(getActivity(), IndividualChatActivity.class);
            intent.putExtra(IndividualChatActivity.EXTRA_COMPANION, mUser);
            startActivity(intent);
        }
    }

    @Override
    protected void injectDependencies() {
        mComponent = DaggerProfileComponent.builder()
                .applicationComponent(InappApplication.get(getContext()).getComponent())
                .activityModule(new ActivityModule())
                .build();
    }

    /**
     * Formats a date as the US-English full month name, a space and the year; a date whose
     * Calendar.MONTH is 2 gives "March" followed by its year.
     */
    private String buildDate(Date aDate) {
        final Calendar calendar = Calendar.getInstance();

        calendar.setTime(aDate);

        return calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US)
                + " " + calendar.get(Calendar.YEAR);
    }
}
