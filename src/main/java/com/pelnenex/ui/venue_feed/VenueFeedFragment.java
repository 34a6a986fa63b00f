/*
 * Shows a place's chat feed. On start it subscribes to the place's room channel; once subscribed
 * it finds the signed-in user, from preferences or through the presenter, builds the message
 * adapter and asks for the newest page of 50. Messages arriving on the channel are added to the
 * adapter, older pages come in through pull-to-refresh, and feedLoaded turns each page into
 * adapter items. Sent text or an uploaded image goes out on the channel and is added locally at
 * once. mUser and mAdapter stay null until a user is known, and the click handlers and channel
 * callbacks check them before use.
 */
package com.pelnenex.ui.venue_feed;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.OnClick;

import com.pelnenex.InappApplication;
import com.pelnenex.R;
import com.pelnenex.api.models.FeedMessage;
import com.pelnenex.api.models.FeedMessagesResponse;
import com.pelnenex.api.models.PostImageResponse;
import com.pelnenex.api.models.User;
import com.pelnenex.injection.module.ActivityModule;
import com.pelnenex.pusher.ChatCallback;
import com.pelnenex.pusher.ChatHelper;
import com.pelnenex.ui.base.BaseMvpFragment;
import com.pelnenex.ui.image.ImageViewActivity;
import com.pelnenex.ui.model.Place;
import com.pelnenex.ui.private_chat.MessagesAdapter;
import com.pelnenex.ui.venue.VenueActivity;
import com.pelnenex.utils.PhotoUtil;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

/**
 * The place's feed: earlier messages in pages, new ones in real time on the room channel.
 */
