/*
 * Per-activity Dagger component that depends on the application component and ActivityModule and
 * supplies LoginPresenter instances.
 */
package com.pelnenex.ui.login;

import com.pelnenex.injection.PerActivity;
import com.pelnenex.injection.component.ApplicationComponent;
import com.pelnenex.injection.module.ActivityModule;

import dagger.Component;

@PerActivity
@Component(dependencies = ApplicationComponent.class, modules = {ActivityModule.class})
public interface LoginComponent {
    LoginPresenter presenter();
}
