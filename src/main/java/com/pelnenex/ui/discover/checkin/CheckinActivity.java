/*
 * Shows one place, taken from the launching intent or from restored state, with its name, address,
 * pin, men and women counts and a photo cut to a frame shape, and lets the user check in there. A
 * tap on a check-in control asks PlacesPresenter to join the place. joinPlace then opens
 * RateActivity with the place and closes this screen, while a tap on the outer layout just closes
 * it. The photo load and the check-in share one progress bar, tracked by two flags, so whichever
 * finishes first leaves it showing for the other.
 */
package com.pelnenex.ui.discover.checkin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.pelnenex.InappApplication;
import com.pelnenex.R;
import com.pelnenex.api.models.PlacesResponse;
import com.pelnenex.injection.module.ActivityModule;
import com.pelnenex.ui.base.BaseMvpActivity;
import com.pelnenex.ui.base.IOnlineActivity;
import com.pelnenex.ui.discover.DaggerPlacesComponent;
import com.pelnenex.ui.discover.PlacesComponent;
import com.pelnenex.ui.discover.PlacesPresenter;
import com.pelnenex.ui.discover.PlacesView;
import com.pelnenex.ui.model.Place;
import com.pelnenex.ui.rate.RateActivity;
import com.pelnenex.utils.BitmapUtil;

import icepick.State;

import java.util.Locale;

import timber.log.Timber;

