/*
 * Builds the component used to inject SettingsFragment. builder() takes the application component
 * and an optional ActivityModule, and build() checks it. initialize() makes a DataManager provider
 * backed by the application component and a members injector for SettingsFragment fed by it.
 * inject() then applies that injector to a fragment instance.
 */
package com.pelnenex.ui.settings;

import android.preference.PreferenceFragment;

import com.pelnenex.data.DataManager;
import com.pelnenex.injection.component.ApplicationComponent;
import com.pelnenex.injection.module.ActivityModule;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Fills SettingsFragment's fields with bindings taken from the application component.
 */
public final class DaggerSettingsComponent implements SettingsComponent {
  /**
   * Consulted each time a DataManager is drawn, asking the application component afresh.
   */
  private Provider<DataManager> dataManagerProvider;
  private MembersInjector<SettingsFragment> settingsFragmentMembersInjector;

  private DaggerSettingsComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    this.dataManagerProvider = new Factory<DataManager>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
      @Override public DataManager get() {
        DataManager provided = applicationComponent.dataManager();
        // A null from the application component is raised here as an NPE instead of being
        // injected.
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };
    // noOp: PreferenceFragment has no injectable fields.
    this.settingsFragmentMembersInjector = SettingsFragment_MembersInjector.create(MembersInjectors.<PreferenceFragment>noOp(), dataManagerProvider);
  }

  @Override
  public void inject(SettingsFragment aFragment) {
    // Must run before the fragment uses the fields this injector fills; it fills the instance
    // passed in.
    settingsFragmentMembersInjector.injectMembers(aFragment);
  }

  public static final class Builder {
    private ActivityModule activityModule;
    private ApplicationComponent applicationComponent;

    private Builder() {
    }

    public SettingsComponent build() {
      // ActivityModule has a no-argument constructor, so it is made here when not supplied.
      if (activityModule == null) {
        this.activityModule = new ActivityModule();
      }
      if (applicationComponent == null) {
        // initialize reads this value into the provider, so it must be present.
        throw new IllegalStateException("applicationComponent must be set");
      }
      return new DaggerSettingsComponent(this);
    }

    public Builder activityModule(ActivityModule activityModule) {
      // Null is refused immediately, so the caller that passed it is the one that fails.
      if (activityModule == null) throw new NullPointerException("activityModule");
      this.activityModule = activityModule;
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      if (applicationComponent == null) throw new NullPointerException("applicationComponent");
      this.applicationComponent = applicationComponent;
      return this;
    }
  }
}
