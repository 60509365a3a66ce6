/*
 * Stand-in for tooltips (com.tomergoldst.android:tooltips). The one served version (1.0.6) lacks
 * ToolTip.Builder.setTextAppearance(int), which the app calls. Not the real library: written from
 * the app's calls (InlineNumberPickerView.kt, SimpleNumberPickerView.kt).
 */
package com.tomergoldst.tooltips;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

/**
 * What a tooltip shows and where: a message in a bubble next to an anchor view, drawn over the
 * root view group.
 *
 * <p>Positions: 0 above the anchor, 1 below, 3 left of it, 4 right of it. Alignments (above or
 * below): 0 centred on the anchor, 1 left edges lined up, 2 right edges lined up.
 */
public class ToolTip {

    static final int POSITION_ABOVE = 0;
    static final int POSITION_BELOW = 1;
    static final int POSITION_LEFT_TO = 3;
    static final int POSITION_RIGHT_TO = 4;

    static final int ALIGN_CENTER = 0;
    static final int ALIGN_LEFT = 1;
    static final int ALIGN_RIGHT = 2;

    final Context context;
    final View anchorView;
    final ViewGroup rootView;
    final String message;
    final int position;
    final int align;
    final int backgroundColor;
    final int textAppearance;

    private ToolTip(Builder builder) {
        context = builder.context;
        anchorView = builder.anchorView;
        rootView = builder.rootView;
        message = builder.message;
        position = builder.position;
        align = builder.align;
        backgroundColor = builder.backgroundColor;
        textAppearance = builder.textAppearance;
    }

    /** Collects a tooltip's settings. */
    public static class Builder {
        private final Context context;
        private final View anchorView;
        private final ViewGroup rootView;
        private final String message;
        private final int position;
        private int align = ALIGN_CENTER;
        private int backgroundColor = Color.DKGRAY;
        private int textAppearance = 0;

        /**
         * @param anchorView the view the bubble points at
         * @param rootView   the view group the bubble is drawn over (an ancestor of the anchor)
         * @param position   where the bubble goes, see {@link ToolTip}
         */
        public Builder(Context context, View anchorView, ViewGroup rootView, String message, int position) {
            this.context = context;
            this.anchorView = anchorView;
            this.rootView = rootView;
            this.message = message;
            this.position = position;
        }

        public Builder setAlign(int align) {
            this.align = align;
            return this;
        }

        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        /** A TextAppearance style resource for the message; 0 keeps white text. */
        public Builder setTextAppearance(int textAppearance) {
            this.textAppearance = textAppearance;
            return this;
        }

        public ToolTip build() {
            return new ToolTip(this);
        }
    }
}
