/*
 * Injection component for the settings screen, scoped per activity, built from the application
 * component and ActivityModule; it fills SettingsFragment's injected fields.
 */
package com.pelnenex.ui.settings;

import com.pelnenex.injection.PerActivity;
import com.pelnenex.injection.component.ApplicationComponent;
import com.pelnenex.injection.module.ActivityModule;

import dagger.Component;

@PerActivity
@Component(
        dependencies = ApplicationComponent.class,
        modules = ActivityModule.class
)
public interface SettingsComponent {
    void inject(SettingsFragment aFragment);
}
