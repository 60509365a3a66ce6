/*
 * Binds the subtitle_cell_layout resource to typed fields so callers can reach line, subtitleLabel
 * and titleLabel without doing their own lookups. inflate builds the view tree and hands its root
 * to bind. bind looks up each child by id and returns a filled holder. The private constructor
 * means every instance comes out of bind, after all three lookups have succeeded.
 */
package driver.insoftdev.androidpassenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import driver.insoftdev.androidpassenger.R;

public final class SubtitleCellLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout line;

  @NonNull
  public final AppCompatTextView subtitleLabel;

  @NonNull
  public final AppCompatTextView titleLabel;

  /**
   * Only bind calls this, and only once every lookup has returned a view, so none of the public
   * fields can hold null.
   */
  private SubtitleCellLayoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout line,
      @NonNull AppCompatTextView subtitleLabel, @NonNull AppCompatTextView titleLabel) {
    this.rootView = rootView;
    this.line = line;
    this.subtitleLabel = subtitleLabel;
    this.titleLabel = titleLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubtitleCellLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached to
    // anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubtitleCellLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false so that a given parent only supplies layout params for the
    // root; attaching happens separately below, based on attachToParent. Passing attachToParent as
    // true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.subtitle_cell_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubtitleCellLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be named in the exception.
    int id;
    // Any lookup that returns null breaks out of this block straight to the throw below. The
    // return inside the block is the only successful exit.
    missingId: {
      id = R.id.line;
      LinearLayout line = rootView.findViewById(id);
      if (line == null) {
        break missingId;
      }

      id = R.id.subtitleLabel;
      AppCompatTextView subtitleLabel = rootView.findViewById(id);
      if (subtitleLabel == null) {
        break missingId;
      }

      id = R.id.titleLabel;
      AppCompatTextView titleLabel = rootView.findViewById(id);
      if (titleLabel == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new SubtitleCellLayoutBinding((LinearLayout) rootView, line, subtitleLabel, titleLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
