/*
 * Per-activity dependency graph for password recovery, built on the application component and
 * ActivityModule; it exposes only the presenter.
 */
package com.pelnenex.ui.password_recovery;

import com.pelnenex.injection.PerActivity;
import com.pelnenex.injection.component.ApplicationComponent;
import com.pelnenex.injection.module.ActivityModule;

import dagger.Component;

@PerActivity
@Component(dependencies = ApplicationComponent.class, modules = ActivityModule.class)
public interface PasswordRecoveryComponent {

    PasswordRecoveryPresenter presenter();
}
