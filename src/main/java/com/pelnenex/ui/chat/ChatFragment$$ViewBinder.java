/*
 * Copies the chat list and progress bar out of the fragment's layout into ChatFragment's fields
 * with findRequiredView and castView. unbind sets both fields back to null so the fragment stops
 * referencing them.
 */
package com.pelnenex.ui.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.pelnenex.R;

public class ChatFragment$$ViewBinder<T extends ChatFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.chat_list, "field 'mChatsList'");
        target.mChatsList = finder.castView(view, R.id.chat_list, "field 'mChatsList'");
        view = finder.findRequiredView(source, R.id.progress, "field 'mProgressBar'");
        target.mProgressBar = finder.castView(view, R.id.progress, "field 'mProgressBar'");
    }

    /**
     * Clears the same two fields that bind sets.
     */
    @Override public void unbind(T target) {
        target.mChatsList = null;
        target.mProgressBar = null;
    }
}
