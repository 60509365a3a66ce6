/*
 * Stand-in for ChatKit (com.stfalcon:chatkit), which the registry does not serve.
 * Not the real library: written from the app's ChatUser.
 */
package com.stfalcon.chatkit.commons.models;

/** The author of a chat message. */
public interface IUser {
    String getId();

    String getName();

    /** URL of the author's picture, or null for none. */
    String getAvatar();
}
