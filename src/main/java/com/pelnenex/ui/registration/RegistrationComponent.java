/*
 * Dagger component scoped to one activity, built on ApplicationComponent and ActivityModule, that
 * supplies the RegistrationPresenter.
 */
package com.pelnenex.ui.registration;

import com.pelnenex.injection.PerActivity;
import com.pelnenex.injection.component.ApplicationComponent;
import com.pelnenex.injection.module.ActivityModule;

import dagger.Component;

@PerActivity
@Component(dependencies = ApplicationComponent.class, modules = ActivityModule.class)
public interface RegistrationComponent {

    RegistrationPresenter presenter();
}
