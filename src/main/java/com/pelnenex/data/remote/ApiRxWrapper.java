/*
 * Wraps a callback-based REST client in RxJava 1 Observables so that callers can compose sign-in,
 * profile, place, chat, feed, device and image requests as streams. Each public method returns an
 * Observable built with Observable.create, whose OnSubscribe calls exactly one client endpoint
 * when subscribed. The client's APICallBack is then bridged to the subscriber: onSuccess becomes
 * one onNext followed by onCompleted, and onFailure becomes onError. Endpoints that declare
 * JsonProcessingException are wrapped in try/catch, so that error also reaches onError instead of
 * escaping from subscribe. The only shared state is the injected client. Nothing is sent until
 * subscription, and each new subscription sends the request again.
 */
package com.pelnenex.data.remote;

import android.os.Build;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.pelnenex.api.InAppApiClient;
import com.pelnenex.api.http.client.APICallBack;
import com.pelnenex.api.http.client.HttpContext;
import com.pelnenex.api.models.APNSDevice;
import com.pelnenex.api.models.CreatePrivateChatRequest;
import com.pelnenex.api.models.DynamicResponse;
import com.pelnenex.api.models.FeedMessagesResponse;
import com.pelnenex.api.models.LoginRequest;
import com.pelnenex.api.models.PasswordResetRequest;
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
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.Subscriber;

/**
 * Under a JSR-330 injector this scope yields one wrapper per component, and therefore one shared
 * client for every caller that injects it.
 */
@Singleton
public class ApiRxWrapper {

    /**
     * The single collaborator behind every method. It is final, so each Observable built here
     * keeps using the client fixed at construction.
     */
    private final InAppApiClient mApiClient;

    /**
     * This is the constructor an injector uses, since it carries the annotation; the client comes
     * from the injection graph.
     */
    @Inject
    public ApiRxWrapper(InAppApiClient aApiClient) {
        // The client is stored as given, with no null check, so a null argument shows up only when
        // a returned Observable is subscribed.
        mApiClient = aApiClient;
    }

    /**
     * Used only by code that calls new directly. It creates a private client that is not shared
     * with any injected instance.
     */
    public ApiRxWrapper() {
        mApiClient = new InAppApiClient();
    }

    /**
     * Emits the logged-in User once and completes. The request is sent again on every subscribe,
     * so subscribing twice signs in twice.
     */
    public Observable<User> signIn(final LoginRequest aLoginRequest) {
        return Observable.create(new Observable.OnSubscribe<User>() {
            @Override
            public void call(final Subscriber<? super User> aSubscriber) {
                // The try is needed because loginAsync declares the checked
                // JsonProcessingException; the catch would not compile otherwise.
                try {
                    mApiClient.getAuthentication().loginAsync(aLoginRequest, new APICallBack<User>() {
                        @Override
                        public void onSuccess(HttpContext context, User response) {
                            // onNext comes before onCompleted, so an operator such as
                            // toBlocking().single() sees exactly one value.
                            aSubscriber.onNext(response);
                            aSubscriber.onCompleted();
                        }

                        @Override
                        public void onFailure(HttpContext context, Throwable error) {
                            aSubscriber.onError(error);
                        }
                    });
                } catch (JsonProcessingException aE) {
                    // Reports a request-body serialization error through the same channel as a
                    // server failure. Subscribers therefore need only one onError handler.
                    aSubscriber.onError(aE);
                }
            }
        });
    }

    /**
     * Same shape as signIn: request-body serialization errors and server failures both arrive
     * through onError.
     */
    public Observable<User> register(final User aUser) {
        return Observable.create(new Observable.OnSubscribe<User>() {
            @Override
            public void call(final Subscriber<? super User> aSubscriber) {
                try {
                    // The User passed in is captured by the closure and serialized at subscription
                    // time, so edits made to it before subscribing are sent.
                    mApiClient.getAuthentication().registerAsync(aUser, new APICallBack<User>() {
                        @Override
                        public void onSuccess(HttpContext context, User response) {
                            aSubscriber.onNext(response);
                            aSubscriber.onCompleted();
                        }

                        @Override
                        public void onFailure(HttpContext context, Throwable error) {
                            aSubscriber.onError(error);
                        }
                    });
                } catch (JsonProcessingException aE) {
                    aSubscriber.onError(aE);
                }
            }
        });
    }

