/*
 * Adapts a chat participant to ChatKit's user model, carrying an id, display name, optional avatar
 * and a user type.
 */
package driver.insoftdev.androidpassenger.userInterface.chat;

import com.stfalcon.chatkit.commons.models.IUser;

public class ChatUser implements IUser {

    private String id_user;
    private String name;
    private String avatar;
    /**
     * Stored by the constructors, but none of the accessors returns it.
     */
    private String user_type;

    public ChatUser(String id_user, String user_type, String name) {
        // Delegates with a null avatar, which getAvatar then returns unchanged.
        this(id_user, user_type, name, null);
    }

    public ChatUser(String id_user, String user_type, String name, String avatar) {
        this.id_user = id_user;
        this.name = name;
        this.avatar = avatar;
        this.user_type = user_type;
    }

    @Override
    public String getId() {
        return id_user;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

}
