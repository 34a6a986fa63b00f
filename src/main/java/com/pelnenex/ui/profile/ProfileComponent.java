/*
 * Dagger component scoped per activity that takes bindings from the application component and the
 * activity module, and exposes only a ProfilePresenter.
 */
package com.pelnenex.ui.profile;

import com.pelnenex.injection.PerActivity;
import com.pelnenex.injection.component.ApplicationComponent;
import com.pelnenex.injection.module.ActivityModule;

import dagger.Component;

@PerActivity
@Component(
        dependencies = {
                ApplicationComponent.class
        },
        modules = {
                ActivityModule.class
        }
)
public interface ProfileComponent {

    ProfilePresenter presenter();
}
