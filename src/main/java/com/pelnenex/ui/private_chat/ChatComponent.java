/*
 * Per-activity dependency graph for private chat, built on the application component; it exposes
 * the preferences helper and a chat presenter.
 */
package com.pelnenex.ui.private_chat;

import com.pelnenex.data.local.PreferencesHelper;
import com.pelnenex.injection.PerActivity;
import com.pelnenex.injection.component.ApplicationComponent;
import com.pelnenex.injection.module.ActivityModule;

import dagger.Component;

@PerActivity
@Component(dependencies = ApplicationComponent.class, modules = ActivityModule.class)
public interface ChatComponent {

    PreferencesHelper preferencesHelper();

    ChatPresenter presenter();
}
