package com.pelnenex.ui.base;

/**
 * Marker interface for online activity.
 * It allows to use the ChatHelper in it and automatically subscribes to private channel.
 */
public interface IOnlineActivity {
}
