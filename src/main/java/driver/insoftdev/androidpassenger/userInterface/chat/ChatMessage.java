/*
 * Adapts one chat entry to the ChatKit message model, exposing its text, timestamp and sender to
 * the library's message list.
 */
package driver.insoftdev.androidpassenger.userInterface.chat;

import com.stfalcon.chatkit.commons.models.IMessage;

import java.util.Date;

public class ChatMessage implements IMessage {

    public String text;
    public Date timestamp;
    public ChatUser user;

    public ChatMessage(ChatUser user, String text, Date timestamp) {
        this.text = text;
        this.user = user;
        this.timestamp = timestamp;
    }

    @Override
    public String getId() {
        // The id is the timestamp's milliseconds as a decimal string, so a time of 1500 ms gives
        // "1500". Two messages created in the same millisecond share an id.
        return Long.valueOf(timestamp.getTime()).toString();
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public Date getCreatedAt() {
        return timestamp;
    }

    @Override
    public ChatUser getUser() {
        return user;
    }
}
