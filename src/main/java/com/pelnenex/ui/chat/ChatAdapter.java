/*
 * Shows private chats in a RecyclerView, newest activity first, and narrows them by a search on
 * the companion's name. updateData copies and sorts the incoming chats into mData, then runs the
 * shared ChatFilter. The filter builds the matching subset on a background thread and publishes it
 * into mFilteredData, which is the only list that binding and item counts read. Each row shows the
 * avatar, a shortened name, a preview of the last message, the elapsed time, an unread count and
 * an online dot. A click passes that row's chat to the registered listener.
 */
package com.pelnenex.ui.chat;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.pelnenex.R;
import com.pelnenex.api.models.PrivateChat;
import com.pelnenex.api.models.User;
import com.pelnenex.utils.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatViewHolder> implements Filterable {

    /**
     * Full sorted list, and the only source the filter reads; updateData swaps in a new list
     * rather than editing this one.
     */
    List<PrivateChat> mData = new ArrayList<>();
    /**
     * The displayed subset; publishResults clears and refills this same list on the main thread.
     */
    List<PrivateChat> mFilteredData = new ArrayList<>();

    OnChatClickListener mChatClickListener;

    ChatFilter mFilter = new ChatFilter(this);

    /**
     * Compares chat2 to chat1, so the order is descending: a chat whose last message is from today
     * sorts above one last active yesterday.
     */
    Comparator<PrivateChat> mChatsComparator =
            (aChat1, aChat2) -> getDisplayDate(aChat2).compareTo(getDisplayDate(aChat1));

    public void updateData(List<PrivateChat> aData, String aFilter) {
        // A new list replaces mData, so a filter pass still reading the old one on its background
        // thread never sees it change.
        List<PrivateChat> data = new ArrayList<>(aData);
        Collections.sort(data, mChatsComparator);
        mData = data;
        // A null query becomes "", and every name contains "", so all chats pass.
        getFilter().filter(aFilter == null ? "" : aFilter);
        // mFilteredData still holds the previous result here; publishResults notifies again once
        // the new subset is in.
        notifyDataSetChanged();
    }

    public void setChatClickListener(OnChatClickListener aChatClickListener) {
        mChatClickListener = aChatClickListener;
    }

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_chat, parent, false);

        return new ChatViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ChatViewHolder holder, int position) {

        // Positions index the filtered list, matching getItemCount.
        final PrivateChat chat = mFilteredData.get(position);
        final User companion = chat.getCompanion();

        // An empty or missing avatar URL loads the empty-profile drawable instead.
        if (!TextUtils.isEmpty(companion.getAvatar())) {
            Glide.with(holder.itemView.getContext())
                    .load(chat.getCompanion().getAvatar())
                    .into(holder.mAvatar);
        } else {
            Glide.with(holder.itemView.getContext())
                    .load(R.drawable.element_user_profile_empty)
                    .into(holder.mAvatar);
        }

        // Shows the first name plus the last initial, e.g. "Anna Smith" becomes "Anna S."; without
        // a last name the first name alone.
        holder.mName.setText(TextUtils.isEmpty(companion.getLastName()) ? companion.getFirstName()
                : String.format("%s %s.",
                companion.getFirstName(),
                companion.getLastName().substring(0, 1)));

        // Preview order: the message text if any; otherwise the new-photo string when there is an
        // attachment; otherwise empty.
        if (chat.getLastMessage() == null) {
            holder.mMessage.setText("");
        } else {
            String msg = "";
            if (!TextUtils.isEmpty(chat.getLastMessage().getMessage())) {
                msg = chat.getLastMessage().getMessage();
            } else if (!TextUtils.isEmpty(chat.getLastMessage().getAttach())) {
                msg = holder.itemView.getResources().getString(R.string.chat_new_photo);
            }
            holder.mMessage.setText(msg);
        }

        // Uses the same date as the sort, so the times down the list never increase.
        holder.mTime.setText(DateUtils.getElapsedTime(getDisplayDate(chat)));

        // INVISIBLE keeps the badge's space in the layout, unlike the online dot below, which uses
        // GONE.
        if (chat.getNewMessagesCount() > 0) {
            holder.mMessagesCount.setText(String.valueOf(chat.getNewMessagesCount()));
            holder.mMessagesCount.setVisibility(View.VISIBLE);
        } else {
            holder.mMessagesCount.setVisibility(View.INVISIBLE);
        }

        holder.mOnline.setVisibility(companion.getOnline() ? View.VISIBLE : View.GONE);

        // Each bind sets a new listener that captures this row's chat, so a recycled view never
        // opens the chat it showed before.
        holder.itemView.setOnClickListener(view -> {
            if (mChatClickListener != null) {
                mChatClickListener.onChatClicked(chat);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFilteredData.size();
    }

    @Override
    public Filter getFilter() {
        // One filter for every call: a later request cancels one still pending, and results are
        // published in the order they were asked for.
        return mFilter;
    }

    /**
     * Falls back to the chat's creation date when it has no last message yet.
     */
    private Date getDisplayDate(PrivateChat aChat) {
        return aChat.getLastMessage() == null
                ? aChat.getCreated()
                : aChat.getLastMessage().getCreated();
    }

    /**
     * ButterKnife.bind fills the annotated fields from the row view when the holder is built.
     */
    public static class ChatViewHolder extends RecyclerView.ViewHolder {

        public ChatViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Bind(R.id.avatar)
        ImageView mAvatar;

        @Bind(R.id.online_indicator)
        ImageView mOnline;

        @Bind(R.id.name)
        TextView mName;

        @Bind(R.id.message)
        TextView mMessage;

        @Bind(R.id.messages_count)
        TextView mMessagesCount;

        @Bind(R.id.time)
        TextView mTime;
    }

    /**
     * Filters by companion name; the results replace mAdapter's displayed list.
     */
    public static class ChatFilter extends Filter {

        ChatAdapter mAdapter;

        public ChatFilter(ChatAdapter aAdapter) {
            mAdapter = aAdapter;
        }

        /**
         * Runs on a background thread; updateData replaces mData instead of changing it, so the
         * list read here stays as it was.
         */
        @Override
        protected FilterResults performFiltering(CharSequence aCharSequence) {

            // Lowercased and trimmed. A trailing dot is dropped so that a query typed like a shown
            // name still matches: "Anna S." becomes "anna s", which "anna smith" contains.
            String lcSearchQuery = aCharSequence.toString().toLowerCase().trim();

            if (lcSearchQuery.endsWith(".")) {
                lcSearchQuery = lcSearchQuery.substring(0, lcSearchQuery.length() - 1);
            }

            final FilterResults results = new FilterResults();
            final List<PrivateChat> filteredList = new ArrayList<>();

            for (final PrivateChat chat: mAdapter.mData) {
                // Matches against the full first and last name, not the shortened name shown in
                // the row.
                final String fullName = chat.getCompanion().getFirstName() +
                        " " + chat.getCompanion().getLastName();
                if (fullName.toLowerCase().contains(lcSearchQuery)) {
                    filteredList.add(chat);
                }
            }

            results.values = filteredList;
            results.count = filteredList.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence aCharSequence, FilterResults aFilterResults) {
            // Runs on the main thread and refills the list in place, so the adapter keeps the same
            // list object.
            mAdapter.mFilteredData.clear();
            //noinspection unchecked
            mAdapter.mFilteredData.addAll((ArrayList) aFilterResults.values);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Receives the chat of a clicked row.
     */
    public interface OnChatClickListener {
        void onChatClicked(PrivateChat aChat);
    }
}
