/*
 * Application-level Dagger component built on ApplicationModule. It exposes the app Context,
 * DataManager, PreferencesHelper and ChatHelper to callers, and fills fields of the two services
 * that the system creates itself.
 */
package com.pelnenex.injection.component;

import android.content.Context;

import com.pelnenex.data.DataManager;
import com.pelnenex.data.local.PreferencesHelper;
import com.pelnenex.injection.ApplicationContext;
import com.pelnenex.injection.module.ApplicationModule;
import com.pelnenex.pusher.ChatHelper;
import com.pelnenex.service.PushNotificationsListenerService;
import com.pelnenex.service.RegistrationIntentService;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {ApplicationModule.class})
public interface ApplicationComponent {

    @ApplicationContext
    Context context();

    DataManager dataManager();

    PreferencesHelper preferencesHelper();

    // Members-injection method: the service is constructed by the system, so Dagger only fills its
    // injected fields.
    void inject(RegistrationIntentService aRegistrationIntentService);

    ChatHelper chatHelper();

    void inject(PushNotificationsListenerService aPushNotificationsListenerService);
}