    /**
     * There is no try/catch here because profileAsync takes no body and declares no
     * JsonProcessingException. Compare this with signIn.
     */
    public Observable<User> getUserProfile() {
        return Observable.create(new Observable.OnSubscribe<User>() {
            @Override
            public void call(final Subscriber<? super User> aSubscriber) {
                // Whatever the client sends as the current session's identity decides which
                // profile comes back; this method passes no user id.
                mApiClient.getAuthentication().profileAsync(new APICallBack<User>() {
                    @Override
                    public void onSuccess(HttpContext context, User response) {
                        aSubscriber.onNext(response);
                        aSubscriber.onCompleted();
                    }

                    @Override
                    public void onFailure(HttpContext context, Throwable error) {
                        aSubscriber.onError(error);
                    }
                });
            }
        });
    }

    /**
     * The server answers with a list, but this Observable emits at most one item, either the first
     * entry or null.
     */
    public Observable<PlacesResponse> whereAmI() {
        return Observable.create(new Observable.OnSubscribe<PlacesResponse>() {
            @Override
            public void call(final Subscriber<? super PlacesResponse> aSubscriber) {
                mApiClient.getPlaces().whereIAmAsync(new APICallBack<List<PlacesResponse>>() {
                    @Override
                    public void onSuccess(HttpContext context, List<PlacesResponse> response) {
                        // With an empty list, RxJava 1 allows onNext(null), so subscribers receive
                        // null rather than an error or an empty completion. They must check for
                        // null before using the value.
                        if (response.size() == 0) {
                            aSubscriber.onNext(null);
                            aSubscriber.onCompleted();
                        } else {
                            // For a response of three places, only the place at index 0 is emitted
                            // and the other two are dropped.
                            aSubscriber.onNext(response.get(0));
                            aSubscriber.onCompleted();
                        }
                    }

                    @Override
                    public void onFailure(HttpContext context, Throwable error) {
                        aSubscriber.onError(error);
                    }
                });
            }
        });
    }

    /**
     * The File is handed to the client unchanged and is not checked here. Its existence and
     * readability only matter once the client reads it after subscribe.
     */
    public Observable<PostAvatarResponse> postAvatar(final File aFile) {
        return Observable.create(new Observable.OnSubscribe<PostAvatarResponse>() {
            @Override
            public void call(final Subscriber<? super PostAvatarResponse> aSubscriber) {
                // This is an upload endpoint with no JSON body, which is why no serialization
                // exception is caught.
                mApiClient.getAuthentication().postAvatarAsync(aFile, new APICallBack<PostAvatarResponse>() {
                    @Override
                    public void onSuccess(HttpContext context, PostAvatarResponse response) {
                        aSubscriber.onNext(response);
                        aSubscriber.onCompleted();
                    }

                    @Override
                    public void onFailure(HttpContext context, Throwable error) {
                        aSubscriber.onError(error);
                    }
                });
            }
        });
    }

