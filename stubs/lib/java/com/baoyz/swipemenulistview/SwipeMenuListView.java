/*
 * Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview), which the registry does not serve.
 * Not the real library: a plain ListView written from the app's calls (setMenuCreator,
 * setOnMenuItemClickListener, setAdapter, addFooterView) and the layouts that hold it.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * A ListView whose rows offer a menu of buttons built by a {@link SwipeMenuCreator}. Swiping a row
 * to the left shows its menu at the row's right end; swiping right (or pressing a button) hides it.
 * Pressing a button reports (row position, menu, button index) to the
 * {@link OnMenuItemClickListener}; the menu stays open only if the listener returns true.
 *
 * <p>Without a gesture, {@link #openMenu(int)} shows a row's menu and
 * {@link #clickMenuItem(int, int)} presses one of its buttons, as a user would.
 */
public class SwipeMenuListView extends ListView {

    /** Told which button of which row's menu was pressed; returns true to keep the menu open. */
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private int openPosition = INVALID_POSITION;

    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean trackingSwipe;

    public SwipeMenuListView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof MenuRow) {
                ((MenuRow) child).menuViewType = Integer.MIN_VALUE; // rebuilt on next bind
            }
        }
        requestLayout();
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        openPosition = INVALID_POSITION;
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /** Shows the menu of the row at {@code position} (a position in the adapter given to setAdapter). */
    public void openMenu(int position) {
        openPosition = position;
        refreshOpenRows();
    }

    /** Hides the open menu, if any. */
    public void closeMenu() {
        openPosition = INVALID_POSITION;
        refreshOpenRows();
    }

    /**
     * Presses button {@code index} of the menu of the row at {@code position}, as a tap on it does.
     *
     * @return whether a listener was told (false without a listener or with no such button)
     */
    public boolean clickMenuItem(int position, int index) {
        MenuAdapter adapter = menuAdapter();
        if (adapter == null || position < 0 || position >= adapter.inner.getCount()) {
            return false;
        }
        SwipeMenu menu = createMenu(adapter.inner.getItemViewType(position));
        if (onMenuItemClickListener == null || index < 0 || index >= menu.getItems().size()) {
            return false;
        }
        boolean keepOpen = onMenuItemClickListener.onMenuItemClick(position, menu, index);
        if (!keepOpen) {
            closeMenu();
        }
        return true;
    }

    private MenuAdapter menuAdapter() {
        ListAdapter adapter = getAdapter();
        while (adapter != null && !(adapter instanceof MenuAdapter) && adapter instanceof WrapperListAdapter) {
            adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof MenuAdapter ? (MenuAdapter) adapter : null;
    }

    private void refreshOpenRows() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof MenuRow) {
                MenuRow row = (MenuRow) child;
                row.setMenuShown(row.position == openPosition);
            }
        }
    }

    private SwipeMenu createMenu(int viewType) {
        SwipeMenu menu = new SwipeMenu(getContext());
        menu.setViewType(viewType);
        if (menuCreator != null) {
            menuCreator.create(menu);
        }
        return menu;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (trackSwipe(ev)) {
            return true; // the swipe is the list's: the row's own views get a cancel
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (trackSwipe(ev)) {
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /** Follows a horizontal swipe over a row; returns true once it has opened or closed a menu. */
    private boolean trackSwipe(MotionEvent ev) {
        if (menuCreator == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                trackingSwipe = true;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!trackingSwipe) {
                    return false;
                }
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (Math.abs(dx) > touchSlop * 2 && Math.abs(dx) > Math.abs(dy) * 2) {
                    trackingSwipe = false;
                    int position = pointToPosition((int) downX, (int) downY) - getHeaderViewsCount();
                    MenuAdapter adapter = menuAdapter();
                    if (adapter != null && position >= 0 && position < adapter.inner.getCount()) {
                        if (dx < 0) {
                            openMenu(position);
                        } else {
                            closeMenu();
                        }
                        return true;
                    }
                }
                return false;
            default:
                trackingSwipe = false;
                return false;
        }
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }

    /** A row: the app's own row view, then the (hidden until opened) menu buttons. */
    private final class MenuRow extends LinearLayout {
        View content;
        final LinearLayout menuView;
        int position = INVALID_POSITION;
        int menuViewType = Integer.MIN_VALUE;

        MenuRow(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            menuView = new LinearLayout(context);
            menuView.setOrientation(HORIZONTAL);
            menuView.setVisibility(GONE);
            addView(menuView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        void setContent(View view) {
            if (view == content) {
                return;
            }
            if (content != null) {
                removeView(content);
            }
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
            content = view;
            LayoutParams params = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            ViewGroup.LayoutParams given = view.getLayoutParams();
            if (given != null && given.height > 0) {
                params.height = given.height;
            }
            params.gravity = Gravity.CENTER_VERTICAL;
            addView(view, 0, params);
        }

        void setMenu(SwipeMenu menu) {
            menuViewType = menu.getViewType();
            menuView.removeAllViews();
            List<SwipeMenuItem> items = menu.getItems();
            for (int i = 0; i < items.size(); i++) {
                SwipeMenuItem item = items.get(i);
                TextView button = new TextView(getContext());
                button.setGravity(Gravity.CENTER);
                button.setText(item.getTitle());
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                button.setTextColor(item.getTitleColor());
                button.setBackground(item.getBackground());
                button.setPadding(dp(8), 0, dp(8), 0);
                button.setFocusable(false);
                final int index = i;
                button.setOnClickListener(v -> clickMenuItem(position, index));
                int width = item.getWidth() > 0 ? item.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT;
                menuView.addView(button, new LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }

        void setMenuShown(boolean shown) {
            menuView.setVisibility(shown && menuView.getChildCount() > 0 ? VISIBLE : GONE);
        }
    }

    /** Wraps the app's adapter so each row also carries its menu. */
    private final class MenuAdapter implements WrapperListAdapter {
        final ListAdapter inner;

        MenuAdapter(ListAdapter inner) {
            this.inner = inner;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return inner;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : null;
            View content = inner.getView(position, row != null ? row.content : null, parent);
            if (row == null) {
                row = new MenuRow(parent.getContext());
            }
            row.setContent(content);
            row.position = position;
            int viewType = inner.getItemViewType(position);
            if (row.menuViewType != viewType) {
                row.setMenu(createMenu(viewType));
            }
            row.setMenuShown(position == openPosition);
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return inner.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return inner.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            inner.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            inner.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return inner.getCount();
        }

        @Override
        public Object getItem(int position) {
            return inner.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return inner.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return inner.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return inner.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return inner.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return inner.isEmpty();
        }
    }
}
