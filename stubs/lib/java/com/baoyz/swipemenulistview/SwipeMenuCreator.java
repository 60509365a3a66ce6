/*
 * Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview), which the registry does not serve.
 * Not the real library: written from the app's calls (FavoritesDialogFragment, ProfileDialogFragment).
 */
package com.baoyz.swipemenulistview;

/** Fills the menu that a list row offers (called once per row kind). */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
