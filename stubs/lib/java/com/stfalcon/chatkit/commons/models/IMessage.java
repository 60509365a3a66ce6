/*
 * Stand-in for ChatKit (com.stfalcon:chatkit), which the registry does not serve.
 * Not the real library: written from the app's ChatMessage.
 */
package com.stfalcon.chatkit.commons.models;

import java.util.Date;

/** One chat message as the message list shows it. */
public interface IMessage {
    String getId();

    String getText();

    IUser getUser();

    Date getCreatedAt();
}
