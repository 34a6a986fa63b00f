/*
 * Copies six views out of a chat row's layout into the fields of a ChatViewHolder, and clears them
 * again. bind looks up each id with findRequiredView, casts the view to the field's type and
 * stores it. unbind sets every field back to null, so the holder stops referencing the row's
 * views.
 */
package com.pelnenex.ui.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelnenex.R;

public class ChatAdapter$ChatViewHolder$$ViewBinder<T extends com.pelnenex.ui.chat.ChatAdapter.ChatViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted field name goes with each id so that a missing view or a failed cast reports
        // which field could not be filled.
        view = finder.findRequiredView(source, R.id.avatar, "field 'mAvatar'");
        target.mAvatar = finder.castView(view, R.id.avatar, "field 'mAvatar'");
        view = finder.findRequiredView(source, R.id.online_indicator, "field 'mOnline'");
        target.mOnline = finder.castView(view, R.id.online_indicator, "field 'mOnline'");
        view = finder.findRequiredView(source, R.id.name, "field 'mName'");
        target.mName = finder.castView(view, R.id.name, "field 'mName'");
        view = finder.findRequiredView(source, R.id.message, "field 'mMessage'");
        target.mMessage = finder.castView(view, R.id.message, "field 'mMessage'");
        view = finder.findRequiredView(source, R.id.messages_count, "field 'mMessagesCount'");
        target.mMessagesCount = finder.castView(view, R.id.messages_count, "field 'mMessagesCount'");
        view = finder.findRequiredView(source, R.id.time, "field 'mTime'");
        target.mTime = finder.castView(view, R.id.time, "field 'mTime'");
    }

    /**
     * Clears the same six fields that bind sets.
     */
    @Override public void unbind(T target) {
        target.mAvatar = null;
        target.mOnline = null;
        target.mName = null;
        target.mMessage = null;
        target.mMessagesCount = null;
        target.mTime = null;
    }
}
