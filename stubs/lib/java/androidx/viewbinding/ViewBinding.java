/*
 * Stand-in for androidx.viewbinding:viewbinding (ViewBinding), which the registry does not serve.
 * Not the real library: only what the generated binding classes in src/main/java use.
 */
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

/** A class that holds the views of one inflated layout. */
public interface ViewBinding {
    /** The top view of the inflated layout. */
    @NonNull
    View getRoot();
}