    /**
     * Emits the server's raw String reply and completes. Callers that only need to know it
     * succeeded can ignore the value.
     */
    public Observable<String> deleteAvatar() {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> aSubscriber) {
                mApiClient.getAuthentication().deleteAvatarAsync(new APICallBack<String>() {
                    @Override
                    public void onSuccess(HttpContext context, String response) {
                        aSubscriber.onNext(response);
                        aSubscriber.onCompleted();
                    }

                    @Override
                    public void onFailure(HttpContext context, Throwable error) {
                        aSubscriber.onError(error);
                    }
                });
            }
        });
    }

    /**
     * Unlike most methods here, the request object is built eagerly when resetPassword is called,
     * not when the Observable is subscribed.
     */
    public Observable<String> resetPassword(String aEmail) {
        // Because this instance is created once and captured, every subscription to the returned
        // Observable sends the same email.
        final PasswordResetRequest resetRequest = new PasswordResetRequest();
        resetRequest.setEmail(aEmail);
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> aSubscriber) {
                try {
                    // The PasswordResetRequest is a JSON body, so its serialization can fail
                    // before any network call; the catch below routes that failure to onError.
                    mApiClient.getAuthentication().resetPasswordAsync(resetRequest, new APICallBack<String>() {
                        @Override
                        public void onSuccess(HttpContext context, String response) {
                            aSubscriber.onNext(response);
                            aSubscriber.onCompleted();
                        }

                        @Override
                        public void onFailure(HttpContext context, Throwable error) {
                            aSubscriber.onError(error);
                        }
                    });
                } catch (JsonProcessingException aE) {
                    aSubscriber.onError(aE);
                }
            }
        });
    }

    /**
     * Both password strings go to the client as given. No equality or emptiness check is made
     * locally, so any mismatch is reported only by the failure callback.
     */
    public Observable<String> changePassword(final String aPassword1, final String aPassword2) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> aSubscriber) {
                // These arguments are plain strings, not a serialized model, which is why this
                // call needs no JsonProcessingException handling.
                mApiClient.getAuthentication().changePasswordAsync(aPassword1, aPassword2, new APICallBack<String>() {
                    @Override
                    public void onSuccess(HttpContext context, String response) {
                        aSubscriber.onNext(response);
                        aSubscriber.onCompleted();
                    }

                    @Override
                    public void onFailure(HttpContext context, Throwable error) {
                        aSubscriber.onError(error);
                    }
                });
            }
        });
    }

    /**
     * Sends an empty category list, a limit of 50 places and an empty string as the query. Use the
     * two-argument overload to search by text.
     */
    public Observable<List<PlacesResponse>> getPlaces(final LatLng aLocation) {
        // aLocation is read inside call, so a null location fails at subscription time rather than
        // when getPlaces is called.
        return Observable.create(new Observable.OnSubscribe<List<PlacesResponse>>() {
            @Override
            public void call(final Subscriber<? super List<PlacesResponse>> aSubscriber) {
                // A fresh empty list is made on each subscription, so no category filter is ever
                // applied or shared between requests.
                List<String> categories = new ArrayList<>();
                // The argument order follows placesAsync: latitude, limit, longitude, query,
                // callback. For example, LatLng(52.5, 13.4) becomes placesAsync([], 52.5, 50,
                // 13.4, "", cb).
                mApiClient.getPlaces().placesAsync(categories,
                        aLocation.getLatitude(), 50, aLocation.getLongitude(), "", new APICallBack<List<PlacesResponse>>() {
                            @Override
                            public void onSuccess(HttpContext context, List<PlacesResponse> response) {
                                aSubscriber.onNext(response);
                                aSubscriber.onCompleted();
                            }

                            @Override
                            public void onFailure(HttpContext context, Throwable error) {
                                aSubscriber.onError(error);
                            }
                        });
            }
        });
    }

    /**
     * Same request as the one-argument overload, except that aQuery replaces the empty string. A
     * null query is passed through as null.
     */
    public Observable<List<PlacesResponse>> getPlaces(final LatLng aLocation, final String aQuery) {
        return Observable.create(new Observable.OnSubscribe<List<PlacesResponse>>() {
            @Override
            public void call(final Subscriber<? super List<PlacesResponse>> aSubscriber) {
                List<String> categories = new ArrayList<>();
                // The limit of 50 and the empty category list are the same as in the overload
                // above, so the two overloads differ only in the query argument.
                mApiClient.getPlaces().placesAsync(categories,
                        aLocation.getLatitude(), 50, aLocation.getLongitude(), aQuery, new APICallBack<List<PlacesResponse>>() {
                            @Override
                            public void onSuccess(HttpContext context, List<PlacesResponse> response) {
                                aSubscriber.onNext(response);
                                aSubscriber.onCompleted();
                            }

                            @Override
                            public void onFailure(HttpContext context, Throwable error) {
                                aSubscriber.onError(error);
                            }
                        });
            }
        });
    }

    /**
     * The identifier is passed through unchanged and is used as the key for the detail lookup.
     */
    public Observable<PlaceDetail> getPlaceDetails(final String aFoursquareId) {
        return Observable.create(new Observable.OnSubscribe<PlaceDetail>() {
            @Override
            public void call(final Subscriber<? super PlaceDetail> aSubscriber) {
                // Emits a single PlaceDetail. No JSON body is sent, so there is no try/catch.
                mApiClient.getPlaces().placeDetailsAsync(aFoursquareId, new APICallBack<PlaceDetail>() {
                    @Override
                    public void onSuccess(HttpContext context, PlaceDetail response) {
                        aSubscriber.onNext(response);
                        aSubscriber.onCompleted();
                    }

                    @Override
                    public void onFailure(HttpContext context, Throwable error) {
                        aSubscriber.onError(error);
                    }
                });
            }
        });
    }

    /**
     * Asks for up to 100 members, with no gender filter, offset, ordering, search or extra query
     * parameters.
     */
    public Observable<UsersResponse> getPlaceUsers(final String aFoursquareId) {
        return Observable.create(new Observable.OnSubscribe<UsersResponse>() {
            @Override
            public void call(final Subscriber<? super UsersResponse> aSubscriber) {
                mApiClient.getPlaces().placeChatMembersAsync(aFoursquareId, null, 100, null, null, null, null, new APICallBack<UsersResponse>() {
                    @Override
                    public void onSuccess(HttpContext context, UsersResponse response) {
                        aSubscriber.onNext(response);
                        aSubscriber.onCompleted();
                    }

                    @Override
                    public void onFailure(HttpContext context, Throwable error) {
                        aSubscriber.onError(error);
                    }
                });
            }
        });
    }

    /**
     * Looks up one member of the place's chat by the pair of place id and numeric user id. It
     * emits that User once.
     */
    public Observable<User> getPlaceUser(final String aFoursquareId, final int aUserId) {
        return Observable.create(new Observable.OnSubscribe<User>() {
            @Override
            public void call(final Subscriber<? super User> aSubscriber) {
                mApiClient.getPlaces().placesChatMemberAsync(aFoursquareId, aUserId, new APICallBack<User>() {
                    @Override
                    public void onSuccess(HttpContext context, User response) {
                        aSubscriber.onNext(response);
                        aSubscriber.onCompleted();
                    }

                    @Override
                    public void onFailure(HttpContext context, Throwable error) {
                        aSubscriber.onError(error);
                    }
                });
            }
        });
    }

    /**
     * The list of ratings becomes a JSON request body, so a serialization failure is possible and
     * is caught below.
     */
    public Observable<String> ratePlace(final String aFoursquareId, final List<Rate> aRates) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> aSubscriber) {
                try {
                    // aRates is captured by reference. Changes made to the list before
                    // subscription are included in the body that gets sent.
                    mApiClient.getPlaces().rateAsync(aFoursquareId, aRates, new APICallBack<String>() {
                        @Override
                        public void onSuccess(HttpContext context, String response) {
                            aSubscriber.onNext(response);
                            aSubscriber.onCompleted();
                        }

                        @Override
                        public void onFailure(HttpContext context, Throwable error) {
                            aSubscriber.onError(error);
                        }
                    });
                } catch (JsonProcessingException aE) {
                    aSubscriber.onError(aE);
                }
            }
        });
    }

    /**
     * The Observable is typed Object even though the callback yields a String, so subscribers
     * receive the String as an Object and must cast it to read it.
     */
    public Observable<Object> joinPlace(final String aFoursquareId) {
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(final Subscriber<? super Object> aSubscriber) {
                mApiClient.getPlaces().placeJoinAsync(aFoursquareId, new APICallBack<String>() {
                    @Override
                    public void onSuccess(HttpContext context, String response) {
                        aSubscriber.onNext(response);
                        aSubscriber.onCompleted();
                    }

                    @Override
                    public void onFailure(HttpContext context, Throwable error) {
                        aSubscriber.onError(error);
                    }
                });
            }
        });
    }

    /**
     * The request model is serialized by the client, so this is one of the methods that must catch
     * JsonProcessingException.
     */
    public Observable<PrivateChat> startPrivateChat(final CreatePrivateChatRequest aCreatePrivateChatRequest) {
        return Observable.create(new Observable.OnSubscribe<PrivateChat>() {
            @Override
            public void call(final Subscriber<? super PrivateChat> aSubscriber) {

                try {
                    mApiClient.getPrivateChats().createPrivateChatAsync(aCreatePrivateChatRequest, new APICallBack<PrivateChat>() {
                        @Override
                        public void onSuccess(HttpContext context, PrivateChat response) {
                            aSubscriber.onNext(response);
                            aSubscriber.onCompleted();
                        }

                        @Override
                        public void onFailure(HttpContext context, Throwable error) {
                            aSubscriber.onError(error);
                        }
                    });
                } catch (JsonProcessingException aE) {
                    aSubscriber.onError(aE);
                }
            }
        });
    }

    /**
     * Identifies the chat by its int id only and emits the server's String reply.
     */
    public Observable<String> quitPrivateChat(final int aChatId) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> aSubscriber) {
                mApiClient.getPrivateChats().quitPrivateChatAsync(aChatId, new APICallBack<String>() {
                    @Override
                    public void onSuccess(HttpContext context, String response) {
                        aSubscriber.onNext(response);
                        aSubscriber.onCompleted();
                    }

                    @Override
                    public void onFailure(HttpContext context, Throwable error) {
                        aSubscriber.onError(error);
                    }
                });
            }
        });
    }

    /**
     * Limit and offset are sent as query-style parameters in a map rather than as separate
     * arguments.
     */
    public Observable<PrivateMessagesResponse> privateMessages(final int aChatId, final int aLimit, final int aOffset) {
        return Observable.create(new Observable.OnSubscribe<PrivateMessagesResponse>() {
            @Override
            public void call(final Subscriber<? super PrivateMessagesResponse> aSubscriber) {

                // A new map is built for each subscription, so repeated subscriptions cannot leak
                // parameters into one another.
                Map<String, Object> params = new HashMap<String, Object>();
                // The int values are autoboxed to Integer. For example, limit 20 and offset 40
                // give {limit=20, offset=40}, which asks for the third page of 20.
                params.put("limit", aLimit);
                params.put("offset", aOffset);
                mApiClient.getPrivateChats().privateChatMessagesAsync(aChatId, params, new APICallBack<PrivateMessagesResponse>() {
                    @Override
                    public void onSuccess(HttpContext context, PrivateMessagesResponse response) {
                        aSubscriber.onNext(response);
                        aSubscriber.onCompleted();
                    }

                    @Override
                    public void onFailure(HttpContext context, Throwable error) {
                        aSubscriber.onError(error);
                    }
                });
            }
        });
    }

    /**
     * This is the counterpart of joinPlace. It is typed String here, so no cast is needed, unlike
     * joinPlace's Object.
     */
    public Observable<String> quitPlace(final String aFoursquareId) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> aSubscriber) {
                mApiClient.getPlaces().quitAsync(aFoursquareId, new APICallBack<String>() {
                    @Override
                    public void onSuccess(HttpContext context, String response) {
                        aSubscriber.onNext(response);
                        aSubscriber.onCompleted();
                    }

                    @Override
                    public void onFailure(HttpContext context, Throwable error) {
                        aSubscriber.onError(error);
                    }
                });
            }
        });
    }

    /**
     * Sends the whole User through the full-update endpoint. Fields left unset on aUser are
     * serialized along with the rest.
     */
    public Observable<User> updateProfile(final User aUser) {
        return Observable.create(new Observable.OnSubscribe<User>() {
            @Override
            public void call(final Subscriber<? super User> aSubscriber) {
                try {
                    mApiClient.getAuthentication().profileUpdateFullAsync(aUser, new APICallBack<User>() {
                        @Override
                        public void onSuccess(HttpContext context, User response) {
                            aSubscriber.onNext(response);
                            aSubscriber.onCompleted();
                        }

                        @Override
                        public void onFailure(HttpContext context, Throwable error) {
                            aSubscriber.onError(error);
                        }
                    });
                } catch (JsonProcessingException aE) {
                    aSubscriber.onError(aE);
                }
            }
        });
    }

    /**
     * All four values go straight to the client, with the uid as an int. None of them is
     * serialized into a model here, so no JSON exception is caught.
     */
    public Observable<Object> passwordResetConfirm(final String aNewPassword1, final String aNewPassword2, final String aToken, final int aUid) {
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(final Subscriber<? super Object> aSubscriber) {
                mApiClient.getAuthentication().passwordResetConfirmAsync(
                        aNewPassword1, aNewPassword2, aToken, aUid, new APICallBack<DynamicResponse>() {
                            @Override
                            public void onSuccess(HttpContext context, DynamicResponse response) {
                                aSubscriber.onNext(response);
                                aSubscriber.onCompleted();
                            }

                            @Override
                            public void onFailure(HttpContext context, Throwable error) {
                                aSubscriber.onError(error);
                            }
                        });
            }
        });
    }

    /**
     * Builds the device record inside call, so the model name is read again on each subscription.
     */
    public Observable<APNSDevice> registerPushDevice(final String aRegistrationId) {
        return Observable.create(new Observable.OnSubscribe<APNSDevice>() {
            @Override
            public void call(final Subscriber<? super APNSDevice> aSubscriber) {
                // A new device object is made per subscription, so concurrent subscriptions never
                // share or overwrite the same instance.
                APNSDevice device = new APNSDevice();
                // The type is always the literal "gcm", whatever the class name of the model
                // suggests.
                device.setType("gcm");
                // Build.MODEL is the Android device's model string, supplied by the platform
                // rather than by the caller.
                device.setName(Build.MODEL);
                // Only the registration id comes from the caller. The other two fields are fixed
                // or come from the platform.
                device.setRegistrationId(aRegistrationId);

                try {
                    mApiClient.getDevices().registerDeviceAsync(device, new APICallBack<APNSDevice>() {
                        @Override
                        public void onSuccess(HttpContext context, APNSDevice response) {
                            aSubscriber.onNext(response);
                            aSubscriber.onCompleted();
                        }

                        @Override
                        public void onFailure(HttpContext context, Throwable error) {
                            aSubscriber.onError(error);
                        }
                    });
                } catch (JsonProcessingException aE) {
                    aSubscriber.onError(aE);
                }
            }
        });
    }

    /**
     * Emits the logout reply once. Like the other methods, it does nothing until subscribed.
     */
    public Observable<String> signOut() {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> aSubscriber) {
                mApiClient.getAuthentication().logoutAsync(new APICallBack<String>() {
                    @Override
                    public void onSuccess(HttpContext context, String response) {
                        aSubscriber.onNext(response);
                        aSubscriber.onCompleted();
                    }

                    @Override
                    public void onFailure(HttpContext context, Throwable error) {
                        aSubscriber.onError(error);
                    }
                });
            }
        });
    }

    /**
     * aLimit and aOffset are boxed Integers and may be null. HashMap accepts null values, so a null
     * is put into the map as-is, not skipped.
     */
    public Observable<FeedMessagesResponse> getFeed(final String aFoursquareId, final Integer aLimit, final Integer aOffset) {
        return Observable.create(new Observable.OnSubscribe<FeedMessagesResponse>() {
            @Override
            public void call(final Subscriber<? super FeedMessagesResponse> aSubscriber) {

                Map<String, Object> params = new HashMap<String, Object>();
                params.put("limit", aLimit);
                params.put("offset", aOffset);

                // The map is forwarded as given, so whether null limit or offset entries are
                // omitted or sent depends on how the client builds the request.
                mApiClient.getPlaces().messagesAsync(aFoursquareId, params, new APICallBack<FeedMessagesResponse>() {
                    @Override
                    public void onSuccess(HttpContext context, FeedMessagesResponse response) {
                        aSubscriber.onNext(response);
                        aSubscriber.onCompleted();
                    }

                    @Override
                    public void onFailure(HttpContext context, Throwable error) {
                        aSubscriber.onError(error);
                    }
                });
            }
        });
    }

    /**
     * The parameters hard-code a limit of 100 and include no offset key, so this method always
     * asks for the same single page.
     */
    public Observable<PrivateChatsResponse> getPrivateChats() {
        return Observable.create(new Observable.OnSubscribe<PrivateChatsResponse>() {
            @Override
            public void call(final Subscriber<? super PrivateChatsResponse> aSubscriber) {

                // The map is rebuilt per subscription, matching privateMessages and getFeed.
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("limit", 100);

                mApiClient.getPrivateChats().privateChatsAsync(params, new APICallBack<PrivateChatsResponse>() {
                    @Override
                    public void onSuccess(HttpContext context, PrivateChatsResponse response) {
                        aSubscriber.onNext(response);
                        aSubscriber.onCompleted();
                    }

                    @Override
                    public void onFailure(HttpContext context, Throwable error) {
                        aSubscriber.onError(error);
                    }
                });
            }
        });
    }

    /**
     * Uses the images endpoint rather than the authentication one that postAvatar uses. Otherwise
     * the two methods bridge the callback the same way.
     */
    public Observable<PostImageResponse> postImage(final File aFile) {
        return Observable.create(new Observable.OnSubscribe<PostImageResponse>() {
            @Override
            public void call(final Subscriber<? super PostImageResponse> aSubscriber) {
                // Like postAvatar, the file is not serialized as JSON, so no
                // JsonProcessingException is caught; failures arrive only through onFailure.
                mApiClient.getImages().postImageAsync(aFile, new APICallBack<PostImageResponse>() {
                    @Override
                    public void onSuccess(HttpContext context, PostImageResponse response) {
                        aSubscriber.onNext(response);
                        aSubscriber.onCompleted();
                    }

                    @Override
                    public void onFailure(HttpContext context, Throwable error) {
                        aSubscriber.onError(error);
                    }
                });
            }
        });
    }
}
