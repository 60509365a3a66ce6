/*
 * Stand-in for tooltips (com.tomergoldst.android:tooltips). The one served version (1.0.6) lacks
 * ToolTip.Builder.setTextAppearance(int), which the app calls. Not the real library: written from
 * the app's calls (new ToolTipsManager(), show(ToolTip), findAndDismiss(View)).
 */
package com.tomergoldst.tooltips;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows tooltips as text bubbles drawn in the root view group's overlay (so they cover the
 * layout without moving it), one per anchor view, until dismissed.
 */
public class ToolTipsManager {

    private final Map<View, Shown> shown = new HashMap<>();

    private static final class Shown {
        final ViewGroup root;
        final TextView bubble;

        Shown(ViewGroup root, TextView bubble) {
            this.root = root;
            this.bubble = bubble;
        }
    }

    public ToolTipsManager() {
    }

    /**
     * Shows the tooltip's bubble by its anchor (replacing one already shown for that anchor).
     *
     * @return the bubble view, or null for a tooltip without anchor or root
     */
    public View show(ToolTip toolTip) {
        if (toolTip == null || toolTip.anchorView == null || toolTip.rootView == null) {
            return null;
        }
        findAndDismiss(toolTip.anchorView);

        Context context = toolTip.context != null ? toolTip.context : toolTip.rootView.getContext();
        TextView bubble = new TextView(context);
        bubble.setText(toolTip.message);
        bubble.setTextColor(Color.WHITE);
        if (toolTip.textAppearance != 0) {
            TextViewCompat.setTextAppearance(bubble, toolTip.textAppearance);
        }
        GradientDrawable background = new GradientDrawable();
        background.setColor(toolTip.backgroundColor);
        background.setCornerRadius(dp(context, 6));
        bubble.setBackground(background);
        int pad = dp(context, 8);
        bubble.setPadding(pad, pad / 2, pad, pad / 2);

        final ViewGroup root = toolTip.rootView;
        root.getOverlay().add(bubble);
        shown.put(toolTip.anchorView, new Shown(root, bubble));
        place(toolTip, bubble);
        // the anchor may not be laid out yet: place the bubble again after the next layout pass
        root.post(() -> {
            Shown current = shown.get(toolTip.anchorView);
            if (current != null && current.bubble == bubble) {
                place(toolTip, bubble);
            }
        });
        return bubble;
    }

    /**
     * Removes the bubble shown for {@code anchorView}, if any.
     *
     * @return whether one was shown
     */
    public boolean findAndDismiss(View anchorView) {
        Shown current = shown.remove(anchorView);
        if (current == null) {
            return false;
        }
        current.root.getOverlay().remove(current.bubble);
        return true;
    }

    private static void place(ToolTip tip, TextView bubble) {
        ViewGroup root = tip.rootView;
        View anchor = tip.anchorView;
        int rootWidth = root.getWidth();
        int widthSpec = rootWidth > 0
                ? View.MeasureSpec.makeMeasureSpec(rootWidth, View.MeasureSpec.AT_MOST)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        bubble.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int w = bubble.getMeasuredWidth();
        int h = bubble.getMeasuredHeight();

        int[] anchorAt = new int[2];
        int[] rootAt = new int[2];
        anchor.getLocationInWindow(anchorAt);
        root.getLocationInWindow(rootAt);
        int left = anchorAt[0] - rootAt[0];
        int top = anchorAt[1] - rootAt[1];
        int aw = anchor.getWidth();
        int ah = anchor.getHeight();
        int gap = dp(bubble.getContext(), 4);

        int x;
        int y;
        switch (tip.position) {
            case ToolTip.POSITION_BELOW:
                y = top + ah + gap;
                x = alignedX(tip.align, left, aw, w);
                break;
            case ToolTip.POSITION_LEFT_TO:
                x = left - w - gap;
                y = top + (ah - h) / 2;
                break;
            case ToolTip.POSITION_RIGHT_TO:
                x = left + aw + gap;
                y = top + (ah - h) / 2;
                break;
            case ToolTip.POSITION_ABOVE:
            default:
                y = top - h - gap;
                x = alignedX(tip.align, left, aw, w);
                break;
        }
        if (rootWidth > 0) {
            x = Math.max(0, Math.min(x, rootWidth - w));
        }
        if (root.getHeight() > 0) {
            y = Math.max(0, Math.min(y, root.getHeight() - h));
        }
        bubble.layout(x, y, x + w, y + h);
        root.invalidate();
    }

    private static int alignedX(int align, int anchorLeft, int anchorWidth, int width) {
        switch (align) {
            case ToolTip.ALIGN_LEFT:
                return anchorLeft;
            case ToolTip.ALIGN_RIGHT:
                return anchorLeft + anchorWidth - width;
            case ToolTip.ALIGN_CENTER:
            default:
                return anchorLeft + (anchorWidth - width) / 2;
        }
    }

    private static int dp(Context context, float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics()));
    }
}
