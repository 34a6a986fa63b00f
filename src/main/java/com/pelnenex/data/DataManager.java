/*
 * Wraps each server call from ApiRxWrapper in an RxJava Observable that subscribes on
 * Schedulers.io(), and keeps some results in PreferencesHelper: the signed-in user, the access
 * token and whether the push token was sent. Most chains also pass errors through the shared
 * mOnError side effect, which reacts to auth and connection failures on the main thread; feed,
 * deleteAvatar and registerPushDevice do not. Multi-step flows are built with concatMap, so each
 * step starts only after the previous one emits: register then upload avatar, join then list
 * members, update profile then upload or delete the avatar, load profile then save notification
 * settings. signOut is the one method that subscribes itself instead of returning an Observable.
 */
package com.pelnenex.data;

import android.app.Application;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.pelnenex.InappApplication;
import com.pelnenex.R;
import com.pelnenex.api.Configuration;
import com.pelnenex.api.models.APNSDevice;
import com.pelnenex.api.models.CreatePrivateChatRequest;
import com.pelnenex.api.models.FeedMessagesResponse;
import com.pelnenex.api.models.LoginRequest;
import com.pelnenex.api.models.PlaceDetail;
import com.pelnenex.api.models.PlacesResponse;
import com.pelnenex.api.models.PostAvatarResponse;
import com.pelnenex.api.models.PostImageResponse;
import com.pelnenex.api.models.PrivateChat;
import com.pelnenex.api.models.PrivateChatsResponse;
import com.pelnenex.api.models.PrivateMessagesResponse;
import com.pelnenex.api.models.Rate;
import com.pelnenex.api.models.User;
import com.pelnenex.api.models.UsersResponse;
import com.pelnenex.data.local.PreferencesHelper;
import com.pelnenex.data.remote.ApiRxWrapper;
import com.pelnenex.utils.ApiUtil;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

@Singleton
public class DataManager {


    /**
     * Source of every network Observable returned by this class.
     */
    private final ApiRxWrapper mApiRxWrapper;
    /**
     * Local store for the token, signed-in user and push-token flag; written as a side effect of
     * several chains below.
     */
    private final PreferencesHelper mPreferencesHelper;
    /**
     * Kept as InappApplication so mOnError can show toasts and call onTokenBroken.
     */
    private final InappApplication mApplication;

    @Inject
    public DataManager(ApiRxWrapper aApiRxWrapper,
                       PreferencesHelper aPreferencesHelper,
                       Application aApplication) {
        mApiRxWrapper = aApiRxWrapper;
        mPreferencesHelper = aPreferencesHelper;
        // The cast throws ClassCastException if the injected Application is not an
        // InappApplication.
        mApplication = (InappApplication) aApplication;
    }

    /**
     * Signs in and stores the returned key as the access token, which also sets
     * Configuration.authorization for the requests that follow.
     */
    public Observable<User> getAccessToken(LoginRequest aLoginRequest) {
        return mApiRxWrapper
                .signIn(aLoginRequest)
                .map(aUser -> {
                    // Writes the key through the preferences helper directly rather than through
                    // putAccessToken below, and before the user is emitted, so subscribers see it
                    // already stored.
                    mPreferencesHelper.putAccessToken(aUser.getKey());
                    return aUser;
                })
                .doOnError(mOnError)
                .subscribeOn(Schedulers.io());
    }


    /**
     * Get user profile and update data in preferences
     *
     * @return Observer with response
     */
    public Observable<User> getUserProfile() {
        // subscribeOn affects the whole chain wherever it sits, so the map below also runs on an
        // io thread.
        return mApiRxWrapper.getUserProfile()
                .subscribeOn(Schedulers.io())
                .map(aUser -> {
                    // Each successful load replaces the stored user, which is what getSignedInUser
                    // later returns.
                    mPreferencesHelper.putSignedInUser(aUser);
                    return aUser;
                })
                .doOnError(mOnError);
    }


    /**
     * Get user from preferences local storage
     *
     * @return user - User response wrapper
     * @throws IOException if the stored user can't be read
     */
    public User getSignedInUser() throws IOException {
        // Reads only the local copy and makes no network call.
        return mPreferencesHelper.getSignedInUser();
    }


