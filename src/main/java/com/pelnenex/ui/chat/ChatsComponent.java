/*
 * Dagger component that builds ChatsPresenter from the application component's bindings and
 * ActivityModule, in activity scope.
 */
package com.pelnenex.ui.chat;

import com.pelnenex.injection.PerActivity;
import com.pelnenex.injection.component.ApplicationComponent;
import com.pelnenex.injection.module.ActivityModule;

import dagger.Component;

@PerActivity
@Component(dependencies = ApplicationComponent.class, modules = ActivityModule.class)
public interface ChatsComponent {
    ChatsPresenter presenter();
}
