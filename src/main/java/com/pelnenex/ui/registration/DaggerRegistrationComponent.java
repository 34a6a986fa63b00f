/*
 * Builds the component behind registration. The builder takes the application component and an
 * optional ActivityModule, and build() checks that the application component is present.
 * initialize() hands the presenter factory a DataManager provider that reads from the application
 * component, and presenter() draws from that factory.
 */
package com.pelnenex.ui.registration;

import com.pelnenex.data.DataManager;
import com.pelnenex.injection.component.ApplicationComponent;
import com.pelnenex.injection.module.ActivityModule;

import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Takes its bindings from the application component; the presenter is unscoped, so every
 * presenter() call builds a new one.
 */
public final class DaggerRegistrationComponent implements RegistrationComponent {
  /**
   * Looks up the application component's DataManager on every get().
   */
  private Provider<DataManager> dataManagerProvider;
  private Provider<RegistrationPresenter> registrationPresenterProvider;

  private DaggerRegistrationComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    this.dataManagerProvider = new Factory<DataManager>() {
      // Taken from the builder at initialize time; later builder changes have no effect here.
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
      @Override public DataManager get() {
        DataManager provided = applicationComponent.dataManager();
        // A null DataManager becomes an NPE at the point it is requested.
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };
    // Must run after the line above assigns dataManagerProvider, because the factory keeps the
    // reference passed now. No members are injected into the presenter afterwards.
    this.registrationPresenterProvider = RegistrationPresenter_Factory.create(MembersInjectors.<RegistrationPresenter>noOp(), dataManagerProvider);
  }

  @Override
  public RegistrationPresenter presenter() {
    return registrationPresenterProvider.get();
  }

  public static final class Builder {
    private ActivityModule activityModule;
    private ApplicationComponent applicationComponent;

    private Builder() {
    }

    public RegistrationComponent build() {
      // ActivityModule has a no-argument constructor, so it is made here when not supplied.
      if (activityModule == null) {
        this.activityModule = new ActivityModule();
      }
      if (applicationComponent == null) {
        throw new IllegalStateException("applicationComponent must be set");
      }
      return new DaggerRegistrationComponent(this);
    }

    public Builder activityModule(ActivityModule activityModule) {
      // A null argument fails at once rather than at build().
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
