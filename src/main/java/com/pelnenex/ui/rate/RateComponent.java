/*
 * Dagger component, scoped per activity, that supplies a RatePresenter built from
 * application-level dependencies and ActivityModule.
 */
package com.pelnenex.ui.rate;

import com.pelnenex.injection.PerActivity;
import com.pelnenex.injection.component.ApplicationComponent;
import com.pelnenex.injection.module.ActivityModule;

import dagger.Component;

@PerActivity
@Component(dependencies = ApplicationComponent.class, modules = ActivityModule.class)
public interface RateComponent {
    RatePresenter presenter();
}
