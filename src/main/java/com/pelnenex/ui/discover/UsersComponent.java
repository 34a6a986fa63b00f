/*
 * Dagger component for one activity's lifetime that builds a UsersPresenter from
 * ApplicationComponent's bindings and ActivityModule.
 */
package com.pelnenex.ui.discover;

import com.pelnenex.injection.PerActivity;
import com.pelnenex.injection.component.ApplicationComponent;
import com.pelnenex.injection.module.ActivityModule;

import dagger.Component;

@PerActivity
@Component(dependencies = ApplicationComponent.class, modules = ActivityModule.class)
public interface UsersComponent {
    UsersPresenter presenter();
}
