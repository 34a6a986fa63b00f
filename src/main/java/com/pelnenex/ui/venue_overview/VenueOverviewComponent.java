/*
 * Dagger component scoped per activity that draws on ApplicationComponent's bindings and
 * ActivityModule, and exposes the venue overview presenter and the PreferencesHelper, set up the
 * same way as VenueComponent.
 */
package com.pelnenex.ui.venue_overview;

import com.pelnenex.data.local.PreferencesHelper;
import com.pelnenex.injection.PerActivity;
import com.pelnenex.injection.component.ApplicationComponent;
import com.pelnenex.injection.module.ActivityModule;

import dagger.Component;

@PerActivity
@Component(dependencies = ApplicationComponent.class, modules = ActivityModule.class)
public interface VenueOverviewComponent {
    VenueOverviewPresenter presenter();
    PreferencesHelper preferencesHelper();
}
