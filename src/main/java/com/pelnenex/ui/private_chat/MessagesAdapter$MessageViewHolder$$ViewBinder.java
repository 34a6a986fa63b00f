/*
 * Fills the six view fields of a MessagesAdapter.MessageViewHolder by looking up their ids in the
 * given source, and clears them again in unbind. Five ids are looked up as required views, but
 * name is looked up as optional, so a layout without that id leaves mName null instead of failing.
 */
package com.pelnenex.ui.private_chat;

import android.view.View;

import butterknife.ButterKnife;

import com.pelnenex.R;

public class MessagesAdapter$MessageViewHolder$$ViewBinder<T extends MessagesAdapter.MessageViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.avatar, "field 'mAvatar'");
    target.mAvatar = finder.castView(view, R.id.avatar, "field 'mAvatar'");
    view = finder.findRequiredView(source, R.id.time, "field 'mTime'");
    target.mTime = finder.castView(view, R.id.time, "field 'mTime'");
    view = finder.findRequiredView(source, R.id.message, "field 'mMessage'");
    target.mMessage = finder.castView(view, R.id.message, "field 'mMessage'");
    view = finder.findRequiredView(source, R.id.image, "field 'mImage'");
    target.mImage = finder.castView(view, R.id.image, "field 'mImage'");
    view = finder.findRequiredView(source, R.id.imageProgress, "field 'mImageProgress'");
    target.mImageProgress = finder.castView(view, R.id.imageProgress, "field 'mImageProgress'");
    // A missing name view is allowed here, so any code that uses mName must null-check it first,
    // as onBindViewHolder does.
    view = finder.findOptionalView(source, R.id.name, null);
    target.mName = finder.castView(view, R.id.name, "field 'mName'");
  }

  /**
   * Nulling every field drops the holder's references to the bound views.
   */
  @Override public void unbind(T target) {
    target.mAvatar = null;
    target.mTime = null;
    target.mMessage = null;
    target.mImage = null;
    target.mImageProgress = null;
    target.mName = null;
  }
}
