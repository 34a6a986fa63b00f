/*
 * Dagger-built implementation of ApplicationComponent that wires one provider per binding when
 * constructed. A Builder must receive an ApplicationModule before build(), which then fills every
 * provider field in dependency order. Singleton bindings are wrapped in ScopedProvider so their
 * first instance is reused, while the Context and Application providers call straight into the
 * module each time. Accessor and inject methods just delegate to these providers and injectors.
 */
package com.pelnenex.injection.component;

import android.app.Application;
import android.content.Context;

import com.pelnenex.data.DataManager;
import com.pelnenex.data.DataManager_Factory;
import com.pelnenex.data.local.PreferencesHelper;
import com.pelnenex.data.local.PreferencesHelper_Factory;
import com.pelnenex.data.remote.ApiRxWrapper;
import com.pelnenex.injection.module.ApplicationModule;
import com.pelnenex.injection.module.ApplicationModule_ProvideActivitiesLifecycleCallbacksFactory;
import com.pelnenex.injection.module.ApplicationModule_ProvideApplicationFactory;
import com.pelnenex.injection.module.ApplicationModule_ProvideContextFactory;
import com.pelnenex.injection.module.ApplicationModule_ProvidesApiRxWrapperFactory;
import com.pelnenex.pusher.ChatHelper;
import com.pelnenex.pusher.ChatHelper_Factory;
import com.pelnenex.service.ActivitiesLifecycleCallbacks;
import com.pelnenex.service.PushNotificationsListenerService;
import com.pelnenex.service.PushNotificationsListenerService_MembersInjector;
import com.pelnenex.service.RegistrationIntentService;
import com.pelnenex.service.RegistrationIntentService_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;

import javax.inject.Provider;

public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Unscoped: each get() calls the module again, which returns the same Application object anyway.
   */
  private Provider<Context> provideContextProvider;
  private Provider<ApiRxWrapper> providesApiRxWrapperProvider;
  private Provider<PreferencesHelper> preferencesHelperProvider;
  private Provider<Application> provideApplicationProvider;
  private Provider<DataManager> dataManagerProvider;
  private MembersInjector<RegistrationIntentService> registrationIntentServiceMembersInjector;
  private Provider<ChatHelper> chatHelperProvider;
  private Provider<ActivitiesLifecycleCallbacks> provideActivitiesLifecycleCallbacksProvider;
  private MembersInjector<PushNotificationsListenerService> pushNotificationsListenerServiceMembersInjector;

  private DaggerApplicationComponent(Builder builder) {  
    assert builder != null;
    // All providers are set up here, so the component is fully wired before any accessor can run.
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  /**
   * Order matters: each provider must exist before a later factory takes it as a dependency, e.g.
   * preferencesHelperProvider needs provideContextProvider, and dataManagerProvider needs both of
   * those.
   */
  private void initialize(final Builder builder) {  
    this.provideContextProvider = ApplicationModule_ProvideContextFactory.create(builder.applicationModule);
    this.providesApiRxWrapperProvider = ScopedProvider.create(ApplicationModule_ProvidesApiRxWrapperFactory.create(builder.applicationModule));
    this.preferencesHelperProvider = ScopedProvider.create(PreferencesHelper_Factory.create(provideContextProvider));
    this.provideApplicationProvider = ApplicationModule_ProvideApplicationFactory.create(builder.applicationModule);
    // DataManager is built once from the shared ApiRxWrapper, the shared PreferencesHelper and the
    // Application.
    this.dataManagerProvider = ScopedProvider.create(DataManager_Factory.create(providesApiRxWrapperProvider, preferencesHelperProvider, provideApplicationProvider));
    // noOp() supplies the superclass injector, so only fields declared on the service itself are
    // filled, here from the DataManager provider.
    this.registrationIntentServiceMembersInjector = RegistrationIntentService_MembersInjector.create(MembersInjectors.noOp(), dataManagerProvider);
    // ChatHelper's factory takes no dependencies; the scoped wrapper keeps one instance for the
    // component.
    this.chatHelperProvider = ScopedProvider.create(ChatHelper_Factory.create());
    this.provideActivitiesLifecycleCallbacksProvider = ScopedProvider.create(ApplicationModule_ProvideActivitiesLifecycleCallbacksFactory.create(builder.applicationModule));
    // Push service fields are filled from the scoped lifecycle-callbacks provider, so every
    // injection gets the single instance the module created.
    this.pushNotificationsListenerServiceMembersInjector = PushNotificationsListenerService_MembersInjector.create(MembersInjectors.noOp(), provideActivitiesLifecycleCallbacksProvider);
  }

  @Override
  public Context context() {  
    return provideContextProvider.get();
  }

  @Override
  public DataManager dataManager() {  
    return dataManagerProvider.get();
  }

  @Override
  public PreferencesHelper preferencesHelper() {  
    return preferencesHelperProvider.get();
  }

  @Override
  public void inject(RegistrationIntentService aRegistrationIntentService) {  
    registrationIntentServiceMembersInjector.injectMembers(aRegistrationIntentService);
  }

  @Override
  public ChatHelper chatHelper() {  
    return chatHelperProvider.get();
  }

  @Override
  public void inject(PushNotificationsListenerService aPushNotificationsListenerService) {  
    pushNotificationsListenerServiceMembersInjector.injectMembers(aPushNotificationsListenerService);
  }

  public static final class Builder {
    private ApplicationModule applicationModule;
    
    private Builder() {  
    }
    
    public ApplicationComponent build() {  
      // Building without a module is refused, since initialize() reads builder.applicationModule
      // for several providers.
      if (applicationModule == null) {
        throw new IllegalStateException("applicationModule must be set");
      }
      return new DaggerApplicationComponent(this);
    }
    
    public Builder applicationModule(ApplicationModule applicationModule) {  
      // Fails fast on null so the problem appears at the call site rather than in build().
      if (applicationModule == null) throw new NullPointerException("applicationModule");
      this.applicationModule = applicationModule;
      return this;
    }
  }
}
