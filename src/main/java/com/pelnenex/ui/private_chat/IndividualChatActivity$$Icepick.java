/*
 * Keeps the chat screen's state across recreation: save writes the file path, the signed-in user,
 * the companion and the chat into a Bundle, and restore reads the same four keys back into the
 * activity.
 */
package com.pelnenex.ui.private_chat;

import android.os.Bundle;

import com.pelnenex.api.models.PrivateChat;
import com.pelnenex.api.models.User;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class IndividualChatActivity$$Icepick<T extends IndividualChatActivity> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  private static final Injector.Helper H = new Injector.Helper("com.pelnenex.ui.private_chat.IndividualChatActivity$$Icepick.", BUNDLERS);
  @Override public void restore(T target, Bundle state) {
    // A null Bundle means there is nothing to restore, so the fields keep their current values.
    if (state == null) return;
    target.mFilePath = H.getString(state, "mFilePath");
    target.mUser = (User) H.getSerializable(state, "mUser");
    target.mCompanion = (User) H.getSerializable(state, "mCompanion");
    target.mPrivateChat = (PrivateChat) H.getSerializable(state, "mPrivateChat");
    // The parent restore runs after this class's fields, while save calls the parent first; the
    // key names must match the ones used in save.
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putString(state, "mFilePath", target.mFilePath);
    H.putSerializable(state, "mUser", target.mUser);
    H.putSerializable(state, "mCompanion", target.mCompanion);
    H.putSerializable(state, "mPrivateChat", target.mPrivateChat);
  }
}