public class VenueFeedFragment extends BaseMvpFragment<VenueFeedView, VenueFeedPresenter>
        implements VenueFeedView {
    /**
     * Page size for every feed request; the offset for older pages is counted in messages, not
     * pages.
     */
    private static final int MESSAGES_LIMIT = 50;
    /**
     * Ties the gallery pick started in onAddPhotoClicked to its result in onActivityResult.
     */
    private static final int REQUEST_PICK_IMAGE = 0;

    @Bind(R.id.progress)
    ProgressBar mProgressBar;
    @Bind(R.id.progressImage)
    ProgressBar mImageProgressBar;
    @Bind(R.id.messages)
    RecyclerView mMessagesList;
    @Bind(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;
    @Bind(R.id.message)
    EditText mMessageEditText;

    /**
     * Set in injectDependencies; createPresenter and the stored-user lookup both read from it.
     */
    private VenueComponent mComponent;
    // Its own helper, as the activity's one holds the user's private channel.
    private ChatHelper mChatHelper = new ChatHelper();
    /**
     * Null until showMessagesList runs with a known user; created only once, so later calls reuse
     * it and the messages it holds.
     */
    private MessagesAdapter mAdapter;
    private Place mPlace;
    /**
     * Null means no user is known yet, so sends and photo picks load the profile instead.
     */
    private User mUser;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_venue_feed;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The place comes from the fragment arguments; its Foursquare id names the room channel
        // and every feed request.
        mPlace = (Place) getArguments().getSerializable(VenueActivity.EXTRA_PLACE);

        // Reversed as in the private chat: position 0 is the newest message, at the bottom.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        layoutManager.setStackFromEnd(true);
        layoutManager.setReverseLayout(true);
        mMessagesList.setLayoutManager(layoutManager);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new subscription is made on every start and onStop drops it, so the channel is held
        // only while the fragment is started. Each callback posts its work to the UI thread
        // because it touches views.
        mChatHelper.subscribe(mChatHelper.getRoomChatName(mPlace.getFoursquareId()), new ChatCallback() {
            @Override
            public void subscribedToChannel() {
                getActivity().runOnUiThread(() -> {
                    // The stored user is read only while mUser is null; a read failure is logged
                    // and leaves mUser null, which leads to the profile load below.
                    if (mUser == null) {
                        try {
                            mUser = mComponent.preferencesHelper().getSignedInUser();
                        } catch (IOException aE) {
                            Timber.e(aE, "Failed to get user");
                        }
                    }
                    // A stored user without an id counts as unknown: mUser is reset and the
                    // profile is fetched, and profileLoaded then calls showMessagesList.
                    if (mUser != null && mUser.getId() != null) {
                        showMessagesList();
                    } else {
                        mUser = null;
                        presenter.loadUserProfile();
                    }
                });
            }

            @Override
            public void authenticationFailure(String aMessage) {
                // A failed channel authentication only stops the progress indicators; no list is
                // built.
                getActivity().runOnUiThread(VenueFeedFragment.this::showError);
            }

            @Override
            public void messageReceived(MessagesAdapter.Message aMessage) {
                // Wrapped in a one-item list because addMessages takes a list.
                List<MessagesAdapter.Message> list = new ArrayList<>();
                list.add(aMessage);
                // A message before the list exists is skipped here; the history load brings it.
                getActivity().runOnUiThread(() -> {
                    if (mAdapter != null) mAdapter.addMessages(list);
                });
            }

            @Override
            public void userStatusChanged(int aUserId, boolean aIsOnline) {
            }
        });
    }

    @Override
    public void onStop() {
        // The adapter is still null if the channel never subscribed or no user was found.
        if (mAdapter != null)
            mAdapter.stopRefreshing();
        mChatHelper.unsubscribe();
        super.onStop();
    }

    @OnClick(R.id.send_button)
    void onSendClicked() {
        // Without a user, the click only starts the profile load, and the typed text stays in the
        // box for another try.
        if (mUser == null)
            presenter.loadUserProfile();
        else {
            String message = mMessageEditText.getText().toString();
            // Empty text is not sent. The empty second argument is the attachment URL, which
            // imageUploadFinished fills with an image URL.
            if (!TextUtils.isEmpty(message)) {
                // The sender travels with the message, so the other members can show who wrote it.
                String uid = mChatHelper.sendTextMessage(message, "", mUser);
                mMessageEditText.setText("");
                // The message is added locally under the uid the helper returned, and scrolling to
                // position 0 brings it into view.
                mAdapter.addNewMessage(uid, message, "", mUser);
                mMessagesList.scrollToPosition(0);
            }
        }
    }

    @OnClick(R.id.photo_button)
    void onAddPhotoClicked() {
        if (mUser == null)
            presenter.loadUserProfile();
        else {
            // Storage read permission is asked for first. A denial does nothing, and an error from
            // the request is only logged.
            RxPermissions.getInstance(getContext())
                    .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(aGranted -> {
                        if (aGranted) {
                            startActivityForResult(new Intent(Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICK_IMAGE);
                        }
                    }, aE -> Timber.e(aE, "Permission request failed"));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns a result code other than RESULT_OK and is ignored.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == Activity.RESULT_OK) {
            // The gallery Uri becomes a file path, compressImage scales and re-encodes the image,
            // and the file at the path it returns goes to the presenter for upload.
            String filePath = PhotoUtil.getRealPathFromURI(getContext().getApplicationContext(), data.getData());
            presenter.uploadImage(new File(PhotoUtil.compressImage(filePath)));
        }
    }

    @Override
    protected void injectDependencies() {
        // createPresenter reads from mComponent, so this has to have run first.
        mComponent = DaggerVenueComponent.builder()
                .applicationComponent(InappApplication.get(getContext()).getComponent())
                .activityModule(new ActivityModule())
                .build();
    }

    @Override
    @NonNull
    public VenueFeedPresenter createPresenter() {
        return mComponent.presenter();
    }

    /**
     * Builds the adapter once for the signed-in user, then loads the newest page.
     */
    private void showMessagesList() {
        // The adapter, the refresh listener and the image viewer are set up only on the first
        // call; later calls, such as after a restart resubscribes, only reload the newest page.
        if (mAdapter == null) {
            // The adapter gets the user's id and a one-user list; a tapped image URL opens
            // ImageViewActivity.
            mAdapter = new MessagesAdapter(mUser.getId(), imageUrl -> {
                Intent intent = new Intent(getActivity(), ImageViewActivity.class);
                intent.putExtra(ImageViewActivity.EXTRA_URL, imageUrl);
                startActivity(intent);
            }, Collections.singletonList(mUser));
            // The offset is the adapter's count at pull time: with 50 messages shown, a pull asks
            // for 50 more from offset 50. Messages received live also raise this count.
            mMessagesList.setAdapter(mAdapter);
            // Pulling loads the page older than what is shown.
            mSwipeRefresh.setOnRefreshListener(() -> presenter.loadMessages(mPlace.getFoursquareId(),
                    MESSAGES_LIMIT, mAdapter.getItemCount()));
        }

        // Offset 0 always fetches the newest page, so each restart reloads it.
        mAdapter.startRefreshing();
        presenter.loadMessages(mPlace.getFoursquareId(), MESSAGES_LIMIT, 0);
    }

    @Override
    public void showError() {
        // Shared end state for failed loads: both the first-load spinner and the pull indicator
        // stop.
        mProgressBar.setVisibility(View.GONE);
        mSwipeRefresh.setRefreshing(false);
    }

    @Override
    public void feedLoaded(FeedMessagesResponse aMessages) {
        // Example: with 50 items shown and an older page of 50 added, oldCount is 50 and the list
        // scrolls smoothly to position 50.
        int oldCount = mAdapter.getItemCount();
        mProgressBar.setVisibility(View.GONE);
        mSwipeRefresh.setRefreshing(false);
        List<MessagesAdapter.Message> items = new ArrayList<>();
        for (FeedMessage msg : aMessages.getResults()) {
            // Each FeedMessage becomes an adapter message keyed by its uid, carrying the sender's
            // id and the full sender object.
            MessagesAdapter.Message item = new MessagesAdapter.Message(msg.getMsgUid(), msg.getCreated(),
                    msg.getMessage(), msg.getAttach(), msg.getUser().getId());
            item.setUser(msg.getUser());
            items.add(item);
        }
        mAdapter.addMessages(items);

        // The first page jumps to the newest message, an older page that brought any towards the
        // first of them.
        if (aMessages.getPrevious() == null)
            mMessagesList.scrollToPosition(0);
        else if (mAdapter.getItemCount() > oldCount)
            mMessagesList.smoothScrollToPosition(oldCount);
    }

    @Override
    public void profileLoaded(User aUser) {
        // Takes the loaded user and goes on as the channel callback does for a stored user.
        mUser = aUser;
        showMessagesList();
    }

    @Override
    public void showProfileLoading() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showImageUploading() {
        mImageProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showImageError() {
        // The upload spinner stops and a dialog with one OK button reports the failure; the typed
        // text is kept.
        mImageProgressBar.setVisibility(View.GONE);

        new AlertDialog.Builder(getContext())
                .setTitle(getString(R.string.upload_image_error_title))
                .setMessage(getString(R.string.upload_image_error_message))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    @Override
    public void imageUploadFinished(PostImageResponse aResponse) {
        mImageProgressBar.setVisibility(View.GONE);
        String url = aResponse.getUrl();
        // An empty URL in the response counts as a failure and is only logged; the typed text
        // stays.
        if (TextUtils.isEmpty(url))
            Timber.e("Failed to upload image");
        else {
            // The typed text goes along as the image's caption.
            String messageText = mMessageEditText.getText().toString();
            // Sent on the channel with the URL as attachment, then added locally under the same
            // uid, as a text message is.
            String uid = mChatHelper.sendTextMessage(messageText, url, mUser);
            mAdapter.addNewMessage(uid, messageText, url, mUser);
            mMessageEditText.setText("");
            mMessagesList.scrollToPosition(0);
        }
    }
}