public class CheckinActivity extends BaseMvpActivity<PlacesView, PlacesPresenter>
        implements PlacesView, IOnlineActivity {
    /**
     * Intent key used both to receive the place here and to pass it on to RateActivity.
     */
    public final static String PLACE_EXTRA = "place";

    private PlacesComponent mPlacesComponent;

    @Bind(R.id.photo)
    ImageView mPhoto;

    @Bind(R.id.name)
    TextView mName;

    @Bind(R.id.address)
    TextView mAddress;

    @Bind(R.id.men_count)
    TextView mMenCount;

    @Bind(R.id.women_count)
    TextView mWomenCount;

    @Bind(R.id.pin)
    ImageView mPin;

    @Bind(R.id.progress)
    ProgressBar mProgressBar;

    /**
     * Kept across recreation by the Icepick state helper, as a Serializable.
     */
    @State
    Place mPlace;

    /**
     * Set only when showPlace starts loading a photo URL, and cleared in the bitmap callback.
     */
    private boolean mLoadingImage;
    /**
     * True from checkIn until joinPlace or showError; the progress bar is hidden only once both
     * flags are false.
     */
    private boolean mCheckingIn;

    @OnClick(R.id.layout)
    void onOutsideClick() {
        finish();
    }

    @OnClick({ R.id.checkin_label, R.id.circle, R.id.pin })
    void checkIn() {
        mCheckingIn = true;
        mProgressBar.setVisibility(View.VISIBLE);
        // mCheckingIn is set first, so a photo that finishes meanwhile leaves the progress bar
        // visible.
        presenter.join(mPlace.getFoursquareId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkin);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // Without this extra, mPlace must already hold a restored value, or the calls below throw
        // NullPointerException.
        if (intent.hasExtra(PLACE_EXTRA)) {
            mPlace = (Place) intent.getSerializableExtra(PLACE_EXTRA);
        }

        mName.setText(mPlace.getName());
        mAddress.setText(mPlace.getAddress());
        mPin.setImageResource(mPlace.getPinResourceId());
        mMenCount.setText(String.valueOf(mPlace.getMenCount()));
        mWomenCount.setText(String.valueOf(mPlace.getWomenCount()));
        showPlace(mPlace);

        if (!TextUtils.isEmpty(mPlace.getPhotoPrefix()) &&
                !TextUtils.isEmpty(mPlace.getPhotoSuffix())) {
            showPlace(mPlace);
        } else {
            // no photo known yet, request the place details
            presenter.showPlaceDetails(mPlace.getFoursquareId());
        }
    }

    /**
     * mPlacesComponent is set only in injectDependencies, so that must run before this.
     */
    @NonNull @Override public PlacesPresenter createPresenter() {
        return mPlacesComponent.presenter();
    }

    @Override protected void injectDependencies() {
        mPlacesComponent = DaggerPlacesComponent.builder()
                .applicationComponent(InappApplication.get(this).getComponent())
                .activityModule(new ActivityModule())
                .build();
    }

    @Override public void placesUpdateStart() {

    }

    @Override public void showPlace(Place aPlace) {
        final int requiredPhotoWidth;
        final int requiredPhotoHeight;

        // Target size in pixels; the URL and the composite both use it.
        requiredPhotoWidth = getResources().getDimensionPixelSize(R.dimen.photo_width);
        requiredPhotoHeight = getResources().getDimensionPixelSize(R.dimen.photo_height);

        String prefix = aPlace.getPhotoPrefix();
        String suffix = aPlace.getPhotoSuffix();
        String url;
        BitmapRequestBuilder bitmapRequestBuilder;

        if (!TextUtils.isEmpty(prefix) && !TextUtils.isEmpty(suffix)) {
            mLoadingImage = true;
            mProgressBar.setVisibility(View.VISIBLE);

            // Puts the size between the two parts: prefix "p/", 300 by 200 and suffix ".jpg" give
            // "p/300x200.jpg". Locale.US keeps the digits ASCII.
            url = String.format(Locale.US, "%s%dx%d%s", prefix, requiredPhotoWidth, requiredPhotoHeight, suffix);
            Timber.i("URL " + url);
            // Writing the parts back into mPlace means they travel with it to RateActivity and
            // into saved state.
            mPlace.setPhotoPrefix(prefix);
            mPlace.setPhotoSuffix(suffix);

            bitmapRequestBuilder = Glide.with(this)
                    .load(url)
                    .asBitmap();
        } else {
            // Without photo parts the frame image itself is loaded, so the same compositing runs
            // on the placeholder and the progress bar is not shown.
            Timber.i("EMPTY");
            bitmapRequestBuilder = Glide.with(this)
                    .load(R.drawable.element_venue_empty_cut)
                    .asBitmap();
        }

        bitmapRequestBuilder
                .into(new BitmapImageViewTarget(mPhoto) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // Resizes a mismatched bitmap so it lines up pixel for pixel with the
                        // output canvas.
                        if (resource.getWidth() != requiredPhotoWidth || resource.getHeight() != requiredPhotoHeight) {
                            resource = BitmapUtil.scaleBitmap(resource, requiredPhotoWidth, requiredPhotoHeight);
                        }

                        // composite image with frame
                        Bitmap output = Bitmap.createBitmap(requiredPhotoWidth, requiredPhotoHeight, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(output);
                        Paint paint = new Paint();
                        paint.setAntiAlias(true);

                        // The cast requires element_venue_empty_cut to be a bitmap drawable.
                        Bitmap frame = ((BitmapDrawable) getResources().getDrawable(R.drawable.element_venue_empty_cut)).getBitmap();
                        // scale now
                        if (frame.getWidth() != requiredPhotoWidth || frame.getHeight() != requiredPhotoHeight) {
                            frame = BitmapUtil.scaleBitmap(frame, requiredPhotoWidth, requiredPhotoHeight);
                        }

                        // The frame is drawn first because SRC_ATOP then paints the photo only
                        // where the frame is opaque and keeps the frame's alpha, so the photo
                        // takes the frame's outline; the reverse order would clip the frame to the
                        // photo.
                        canvas.drawBitmap(frame, 0, 0, paint);
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
                        canvas.drawBitmap(resource, 0, 0, paint);

                        mPhoto.setImageBitmap(output);

                        mLoadingImage = false;
                        // The bar stays visible if a check-in started while the photo was loading.
                        if (!mCheckingIn) mProgressBar.setVisibility(View.GONE);
                    }
                });
    }

    @Override public void joinPlace() {
        Intent intent = new Intent(this, RateActivity.class);
        intent.putExtra(PLACE_EXTRA, mPlace);
        startActivity(intent);
        finish();
        // The flag and the bar are still reset after finish, because finish does not end this
        // method.
        mCheckingIn = false;
        if (!mLoadingImage) mProgressBar.setVisibility(View.GONE);
    }

    @Override public void placesUpdateEnd() {

    }

    @Override public void showError() {
        mCheckingIn = false;
        // The bar stays up while the photo is still loading.
        if (!mLoadingImage) mProgressBar.setVisibility(View.GONE);
    }

    @Override public void startVenueOverview(PlacesResponse aPlacesResponse) {

    }
}