    /**
     * User registration
     *
     * @param aUser - entity for registration
     * @return Observer with response
     */
    public Observable<User> register(User aUser) {
        return mApiRxWrapper.register(aUser)
                .map(aRegisteredUser -> {
                    mPreferencesHelper.putSignedInUser(aRegisteredUser);
                    // Stores the token and builds the authorization header before emitting, so the
                    // avatar upload chained in registerUser starts after both are set.
                    putAccessToken(aRegisteredUser.getKey());
                    return aRegisteredUser;
                })
                .doOnError(mOnError)
                .subscribeOn(Schedulers.io());
    }


    /**
     * User registration followed by avatar upload
     *
     * @param aUser - entity for registration
     * @param aFile - photo
     * @return Observer with response
     */
    public Observable<PostAvatarResponse> registerUser(User aUser, File aFile) {
        // The upload starts only after registration emits; a failed registration means no upload,
        // and its error passes through mOnError twice, once in register and once here.
        return register(aUser)
                .concatMap(aRegisteredUser -> mApiRxWrapper.postAvatar(aFile))
                .doOnError(mOnError)
                .subscribeOn(Schedulers.io());
    }


    /**
     * Avatar upload
     * @param aFile - photo
     * @return Observer with response
     */
    public Observable<PostAvatarResponse> postAvatar(File aFile) {
        return mApiRxWrapper.postAvatar(aFile)
                .doOnError(mOnError)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Save access token in preferences and update authorization header
     *
     * @param aToken token
     */
    public void putAccessToken(String aToken) {
        mPreferencesHelper.putAccessToken(aToken);
        // Runs after the token is stored, so the saved token and the header come from the same
        // value.
        Configuration.authorization = ApiUtil.buildAuthorization(aToken);
    }


    public void clearPreferences() {
        // Also reached from mOnError on an auth failure and from signOut.
        mPreferencesHelper.clear();
    }


    /**
     * Return token stored at preferences
     *
     * @return token or null
     */
    @Nullable
    public String getAccessToken() {
        return mPreferencesHelper.getAccessToken();
    }


    public Observable<String> resetPassword(String aEmail) {

        return mApiRxWrapper.resetPassword(aEmail)
                .doOnError(mOnError)
                .subscribeOn(Schedulers.io());
    }


    public Observable<String> changePassword(String aPassword1, String aPassword2) {
        return mApiRxWrapper.changePassword(aPassword1, aPassword2)
                .subscribeOn(Schedulers.io())
                .doOnError(mOnError);

    }


    public Observable<Object> passwordResetConfirm(String aNewPassword1,
                                                   String aNewPassword2,
                                                   String aToken,
                                                   int aUid) {
        return mApiRxWrapper.passwordResetConfirm(aNewPassword1, aNewPassword2, aToken, aUid)
                .doOnError(mOnError)
                .subscribeOn(Schedulers.io());
    }


    public Observable<PlacesResponse> whereAmI() {
        return mApiRxWrapper.whereAmI()
                .subscribeOn(Schedulers.io())
                .doOnError(mOnError);
    }


    /**
     * TextUtils.isEmpty treats null and "" alike, so either picks the overload without a query;
     * onBackpressureDrop discards results the subscriber has not requested yet.
     */
    public Observable<List<PlacesResponse>> getPlaces(LatLng aLocation, String aSearchQuery) {
        if (TextUtils.isEmpty(aSearchQuery)) {
            return mApiRxWrapper.getPlaces(aLocation).onBackpressureDrop()
                    .doOnError(mOnError)
                    .subscribeOn(Schedulers.io());
        } else {
            return mApiRxWrapper.getPlaces(aLocation, aSearchQuery).onBackpressureDrop()
                    .doOnError(mOnError)
                    .subscribeOn(Schedulers.io());
        }
    }


    public Observable<PlaceDetail> getPlaceDetails(String aFoursquareId) {
        return mApiRxWrapper.getPlaceDetails(aFoursquareId)
                .map(new Func1<PlaceDetail, PlaceDetail>() {
                    @Override
                    public PlaceDetail call(PlaceDetail aPlace) {
                        return aPlace;
                    }
                })
                .subscribeOn(Schedulers.io())
                .doOnError(mOnError);
    }


    public Observable<UsersResponse> getPlaceMembers(String aFoursquareId) {
        return mApiRxWrapper.getPlaceUsers(aFoursquareId)
                .doOnError(mOnError)
                .subscribeOn(Schedulers.io());
    }


    public Observable<UsersResponse> getPlaceMembersAndJoin(String aFoursquareId) {
        // The join response is ignored; the members request is made only after the join emits, and
        // a failed join skips it.
        return joinPlace(aFoursquareId).concatMap(new Func1<Object, Observable<UsersResponse>>() {
            @Override
            public Observable<UsersResponse> call(Object aJoinResponse) {
                return getPlaceMembers(aFoursquareId);
            }
        });
    }

    public Observable<User> getPlaceMember(String aFoursquareId, int aUserId) {
        return mApiRxWrapper.getPlaceUser(aFoursquareId, aUserId)
                .doOnError(mOnError)
                .subscribeOn(Schedulers.io());
    }


    public Observable<String> ratePlace(String aFoursquareId,
                                        String aSex,
                                        String aAtmosphere) {
        // Holds zero to two entries. For aSex "m" and aAtmosphere "", only one Rate with category
        // "sex" and value "m" is sent; if both are empty, an empty list is still sent.
        List<Rate> rates = new ArrayList<>();

        if (!TextUtils.isEmpty(aSex)) {
            Rate rate = new Rate();
            rate.setCategory("sex");
            rate.setValue(aSex);
            rates.add(rate);
        }

        if (!TextUtils.isEmpty(aAtmosphere)) {
            Rate rate = new Rate();
            rate.setCategory("atmosphere");
            rate.setValue(aAtmosphere);
            rates.add(rate);
        }

        return mApiRxWrapper.ratePlace(aFoursquareId, rates)
                .doOnError(mOnError)
                .subscribeOn(Schedulers.io());
    }


    public Observable<Object> joinPlace(String aFoursquareId) {
        return mApiRxWrapper.joinPlace(aFoursquareId)
                .subscribeOn(Schedulers.io())
                .doOnError(mOnError);
    }


    public Observable<FeedMessagesResponse> feed(String aFoursquareId, Integer aLimit, Integer aOffset) {
        // Has no mOnError, so failures reach only the subscriber, with no toast or token reset.
        // The limit and offset may be null and are passed on unchanged.
        return mApiRxWrapper.getFeed(aFoursquareId, aLimit, aOffset)
                .subscribeOn(Schedulers.io());
    }


    public Observable<UsersResponse> getUsers(String aFoursquareId) {
        // Makes the same request as getPlaceMembers.
        return mApiRxWrapper.getPlaceUsers(aFoursquareId)
                .doOnError(mOnError)
                .subscribeOn(Schedulers.io());
    }


    public Observable<PrivateChat> startPrivateChat(int aInviteeId) {

        CreatePrivateChatRequest request = new CreatePrivateChatRequest();
        request.setInvitee(aInviteeId);

        return mApiRxWrapper.startPrivateChat(request)
                .subscribeOn(Schedulers.io())
                .doOnError(mOnError);
    }


    public Observable<String> quitPrivateChat(int aChatId) {
        return mApiRxWrapper.quitPrivateChat(aChatId)
                .subscribeOn(Schedulers.io())
                .doOnError(mOnError);
    }


    public Observable<PrivateMessagesResponse> privateMessages(int aChatId, int aLimit, int aOffset) {
        return mApiRxWrapper.privateMessages(aChatId, aLimit, aOffset)
                .subscribeOn(Schedulers.io())
                .doOnError(mOnError);
    }


    public Observable<String> quitPlace(String aFoursquareId) {
        return mApiRxWrapper.quitPlace(aFoursquareId)
                .subscribeOn(Schedulers.io())
                .doOnError(mOnError);
    }


    public Observable<PostAvatarResponse> updateUserProfile(User aUser, File aPhoto) {
        // The upload uses aPhoto and ignores the updated user; it runs only once the profile
        // update emits.
        return updateUserProfile(aUser).concatMap(new Func1<User, Observable<PostAvatarResponse>>() {
            @Override
            public Observable<PostAvatarResponse> call(User aUpdatedUser) {
                return mApiRxWrapper.postAvatar(aPhoto);
            }
        })
                .subscribeOn(Schedulers.io());
    }


    public Observable<User> updateUserProfile(User aUser) {
        // The stored copy follows the update, as it does a profile load.
        return mApiRxWrapper.updateProfile(aUser)
                .map(aUpdatedUser -> {
                    mPreferencesHelper.putSignedInUser(aUpdatedUser);
                    return aUpdatedUser;
                })
                .doOnError(mOnError)
                .subscribeOn(Schedulers.io());
    }


    public Observable<String> updateUserProfileDelAvatar(User aUser) {
        // Calls deleteAvatar, which has no mOnError, so a failed delete is not reported by a toast
        // from this class.
        return updateUserProfile(aUser).concatMap(new Func1<User, Observable<String>>() {
            @Override
            public Observable<String> call(User aUpdatedUser) {
                return deleteAvatar();
            }
        });
    }


    /**
     * Post gcm token to server and save in preferences
     * if token successful sent
     * Subscribers must handle errors themselves
     *
     * @param aRegistrationId - token
     * @return Observer with the registered device
     */
    public Observable<APNSDevice> registerPushDevice(String aRegistrationId) {
        return mApiRxWrapper.registerPushDevice(aRegistrationId)
                .doOnError(aThrowable -> mPreferencesHelper.putIsGcmTokenSent(false))
                .doOnNext(aAPNSDevice -> mPreferencesHelper.putIsGcmTokenSent(true))
                .subscribeOn(Schedulers.io());
    }


    /**
     * Return true if gcm id was successful sent
     *
     * @return true if the device is registered
     */
    public boolean isPushDeviceRegistered() {
        // Reflects only the last registerPushDevice outcome stored locally.
        return mPreferencesHelper.isGcmTokenSent();
    }


    /**
     * Delete photo
     *
     * @return Observer response
     */

    public Observable<String> deleteAvatar() {
        return mApiRxWrapper.deleteAvatar()
                .subscribeOn(Schedulers.io());
    }


    /**
     * Update user (get, modify and put again) and set notifications
     *
     * @param aIsEnabled true or false
     * @return Observer
     */
    public Observable<User> setUserNotifications(boolean aIsEnabled) {

        // Fetches a fresh profile, changes only the push flag on it and sends the whole object
        // back. Both steps store the user in preferences, and an error from either passes through
        // mOnError there and again at the end of this chain.
        return getUserProfile().concatMap(aUser -> {
            aUser.getNotifications().setPushNotifications(aIsEnabled);
            return updateUserProfile(aUser);
        })
                .subscribeOn(Schedulers.io())
                .doOnError(mOnError);
    }


    public void signOut() {
        // Local data is cleared right away, before the server call below and whether or not it
        // succeeds.
        clearPreferences();

        // Subscribes here and keeps no Subscription; the result is only logged, and observeOn runs
        // the callbacks on an io thread.
        mApiRxWrapper.signOut()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnError(mOnError)
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                        Timber.e("SignOut success");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error is logged only and not passed back to any caller.
                        Timber.e(e, "SignOut error");

                    }

                    @Override
                    public void onNext(String aResponse) {

                    }
                });
    }


    public Observable<PrivateChatsResponse> getIndividualChats() {
        return mApiRxWrapper.getPrivateChats()
                .subscribeOn(Schedulers.io())
                .doOnError(mOnError);
    }


    public Observable<PostImageResponse> postImage(File aFile) {
        return mApiRxWrapper.postImage(aFile)
                .subscribeOn(Schedulers.io())
                .doOnError(mOnError);
    }


    /**
     * Shared error side effect; errors still propagate to subscribers. On an auth failure it drops
     * stored data and lets the application react. Errors can arrive on any thread, typically the
     * io scheduler, so this runs on the main thread, where toasts can be shown.
     */
    private final Action1<Throwable> mOnError = new Action1<Throwable>() {
        @Override
        public void call(Throwable aThrowable) {
            // Posts the handling to the main thread, since this callback can run on any thread and
            // toasts must be shown from the main thread.
            AndroidSchedulers.mainThread().createWorker().schedule(() -> {
                // An auth failure shows a toast, wipes stored data and tells the application; a
                // lost connection only shows a toast; any other error gets no UI reaction here but
                // still reaches the subscriber.
                if (aThrowable instanceof AuthFailureError) {
                    Toast.makeText(mApplication, R.string.something_wrong, Toast.LENGTH_LONG).show();
                    clearPreferences();
                    mApplication.onTokenBroken();
                } else if (aThrowable instanceof NoConnectionError) {
                    Toast.makeText(mApplication, mApplication.getString(R.string.no_connection), Toast.LENGTH_LONG).show();
                }
            });
        }
    };
}
