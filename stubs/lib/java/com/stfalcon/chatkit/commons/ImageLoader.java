/*
 * Stand-in for ChatKit (com.stfalcon:chatkit), which the registry does not serve.
 * Not the real library: written from the app's calls (ChatConversationDialogFragment.kt).
 */
package com.stfalcon.chatkit.commons;

import android.widget.ImageView;

/** Loads a picture (an avatar) from a URL into an ImageView; the app supplies the loading. */
public interface ImageLoader {
    /**
     * @param imageView the view to fill
     * @param url       where the picture is, may be null
     * @param payload   extra data for the loader, may be null
     */
    void loadImage(ImageView imageView, String url, Object payload);
}
