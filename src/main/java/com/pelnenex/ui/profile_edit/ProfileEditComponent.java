/*
 * Dagger component scoped per activity that builds ProfileEditPresenter from
 * ApplicationComponent's bindings plus ActivityModule.
 */
package com.pelnenex.ui.profile_edit;

import com.pelnenex.injection.PerActivity;
import com.pelnenex.injection.component.ApplicationComponent;
import com.pelnenex.injection.module.ActivityModule;

import dagger.Component;

@PerActivity
@Component(
        dependencies = ApplicationComponent.class,
        modules = ActivityModule.class
)
public interface ProfileEditComponent {
    ProfileEditPresenter presenter();
}
