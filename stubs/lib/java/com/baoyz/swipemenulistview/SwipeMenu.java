/*
 * Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview), which the registry does not serve.
 * Not the real library: written from the app's calls (FavoritesDialogFragment, ProfileDialogFragment).
 */
package com.baoyz.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The buttons a list row offers, in order (index 0 first). */
public class SwipeMenu {

    private final Context context;
    private final List<SwipeMenuItem> items = new ArrayList<>();
    private int viewType;

    public SwipeMenu(Context context) {
        this.context = context;
    }

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    Context getContext() {
        return context;
    }

    List<SwipeMenuItem> getItems() {
        return Collections.unmodifiableList(items);
    }

    int getViewType() {
        return viewType;
    }

    void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
