/*
 * Feeds a RecyclerView with chat messages kept newest-first in one list, and uses a separate
 * layout for messages whose sender id equals the current user's id. Messages enter through
 * addMessages, either directly or via addNewMessage; it drops nulls and uids already in the list,
 * re-sorts by date and redraws everything. onBindViewHolder finds the sender and loads the avatar.
 * It also loads any attached image, scales it to cover a fixed box, clips it to rounded corners
 * and passes taps to the listener. startRefreshing and stopRefreshing run a handler loop that
 * redraws the list every ten seconds.
 */
package com.pelnenex.ui.private_chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.pelnenex.R;
import com.pelnenex.api.models.User;
import com.pelnenex.utils.BitmapUtil;
import com.pelnenex.utils.DateUtils;
import com.pelnenex.utils.TextUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class MessagesAdapter extends RecyclerView.Adapter<MessagesAdapter.MessageViewHolder> {
    private static final int ITEM_TYPE_MESSAGE_NORMAL = 0;
    private static final int ITEM_TYPE_MESSAGE_MINE = 1;

    /**
     * A no-argument Handler is tied to the looper of the thread that builds the adapter, so the
     * refresh runnable runs on that thread.
     */
    private final Handler mHandler = new Handler();

    /**
     * Positions index straight into this list, which addMessages keeps sorted newest-first using
     * Message.compareTo.
     */
    private List<Message> mData = new ArrayList<>();

    private MessageClickListener mListener;
    private int mUserId;
    private List<User> mMembers;

    /**
     * Each run posts itself again, so once started it repeats every 10 seconds until
     * stopRefreshing removes it.
     */
    private Runnable mListRefreshingRunnable = new Runnable() {
        @Override
        public void run() {
            notifyDataSetChanged();
            mHandler.postDelayed(this, 10000L);
        }
    };

    /**
     * Each call starts another chain, so two calls redraw twice per period; removeCallbacks in
     * stopRefreshing removes all pending posts of this runnable at once.
     */
    public void startRefreshing() {
        mHandler.postDelayed(mListRefreshingRunnable, 10000L);
    }

    public void stopRefreshing() {
        mHandler.removeCallbacks(mListRefreshingRunnable);
    }

    public static class MessageViewHolder extends RecyclerView.ViewHolder {

        /**
         * Nullable because the binder looks name up as an optional view, and a layout may not
         * contain it.
         */
        @Nullable
        @Bind(R.id.name)
        TextView mName;

        @Bind(R.id.avatar)
        ImageView mAvatar;

        @Bind(R.id.time)
        TextView mTime;

        @Bind(R.id.message)
        TextView mMessage;

        @Bind(R.id.image)
        ImageView mImage;

        @Bind(R.id.imageProgress)
        ProgressBar mImageProgress;


        public MessageViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public static class Message implements Comparable<Message> {

        public enum MessageType {
            ADMIN,
            USER
        }

        User user;
        Date date;
        String messageText;
        String imageUrl;
        /**
         * Compared with the adapter's mUserId to pick the layout and to find the latest message
         * from another user.
         */
        int userId;
        String msgUid;
        /**
         * ADMIN makes the name view show the admin name string instead of the sender's name.
         */
        MessageType type;

        public Message(String msgUid, Date date, String messageText, String imageUrl, int userId, MessageType type) {
            this.msgUid = msgUid;
            this.date = date;
            this.messageText = messageText;
            this.imageUrl = imageUrl;
            this.userId = userId;
            this.type = type;
        }

        /**
         * Same as the full constructor, but type defaults to USER.
         */
        public Message(String msgUid, Date date, String messageText, String imageUrl, int userId) {
            this.msgUid = msgUid;
            this.date = date;
            this.messageText = messageText;
            this.imageUrl = imageUrl;
            this.userId = userId;
            this.type = MessageType.USER;
        }

        public void setUser(User user) {
            this.user = user;
        }

        /**
         * Reverses the natural date order so sorting puts the newest first; for example, messages
         * at 10:00 and 11:00 sort as 11:00, then 10:00.
         */
        @Override
        public int compareTo(@NonNull Message another) {
            return another.date.compareTo(date);
        }
    }

    /**
     * members is searched by id when a message has no User attached.
     */
    public MessagesAdapter(int userId, MessageClickListener listener, List<User> members) {
        mUserId = userId;
        mListener = listener;
        mMembers = members;
    }

    /**
     * Null messages (events that failed to parse) and messages whose msgUid is already present
     * are skipped. Duplicates within the incoming list
     * itself are not filtered, because msgUids is built only from existing data. After adding, the
     * list is re-sorted newest-first and fully redrawn.
     */
    public void addMessages(List<Message> messages) {
        List<String> msgUids = new ArrayList<>();
        for (Message m : mData) {
            msgUids.add(m.msgUid);
        }
        for (Message m : messages) {
            if (m != null && !msgUids.contains(m.msgUid)) {
                mData.add(m);
            }
        }
        // Collections.sort is stable, so messages with equal dates keep the order in which they
        // were added.
        Collections.sort(mData);
        notifyDataSetChanged();
    }

    /**
     * Stamps the message with the current time and attaches the user, so binding needs no member
     * lookup; a uid already in the list is ignored by addMessages.
     */
    public void addNewMessage(String messageUid, String message, String photoUrl, User user, Message.MessageType type) {
        Date date = new Date();
        Message messageItem = new Message(messageUid, date, message, photoUrl, user.getId(), type);
        messageItem.setUser(user);
        List<Message> messages = new ArrayList<>();
        messages.add(messageItem);
        addMessages(messages);
    }

    /**
     * Same as the overload above, with type left as USER.
     */
    public void addNewMessage(String messageUid, String message, String photoUrl, User user) {
        Date date = new Date();
        Message messageItem = new Message(messageUid, date, message, photoUrl, user.getId());
        messageItem.setUser(user);
        List<Message> messages = new ArrayList<>();
        messages.add(messageItem);
        addMessages(messages);
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    /** Get uid of the latest message from another user or empty string if not found */
    public String getLatestMessageUid() {
        String uid = "";
        for (Message m : mData) {
            if (m.userId != mUserId) {
                uid = m.msgUid;
                break;
            }
        }
        return uid;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with mUserId 7, a message from user 7 gets MINE and one from user 3 gets
        // NORMAL.
        if (mData.get(position).userId == mUserId) {
            return ITEM_TYPE_MESSAGE_MINE;
        }
        return ITEM_TYPE_MESSAGE_NORMAL;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // NORMAL inflates item_message, and every other type (MINE) inflates item_my_message.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType == ITEM_TYPE_MESSAGE_NORMAL ? R.layout.item_message : R.layout.item_my_message, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {

        final Message message = mData.get(position);

        // A User attached to the message wins; otherwise the sender is looked up in mMembers by id
        // and stays null if absent.
        User user = null;
        if (message.user == null) {
            for (User u : mMembers) {
                if (message.userId == u.getId()) {
                    user = u;
                    break;
                }
            }
        } else {
            user = message.user;
        }

        // A sender that is not found, or one with an empty avatar, both lead to the placeholder
        // drawable below.
        String profilePhotoUrl = user == null ? "" : user.getAvatar();

        Context context = holder.mAvatar.getContext();
        if (TextUtils.isEmpty(profilePhotoUrl)) {
            holder.mAvatar.setImageResource(R.drawable.element_user_profile_empty);
        } else {
            Glide.with(context).load(profilePhotoUrl).into(holder.mAvatar);
        }

        // Recomputed on every bind, which is why the periodic notifyDataSetChanged keeps elapsed
        // times current.
        holder.mTime.setText(DateUtils.getElapsedTime(message.date));

        final String imageUrl = message.imageUrl;

        // Tagging the progress bar with this URL lets the load callback tell whether the holder
        // was rebound to another image before the load finished, so a late result does not hide
        // another message's spinner.
        holder.mImageProgress.setTag(imageUrl);

        if (TextUtils.isEmpty(message.messageText)) {
            holder.mMessage.setVisibility(View.GONE);
        } else {
            holder.mMessage.setVisibility(View.VISIBLE);
            holder.mMessage.setText(message.messageText);
        }

        if (TextUtils.isEmpty(imageUrl)) {
            holder.mImage.setVisibility(View.GONE);
            holder.mImageProgress.setVisibility(View.GONE);
        } else {
            holder.mImage.setVisibility(View.VISIBLE);
            holder.mImageProgress.setVisibility(View.VISIBLE);

            final int requiredPhotoWidth = context.getResources().getDimensionPixelSize(R.dimen.image_message_width);
            final int requiredPhotoHeight = context.getResources().getDimensionPixelSize(R.dimen.image_message_height);
            final int cornersRadius = context.getResources().getDimensionPixelSize(R.dimen.image_message_corners);
            final ProgressBar progressBar = holder.mImageProgress;

            Glide.with(context).load(imageUrl).asBitmap().into(new BitmapImageViewTarget(holder.mImage) {
                @Override
                protected void setResource(Bitmap resource) {

                    if (imageUrl.equals(progressBar.getTag())) {
                        progressBar.setVisibility(View.GONE);
                    }

                    // The branches scale the bitmap so that it covers the box. For example, with a
                    // 200x150 box, a 400x400 image gives 200*400 > 150*400 and becomes 200x200. A
                    // 400x100 image fails that test and becomes 600x150. Integer division
                    // truncates.
                    if (resource.getWidth() == requiredPhotoWidth && resource.getHeight() == requiredPhotoHeight) {
                        // already the required size
                    } else if (requiredPhotoWidth * resource.getHeight() > requiredPhotoHeight * resource.getWidth()) {
                        resource = BitmapUtil.scaleBitmap(resource, requiredPhotoWidth, requiredPhotoWidth * resource.getHeight() / resource.getWidth());
                    } else {
                        resource = BitmapUtil.scaleBitmap(resource, resource.getWidth() * requiredPhotoHeight / resource.getHeight(), requiredPhotoHeight);
                    }

                    // The rounded rectangle acts as a mask: SRC_ATOP paints the bitmap only where
                    // the mask is already opaque, so the corners stay transparent.
                    Bitmap croppedBitmap = Bitmap.createBitmap(requiredPhotoWidth, requiredPhotoHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(croppedBitmap);
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    RectF rect = new RectF(0, 0, requiredPhotoWidth, requiredPhotoHeight);
                    canvas.drawRoundRect(rect, cornersRadius, cornersRadius, paint);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
                    // Centres the scaled image so equal overflow is cut from each side; for the
                    // 200x200 image in a 200x150 box, the top is 75 - 100 = -25.
                    canvas.drawBitmap(resource, requiredPhotoWidth / 2 - resource.getWidth() / 2, requiredPhotoHeight / 2 - resource.getHeight() / 2, paint);

                    // getView is holder.mImage, the view passed to this target.
                    getView().setImageBitmap(croppedBitmap);
                }
            });

            // Captures this message's URL, so a tap reports the image currently bound to the
            // holder.
            holder.mImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onImageClicked(imageUrl);
                }
            });
        }

        if (message.type == Message.MessageType.ADMIN) {
            // Only layouts that contain the name view show a name.
            if (holder.mName != null) {
                holder.mName.setText(holder.mName.getContext().getString(R.string.admin_name));
            }
        } else {
            if (holder.mName != null) {
                // Left blank when the sender could not be found in the message or in mMembers.
                holder.mName.setText(user == null ? "" : TextUtil.formatName(user));
            }
        }

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Receives the URL of an attached image that the user tapped.
     */
    public interface MessageClickListener {
        void onImageClicked(String imageUrl);
    }
}
