/*
 * Settings screen built from preference XML, with a push-notification switch and a log-out entry.
 * onCreate inflates the preferences, builds the component, injects DataManager, then seeds the
 * switch from the signed-in user. onViewCreated attaches listeners that use that switch and
 * DataManager, so it relies on onCreate having run first. Toggling the switch sends the new value
 * through DataManager and sets the switch from the returned user; logging out signs out, drops the
 * chat connection and opens the login screen.
 */
package com.pelnenex.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.view.View;

import com.pelnenex.InappApplication;
import com.pelnenex.R;
import com.pelnenex.api.models.User;
import com.pelnenex.data.DataManager;
import com.pelnenex.injection.module.ActivityModule;
import com.pelnenex.pusher.ChatHelper;
import com.pelnenex.ui.login.LoginActivity;

import java.io.IOException;

import javax.inject.Inject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

/**
 * Settings screen.
 *
 */

public class SettingsFragment extends PreferenceFragment {

    private SettingsComponent mComponent;

    @Inject DataManager mDataManager;

    private SwitchPreference mNotifications;
    /**
     * Latest notification-update request, cancelled in onDestroy.
     */
    private Subscription mSubscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.fragment_settings);

        mComponent = DaggerSettingsComponent.builder()
                .applicationComponent(((InappApplication) getActivity()
                        .getApplication()).getComponent())
                .activityModule(new ActivityModule())
                .build();
        mComponent.inject(this);

        // The preference found under this key must be a SwitchPreference in fragment_settings, or
        // the cast throws ClassCastException.
        mNotifications = (SwitchPreference) findPreference(
                getString(R.string.key_notification_pref));
        // An IOException while reading the stored profile, or a null user or null notifications
        // object (NullPointerException), is logged and the switch keeps its XML default; a null
        // push flag also leaves it unchanged.
        try {
            User user = mDataManager.getSignedInUser();
            if (user.getNotifications().getPushNotifications() != null) {
                mNotifications.setChecked(user.getNotifications().getPushNotifications());
            }
        } catch (IOException aE) {
            Timber.e(aE, "Profile loading from preferences failed.");
        } catch (NullPointerException aE) {
            Timber.e(aE, "User profile loading failed.");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Preference logOut = findPreference(getString(R.string.key_logout_pref));
        logOut.setOnPreferenceClickListener(preference -> {
            mDataManager.signOut();
            // Sign-out and chat teardown run before the login activity starts; returning true
            // marks the click as handled.
            ChatHelper.PusherEnum.INSTANCE.drop();
            startLoginActivity();
            return true;
        });

        mNotifications.setOnPreferenceChangeListener((aPreference, newValue) -> {
            // newValue is the requested switch state; returning true lets the preference apply it
            // at once, and onNext later sets it again to the value in the returned user.
            boolean isEnabled = (Boolean) newValue;
            Timber.i("Updating notifications");
            mSubscription = mDataManager.setUserNotifications(isEnabled)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<User>() {
                        @Override
                        public void onNext(User aUser) {
                            // Sets the switch to the value the returned user carries; on error
                            // only a log entry is written.
                            mNotifications.setChecked(aUser.getNotifications()
                                    .getPushNotifications());
                        }

                        @Override
                        public void onCompleted() {
                            Timber.i("Notifications updated");

                        }

                        @Override
                        public void onError(Throwable e) {
                            Timber.e(e, "Notifications update error: ");
                        }
                    });
            return true;
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mSubscription != null) mSubscription.unsubscribe();
    }

    public void startLoginActivity() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK clears the current task, including this screen, so the
        // login activity starts alone and Back cannot return to settings.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
