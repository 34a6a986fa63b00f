/*
 * Dagger component scoped per activity that draws on ApplicationComponent's bindings and
 * ActivityModule, and exposes the feed presenter and the PreferencesHelper to whoever builds it.
 */
package com.pelnenex.ui.venue_feed;

import com.pelnenex.data.local.PreferencesHelper;
import com.pelnenex.injection.PerActivity;
import com.pelnenex.injection.component.ApplicationComponent;
import com.pelnenex.injection.module.ActivityModule;

import dagger.Component;

@PerActivity
@Component(dependencies = ApplicationComponent.class, modules = ActivityModule.class)
public interface VenueComponent {
    VenueFeedPresenter presenter();

    PreferencesHelper preferencesHelper();
}
