/*
 * Shows users as round avatar images and reports taps on them. Callers append batches with
 * addUsers or empty the list with clear, and both redraw every row. Each row's root view is used
 * directly as an ImageView whose picture Glide loads and cuts to a circle. A click hands the User
 * at the row's current position to the UserClickListener given at construction.
 */
package com.pelnenex.ui.discover;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.pelnenex.R;
import com.pelnenex.api.models.User;

import java.util.ArrayList;
import java.util.List;

public class UsersAdapter extends RecyclerView.Adapter<UsersAdapter.UserViewHolder> {

    private Context mContext;
    /**
     * Backing list, created empty in the constructor; it is the only source for getItemCount and
     * for binding.
     */
    private List<User> mUsers;
    UserClickListener mListener;

    public UsersAdapter(Context aContext, UserClickListener aListener) {
        mContext = aContext;
        mUsers = new ArrayList<>();
        mListener = aListener;
    }

    /**
     * Appends rather than replaces, so repeated calls accumulate batches; a null list makes addAll
     * throw.
     */
    public void addUsers(List<User> aUsers) {
        mUsers.addAll(aUsers);
        notifyDataSetChanged();
    }

    public void clear() {
        mUsers.clear();
        notifyDataSetChanged();
    }

    @Override public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_image, parent, false);
        return new UserViewHolder(itemView);
    }

    @Override public void onBindViewHolder(final UserViewHolder holder, int position) {
        final String url = mUsers.get(position).getAvatar();

        // The cast requires the root of item_image to be an ImageView, otherwise binding throws
        // ClassCastException.
        final ImageView imageView = (ImageView) holder.itemView;
        // Reset to the blank picture first, because a recycled view may still show the previous
        // user's avatar or still be loading it.
        Glide.clear(imageView);
        imageView.setImageResource(R.drawable.elem_profilepic_blank);

        // A null or empty avatar URL leaves the blank picture in place.
        if (!TextUtils.isEmpty(url)) {
            Glide.with(mContext)
                    .load(url)
                    .asBitmap()
                    .centerCrop()
                    .into(new BitmapImageViewTarget(imageView) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            // Overriding setResource swaps Glide's plain bitmap for a circular
                            // drawable built from the same centre-cropped bitmap.
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            imageView.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        }

        // A new listener is set on every bind and replaces the one from the row's previous use.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the position at click time rather than capturing the bound one, so clicks
                // stay correct after items shift; a row with no position yet is ignored.
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    mListener.onUserClicked(mUsers.get(position));
                }
            }
        });
    }

    @Override public int getItemCount() {
        return mUsers.size();
    }

    public static class UserViewHolder extends RecyclerView.ViewHolder {
        public UserViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface UserClickListener {
        void onUserClicked(User aUser);
    }
}
