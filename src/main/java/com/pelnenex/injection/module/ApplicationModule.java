/*
 * Dagger module holding the Application and supplying app-level bindings. The same Application
 * object serves both the plain Application binding and the @ApplicationContext Context binding.
 * The lifecycle callbacks are created once in the constructor, while the ApiRxWrapper is created
 * inside its provides method, and the component's singleton scoping then reuses that first
 * instance.
 */
package com.pelnenex.injection.module;

import android.app.Application;
import android.content.Context;

import com.pelnenex.data.remote.ApiRxWrapper;
import com.pelnenex.injection.ApplicationContext;
import com.pelnenex.service.ActivitiesLifecycleCallbacks;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class ApplicationModule {
    final Application mApplication;
    final ActivitiesLifecycleCallbacks mLifecycleCallbacks;


    public ApplicationModule(Application aApplication) {
        mApplication = aApplication;
        // Created eagerly with the module, so the callbacks object exists before any component
        // requests it.
        mLifecycleCallbacks = new ActivitiesLifecycleCallbacks(aApplication);
    }

    @Provides
    Application provideApplication() {
        return mApplication;
    }

    @Provides
    @ApplicationContext
    Context provideContext() {
        return mApplication;
    }

    @Provides
    @Singleton
    ActivitiesLifecycleCallbacks provideActivitiesLifecycleCallbacks() {
        return mLifecycleCallbacks;
    }

    @Provides
    @Singleton
    ApiRxWrapper providesApiRxWrapper() {
        // Uses the no-argument constructor; the component calls this method through its scoped
        // provider, so it runs once per component.
        return new ApiRxWrapper();
    }
}
