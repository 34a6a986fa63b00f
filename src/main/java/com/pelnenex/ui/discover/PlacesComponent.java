/*
 * Dagger component that supplies PlacesPresenter per activity, with dependencies taken from
 * ApplicationComponent and ActivityModule.
 */
package com.pelnenex.ui.discover;

import com.pelnenex.injection.PerActivity;
import com.pelnenex.injection.component.ApplicationComponent;
import com.pelnenex.injection.module.ActivityModule;

import dagger.Component;

@PerActivity
@Component(dependencies = ApplicationComponent.class, modules = ActivityModule.class)
public interface PlacesComponent {
    PlacesPresenter presenter();
}
