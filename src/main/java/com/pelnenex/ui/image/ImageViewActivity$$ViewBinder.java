/*
 * Finds the image view and progress bar by resource id, casts them into the activity's fields, and
 * sets both fields back to null on unbind.
 */
package com.pelnenex.ui.image;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.pelnenex.R;

public class ImageViewActivity$$ViewBinder<T extends com.pelnenex.ui.image.ImageViewActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing from the layout; the quoted field name only
    // labels that failure message.
    view = finder.findRequiredView(source, R.id.image, "field 'mImageView'");
    target.mImageView = finder.castView(view, R.id.image, "field 'mImageView'");
    view = finder.findRequiredView(source, R.id.progress, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.progress, "field 'mProgressBar'");
  }

  @Override public void unbind(T target) {
    target.mImageView = null;
    target.mProgressBar = null;
  }
}
