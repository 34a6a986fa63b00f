/*
 * Fills SettingsFragment's injected fields. injectMembers rejects a null instance with
 * NullPointerException, injects the PreferenceFragment part, then assigns mDataManager from its
 * provider. The provider is asked on every injection, so whether fragments share one DataManager
 * depends on how that provider is scoped. Both constructor arguments must be non-null, checked
 * only by assert.
 */
package com.pelnenex.ui.settings;

import android.preference.PreferenceFragment;

import com.pelnenex.data.DataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsFragment_MembersInjector implements MembersInjector<SettingsFragment> {
  private final MembersInjector<PreferenceFragment>
      supertypeInjector;

  private final Provider<DataManager> mDataManagerProvider;

  public SettingsFragment_MembersInjector(
      MembersInjector<PreferenceFragment> supertypeInjector,
      Provider<DataManager> mDataManagerProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mDataManagerProvider != null;
    this.mDataManagerProvider = mDataManagerProvider;
  }

  @Override
  public void injectMembers(SettingsFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype fields are injected before this class's own field.
    supertypeInjector.injectMembers(instance);
    instance.mDataManager = mDataManagerProvider.get();
  }

  public static MembersInjector<SettingsFragment> create(
      MembersInjector<PreferenceFragment> supertypeInjector,
      Provider<DataManager> mDataManagerProvider) {
    return
        new SettingsFragment_MembersInjector(supertypeInjector, mDataManagerProvider);
  }
}
