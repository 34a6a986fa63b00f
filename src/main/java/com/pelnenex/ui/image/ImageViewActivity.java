/*
 * Image viewer that reads a URL, loads it with Glide into an image view, and shows a progress bar
 * while the download runs. onCreate binds the views first, then picks the URL and starts the load.
 * A Glide listener then hides the progress bar and either shows an error dialog or attaches
 * PhotoView zoom once the image is ready. onDestroy releases the Glide request and the zoom
 * attacher.
 */
package com.pelnenex.ui.image;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pelnenex.R;
import com.pelnenex.ui.base.BaseActivity;
import com.pelnenex.ui.base.IOnlineActivity;

import icepick.State;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageViewActivity extends BaseActivity implements IOnlineActivity {

    /**
     * Intent extra key that carries the image URL to display.
     */
    public static final String EXTRA_URL = "com.pelnenex.ui.image.ImageViewActivity.url";

    @Bind(R.id.image)
    ImageView mImageView;

    @State
    String mImageUrl;

    @Bind(R.id.progress)
    ProgressBar mProgressBar;

    private PhotoViewAttacher mPhotoViewAttacher;

    @Override
    public void onCreate(Bundle aSavedInstanceState) {
        super.onCreate(aSavedInstanceState);
        setContentView(R.layout.activity_image_view);
        ButterKnife.bind(this);

        // An extra in the launching intent overrides any value already held in mImageUrl.
        if (getIntent().hasExtra(EXTRA_URL)) {
            mImageUrl = getIntent().getStringExtra(EXTRA_URL);
        }

        // A null or empty URL skips loading entirely and only hides the progress bar.
        if (!TextUtils.isEmpty(mImageUrl)) {
            mProgressBar.setVisibility(View.VISIBLE);

            Glide.with(this)
                 .load(mImageUrl)
                 .listener(new RequestListener<String, GlideDrawable>() {
                     @Override
                     public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                         new AlertDialog.Builder(ImageViewActivity.this)
                                 .setTitle(getString(R.string.download_image_error_title))
                                 .setMessage(getString(R.string.download_image_error_message))
                                 .setPositiveButton(android.R.string.ok, null)
                                 .show();

                         mProgressBar.setVisibility(View.GONE);
                         // Returning false lets Glide go on with its default failure handling for
                         // the target.
                         return false;
                     }

                     @Override
                     public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                         mProgressBar.setVisibility(View.GONE);
                         // The attacher is created only after the drawable arrives, so zoom is set
                         // up on a view that already has content; returning false still lets Glide
                         // put the drawable into mImageView.
                         mPhotoViewAttacher = new PhotoViewAttacher(mImageView);
                         return false;
                     }
                 }).into(mImageView);
        } else {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Free up resources.
        Glide.clear(mImageView);

        // The attacher exists only if a load succeeded, hence the null check.
        if (mPhotoViewAttacher != null) {
            mPhotoViewAttacher.cleanup();
            mPhotoViewAttacher = null;
        }

        super.onDestroy();
    }
}
