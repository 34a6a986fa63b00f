/*
 * FastAdapter list item that shows one user's avatar in a circular image. getType and getLayoutRes
 * tell the adapter which view type to use and which layout to inflate. The ViewHolder looks up the
 * image view once per inflated row. bindView then loads the avatar URL with Glide, or a bundled
 * empty-profile drawable when the URL is null.
 */
package com.pelnenex.ui.venue_overview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bumptech.glide.Glide;
import com.pelnenex.R;
import com.mikepenz.fastadapter.items.AbstractItem;

import de.hdodenhof.circleimageview.CircleImageView;

public class UsersRecycleItem extends AbstractItem<UsersRecycleItem, UsersRecycleItem.ViewHolder>{

    public String mImageUrl;
    public int mId;

    public UsersRecycleItem (String aImageUrl, int aId) {
        mImageUrl = aImageUrl;
        mId = aId;
    }

    @Override
    public int getType() {
        // FastAdapter separates view holders by this type, so it must differ from the type of
        // every other item kind in the same adapter.
        return R.id.venue_user_item_id;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_venue_user;
    }

    @Override
    public void bindView(ViewHolder holder){
        super.bindView(holder);
        // Both branches load into the same view. Because Glide replaces any earlier request on
        // that view, a recycled row never keeps the previous user's avatar.
        if (mImageUrl != null) {
            Glide.with(holder.mImageView.getContext())
                    .load(mImageUrl)
                    .into(holder.mImageView);
        } else {
            Glide.with(holder.mImageView.getContext())
                    .load(R.drawable.element_user_profile_empty)
                    .into(holder.mImageView);
        }

    }


    protected static class ViewHolder extends RecyclerView.ViewHolder {
        protected CircleImageView mImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            // The cast requires user_image in item_venue_user to be a CircleImageView; any other
            // view type throws ClassCastException when the row is created.
            mImageView = (CircleImageView) itemView.findViewById(R.id.user_image);
        }
    }
}
