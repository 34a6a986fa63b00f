/*
 * Runs a one-to-one chat with a single companion. onCreate builds the companion from the intent,
 * onStart either reuses the saved chat or asks the presenter to start one, and chatStarted
 * subscribes to the chat's realtime channel through ChatHelper. Once subscribed and the signed-in
 * user is known, showMessagesList creates the adapter and loads the first page, and messagesLoaded
 * adds each page. Text and image messages are sent through ChatHelper and added to the adapter at
 * once. The subscription is dropped in onStop, so every onStart subscribes again.
 */
package com.pelnenex.ui.private_chat;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelnenex.InappApplication;
import com.pelnenex.R;
import com.pelnenex.api.models.PostImageResponse;
import com.pelnenex.api.models.PrivateChat;
import com.pelnenex.api.models.PrivateMessage;
import com.pelnenex.api.models.PrivateMessagesResponse;
import com.pelnenex.api.models.User;
import com.pelnenex.data.models.PushUser;
import com.pelnenex.injection.module.ActivityModule;
import com.pelnenex.pusher.ChatCallback;
import com.pelnenex.pusher.ChatHelper;
import com.pelnenex.ui.base.BaseMvpActivity;
import com.pelnenex.ui.base.IOnlineActivity;
import com.pelnenex.ui.image.ImageViewActivity;
import com.pelnenex.utils.PhotoUtil;
import com.pelnenex.utils.TextUtil;
import com.tbruyelle.rxpermissions.RxPermissions;

import icepick.State;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Subscriber;

import timber.log.Timber;

