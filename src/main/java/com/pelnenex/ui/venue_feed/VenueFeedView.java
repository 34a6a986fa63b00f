/*
 * Callbacks that VenueFeedPresenter invokes on the main thread. Feed and profile failures share
 * showError. Profile and image requests first get a loading callback.
 */
package com.pelnenex.ui.venue_feed;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.pelnenex.api.models.FeedMessagesResponse;
import com.pelnenex.api.models.PostImageResponse;
import com.pelnenex.api.models.User;

public interface VenueFeedView extends MvpView {
    void showError();

    void feedLoaded(FeedMessagesResponse aFeedMessagesResponse);

    void profileLoaded(User aUser);

    void showProfileLoading();

    void showImageUploading();

    void showImageError();

    void imageUploadFinished(PostImageResponse aPostImageResponse);
}