public class IndividualChatActivity extends BaseMvpActivity<ChatView, ChatPresenter>
        implements ChatView, IOnlineActivity {
    /**
     * Page size for every history request, both the first page and each pull-to-refresh page.
     */
    private static final int MESSAGES_LIMIT = 50;
    /**
     * Carries the companion as a Serializable User; it takes priority over the push extra.
     */
    public static final String EXTRA_COMPANION = "companion";
    /**
     * Carries a PushUser parcelable, used when the screen is opened from a push with only name and
     * id.
     */
    public static final String EXTRA_PUSH_COMPANION = "com.pelnenex.ui.private_chat.EXTRA_PUSH_COMPANION";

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
    @Bind(R.id.send_button)
    View mSendButton;
    @Bind(R.id.photo_button)
    View mPhotoButton;
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.online_indicator)
    View mOnlineIndicator;

    @State User mUser;
    @State User mCompanion;
    @State PrivateChat mPrivateChat;
    @State String mFilePath;

    /**
     * Stays null until showMessagesList builds it; the send, photo, refresh and stop paths all
     * check it first.
     */
    MessagesAdapter mAdapter;

    /**
     * Created in onCreate, subscribed in chatStarted and unsubscribed in onStop.
     */
    private ChatHelper mChatHelper;
    /**
     * Set by injectDependencies; createPresenter and the subscription callback read it, so it must
     * be set before they run.
     */
    ChatComponent mComponent;

    @OnClick(R.id.photo_button)
    public void onAddPhotoClicked() {
        // The profile is loaded first because sending or attaching needs the user's id and the
        // list it builds. The click is not retried after the load.
        if (mUser == null || mAdapter == null)
            presenter.loadUserProfile();
        else {
            // Image picking needs storage access; only a granted result opens the source dialog,
            // while a denial or an error does nothing.
            RxPermissions.getInstance(this)
                    .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(new Subscriber<Boolean>() {
                        @Override
                        public void onCompleted() {
                            // no-op
                        }

                        @Override
                        public void onError(Throwable e) {
                            // no-op
                        }

                        @Override
                        public void onNext(Boolean aGranted) {
                            if (aGranted)
                                showPictureDialog();
                        }
                    });
        }
    }

    @OnClick(R.id.send_button)
    public void onSendClicked() {
        if (mUser == null || mAdapter == null)
            presenter.loadUserProfile();
        else {
            String message = mMessageEditText.getText().toString();
            if (!TextUtils.isEmpty(message)) {
                // The message goes out with an empty attachment, and the returned uid keys the
                // local copy in the adapter.
                String uid = mChatHelper.sendTextMessage(message,"", mUser.getId());
                mMessageEditText.setText("");
                // Adding locally shows the message without waiting for the channel to echo it
                // back.
                mAdapter.addNewMessage(uid, message, "", mUser, MessagesAdapter.Message.MessageType.USER);
                // With the reversed layout, position 0 is the newest message at the bottom.
                mMessagesList.scrollToPosition(0);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat);
        ButterKnife.bind(this);

        mChatHelper = new ChatHelper();

        // If neither extra is present, mCompanion keeps whatever value it already had.
        if (getIntent().hasExtra(EXTRA_COMPANION)) {
            mCompanion = (User) getIntent().getSerializableExtra(EXTRA_COMPANION);
        }
        else if (getIntent().hasExtra(EXTRA_PUSH_COMPANION)) {
            // A push only carries names and id, so the User is built from those; its other fields
            // keep their defaults.
            PushUser user = getIntent().getParcelableExtra(EXTRA_PUSH_COMPANION);
            mCompanion = new User();
            mCompanion.setFirstName(user.getFirstName());
            mCompanion.setLastName(user.getLastName());
            mCompanion.setId(user.getId());
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Reverse layout together with stacking from the end puts item 0 at the bottom, so new
        // messages enter at position 0.
        layoutManager.setStackFromEnd(true);
        layoutManager.setReverseLayout(true);
        mMessagesList.setLayoutManager(layoutManager);

        // Pull-to-refresh pages backwards, using the current item count as the offset: with 50
        // items shown it requests 50 more starting at offset 50. Before the chat and its list
        // exist there is nothing to page, and the spinner just stops.
        mSwipeRefresh.setOnRefreshListener(() -> {
            if (mPrivateChat != null && mAdapter != null)
                presenter.loadMessages(mPrivateChat.getId(), MESSAGES_LIMIT, mAdapter.getItemCount());
            else
                mSwipeRefresh.setRefreshing(false);
        });

        setSupportActionBar(mToolbar);
        mToolbar.setTitle(TextUtil.formatName(mCompanion));

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(TextUtil.formatName(mCompanion));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back_transparent);

        // The indicator starts from the companion's online flag; userStatusChanged updates it
        // later.
        mOnlineIndicator.setVisibility(mCompanion.getOnline() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu aMenu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.private_chat, aMenu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch(item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_delete:
                // Deleting is possible only once a chat exists; after the user confirms, quitChat
                // is requested and chatQuit closes the screen.
                if (mPrivateChat != null) {
                    new DeleteChatDialogBuilder(IndividualChatActivity.this,
                            (dialog, which) ->
                                    presenter.quitChat(mPrivateChat.getId()))
                            .create()
                            .show();
                }
                break;
            default:
                // Any other item is passed to the parent, which reports whether it handled it.
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A chat already known, after a restore or a stop and start, is subscribed again without a
        // new start request; otherwise a start is requested only for a non-negative companion id.
        if (mPrivateChat != null)
            chatStarted(mPrivateChat);
        else if (mCompanion.getId() >= 0) {
            mProgressBar.setVisibility(View.VISIBLE);
            presenter.startChat(mCompanion.getId());
        }
    }

    @Override
    public void onStop() {
        if (mAdapter != null)
            mAdapter.stopRefreshing();
        // Ends the channel subscription made in chatStarted; the next onStart creates a new one.
        mChatHelper.unsubscribe();
        super.onStop();
    }

    @Override
    protected void injectDependencies() {
        // The component depends on the application's component, so the application must be ready
        // before this runs.
        mComponent = DaggerChatComponent.builder()
                .applicationComponent(InappApplication.get(this).getComponent())
                .activityModule(new ActivityModule())
                .build();
    }

    @Override
    @NonNull
    public ChatPresenter createPresenter() {
        return mComponent.presenter();
    }

    @Override
    public void chatStarted(PrivateChat aPrivateChat) {
        mPrivateChat = aPrivateChat;
        // Posting is enabled and the spinner is hidden once the chat exists, even before the
        // channel confirms the subscription.
        setMessagePostEnabled(true);
        mProgressBar.setVisibility(View.GONE);
        // The channel name is derived from the chat id, so each chat has its own channel.
        mChatHelper.subscribe(mChatHelper.getIndividualChatName(aPrivateChat.getId()), new ChatCallback() {
            @Override
            public void subscribedToChannel() {
                runOnUiThread(() -> {
                    // The signed-in user is read from preferences when it is not yet known; a
                    // failed read is logged and falls through to loading the profile from the
                    // server.
                    if (mUser == null || mUser.getId() == null) {
                        try {
                            mUser = mComponent.preferencesHelper().getSignedInUser();
                        } catch(IOException aE) {
                            Timber.e(aE, "Failed to get user id");
                        }
                    }
                    if (mUser != null && mUser.getId() != null) {
                        // The list is shown at once and again after 500 ms; the second call reuses
                        // the adapter and requests the first page again.
                        mMessagesList.postDelayed(() -> showMessagesList(), 500);
                        IndividualChatActivity.this.showMessagesList();
                    }
                    else
                        presenter.loadUserProfile();
                });
            }

            @Override
            public void authenticationFailure(String aMessage) {
                // Failing to join the channel disables posting and stops both spinners.
                runOnUiThread(IndividualChatActivity.this::showError);
            }

            @Override
            public void messageReceived(MessagesAdapter.Message aMessage) {
                List<MessagesAdapter.Message> list = new ArrayList<>();
                list.add(aMessage);
                // The callback thread is not assumed to be the UI thread, so adapter changes are
                // posted to it. A message before showMessagesList has built the list is skipped
                // here; the history load it starts brings the message.
                runOnUiThread(() -> {
                    if (mAdapter != null) mAdapter.addMessages(list);
                });
            }

            @Override
            public void userStatusChanged(int aUserId, boolean aIsOnline) {
                // getId() returns an Integer, which == unboxes, so the ids are compared by
                // value.
                if (aUserId == mCompanion.getId()) {
                    runOnUiThread(() ->
                            mOnlineIndicator.setVisibility(aIsOnline ? View.VISIBLE : View.GONE));
                }
            }
        });
    }

    @Override
    public void profileLoaded(User aUser) {
        mUser = aUser;
        // Before the chat has started, chatStarted shows the list once subscribed.
        if (mPrivateChat != null)
            showMessagesList();
    }

    @Override
    public void chatQuit() {
        finish();
    }

    @Override
    public void messagesLoaded(PrivateMessagesResponse aMessages) {
        // The count is taken before the new page is added, so the scroll below can target the
        // first newly added item, e.g. 50 old items leads to a smooth scroll to position 50.
        int oldCount = mAdapter.getItemCount();
        // Stops the pull-to-refresh spinner whether or not the page brought any messages.
        mSwipeRefresh.setRefreshing(false);
        List<MessagesAdapter.Message> items = new ArrayList<>();
        // Each server message is turned into an adapter item with its uid, time, text, attachment
        // and sender id.
        for (PrivateMessage msg : aMessages.getResults()) {
            items.add(new MessagesAdapter.Message(msg.getMsgUid(), msg.getCreated(), msg.getMessage(),
                    msg.getAttach(), msg.getUserId()));
        }
        mAdapter.addMessages(items);

        // Mark the latest message as read
        mChatHelper.sendMessageRead(mAdapter.getLatestMessageUid(), mUser.getId());

        // A null "previous" page is treated as the first page, so the list jumps to the newest
        // message. Older pages scroll toward the loaded history instead, when they brought any.
        if (aMessages.getPrevious() == null)
            mMessagesList.scrollToPosition(0);
        else if (mAdapter.getItemCount() > oldCount)
            mMessagesList.smoothScrollToPosition(oldCount);
    }

    @Override
    public void showLoading() {
        // Posting stays disabled while something loads; finishedLoading turns it back on.
        mProgressBar.setVisibility(View.VISIBLE);
        setMessagePostEnabled(false);
    }

    @Override
    public void finishedLoading() {
        mProgressBar.setVisibility(View.GONE);
        setMessagePostEnabled(true);
    }

    @Override
    public void showError() {
        // Posting stays off after an error until finishedLoading or chatStarted enables it again.
        mProgressBar.setVisibility(View.GONE);
        mSwipeRefresh.setRefreshing(false);
        setMessagePostEnabled(false);
    }

    @Override
    public void showQuitError() {
        // A failed delete is only logged, and the screen stays open.
        Timber.e("Failed to remove chat");
    }

    @Override
    public void showImageLoading() {
        mImageProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void imageUploadFinished(PostImageResponse aResponse) {
        mImageProgressBar.setVisibility(View.GONE);
        String url = aResponse.getUrl();
        // An empty URL counts as a failed upload: nothing is sent and the typed text stays in the
        // box.
        if (TextUtils.isEmpty(url))
            Timber.e("Failed to upload image");
        else {
            String messageText = mMessageEditText.getText().toString();
            // Whatever text is in the box when the upload ends is sent as the caption, with the
            // URL as the attachment.
            String uid = mChatHelper.sendTextMessage(messageText,
                    url, mUser.getId());
            mAdapter.addNewMessage(uid, messageText, url, mUser);
            mMessageEditText.setText("");
            mMessagesList.scrollToPosition(0);
        }
    }

    @Override
    public void showImageError() {
        mImageProgressBar.setVisibility(View.GONE);

        // The dialog only informs the user; nothing is retried.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.upload_image_error_title))
                .setMessage(getString(R.string.upload_image_error_message))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Requires mUser and mPrivateChat to be set, because the adapter and the request use their
     * ids.
     */
    final void showMessagesList() {
        if (mAdapter == null) {
            // The adapter is built once with the user's id, a handler that opens tapped images in
            // ImageViewActivity and the two participants.
            mAdapter = new MessagesAdapter(mUser.getId(), imageUrl -> {
                Intent intent = new Intent(this, ImageViewActivity.class);
                intent.putExtra(ImageViewActivity.EXTRA_URL, imageUrl);
                startActivity(intent);
            }, Arrays.asList(mUser, mCompanion));
            mMessagesList.setAdapter(mAdapter);
        }

        // Every call requests the first page again at offset 0, on top of the items already held.
        mAdapter.startRefreshing();
        presenter.loadMessages(mPrivateChat.getId(), MESSAGES_LIMIT, 0);
    }

    private void showPictureDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.choose_image_title)
                .setItems(R.array.image_sources, (dialog, which) -> {
                    // The list index chooses the source, 0 for the gallery and 1 for the camera,
                    // and becomes the request code that onActivityResult switches on.
                    switch (which) {
                        case 0:
                            Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(pickPhoto, 0);
                            break;
                        case 1:
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            Uri filePath = PhotoUtil.getOutputMediaFileUri(PhotoUtil.MEDIA_TYPE_IMAGE);
                            // The camera writes to the given URI, so its path is stored
                            // beforehand; being a @State field, it survives recreation while the
                            // camera is open.
                            mFilePath = filePath.getPath();

                            intent.putExtra(MediaStore.EXTRA_OUTPUT, filePath);
                            startActivityForResult(intent, 1);
                            break;
                    }
                })
                .create();

        alertDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick or capture uploads nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // A gallery pick returns a content URI, which is turned into a file path here.
                    mFilePath = PhotoUtil.getRealPathFromURI(getApplicationContext(), data.getData());
                    break;
                case 1:
                    // For the camera, mFilePath was already set when the capture started.
                    break;
                default:
                    break;
            }

            // The image is compressed first, and the file at the returned path is the one
            // uploaded.
            presenter.uploadImage(new File(PhotoUtil.compressImage(mFilePath)));
        }
    }

    /**
     * The send button is disabled, while the photo button is only made non-clickable.
     */
    private void setMessagePostEnabled(boolean aEnabled) {
        mSendButton.setEnabled(aEnabled);
        mPhotoButton.setClickable(aEnabled);
    }
}
