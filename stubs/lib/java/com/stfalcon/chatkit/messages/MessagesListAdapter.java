/*
 * Stand-in for ChatKit (com.stfalcon:chatkit), which the registry does not serve.
 * Not the real library: a plain RecyclerView adapter written from the app's calls
 * (ChatConversationDialogFragment.kt): constructor (sender id, ImageLoader), enableSelectionMode,
 * setLoadMoreListener, setDateHeadersFormatter, addToStart, addToEnd.
 */
package com.stfalcon.chatkit.messages;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.models.IMessage;
import com.stfalcon.chatkit.commons.models.IUser;
import com.stfalcon.chatkit.utils.DateFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * Holds the messages of a conversation and shows them, newest at the bottom, with a date header
 * above the messages of each day. Messages written by the sender id given to the constructor are
 * shown on the right, the others on the left with their author's picture.
 *
 * <p>Rows are kept newest first (row 0 is the newest message); {@link MessagesList} lays them out
 * from the bottom up.
 */
public class MessagesListAdapter<MESSAGE extends IMessage> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Told how many messages are selected whenever the selection changes. */
    public interface SelectionListener {
        void onSelectionChanged(int count);
    }

    /** Asked for older messages when the oldest row comes into view. */
    public interface OnLoadMoreListener {
        void onLoadMore(int page, int totalItemsCount);
    }

    private static final int TYPE_OUTGOING = 1;
    private static final int TYPE_INCOMING = 2;
    private static final int TYPE_DATE_HEADER = 3;

    private final String senderId;
    private final ImageLoader imageLoader;

    /** The messages, newest first. */
    private final List<MESSAGE> messages = new ArrayList<>();
    /** What each row shows: a message, or a Date for a date header. Newest first. */
    private final List<Object> rows = new ArrayList<>();
    private final Set<IMessage> selected = Collections.newSetFromMap(new IdentityHashMap<>());

    private SelectionListener selectionListener;
    private OnLoadMoreListener loadMoreListener;
    private DateFormatter.Formatter dateHeadersFormatter;
    private RecyclerView recyclerView;
    private int loadMoreAskedAtCount = -1;
    private int loadMorePage = 0;

    public MessagesListAdapter(String senderId, ImageLoader imageLoader) {
        this.senderId = senderId;
        this.imageLoader = imageLoader;
    }

    /** Lets the user select messages: a long press selects one, then taps add or remove more. */
    public void enableSelectionMode(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /** Sets how the date headers read; without one they read like "3 March 2024". */
    public void setDateHeadersFormatter(DateFormatter.Formatter dateHeadersFormatter) {
        this.dateHeadersFormatter = dateHeadersFormatter;
        notifyDataSetChanged();
    }

    /**
     * Adds a message as the newest one (at the bottom).
     *
     * @param scroll whether to scroll the list down to it
     */
    public void addToStart(MESSAGE message, boolean scroll) {
        if (message == null) {
            return;
        }
        messages.add(0, message);
        rebuildRows();
        if (scroll && recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Adds older messages (above the ones shown).
     *
     * @param older   the messages, newest first; or oldest first when {@code reverse} is true
     * @param reverse whether {@code older} is ordered oldest first
     */
    public void addToEnd(List<MESSAGE> older, boolean reverse) {
        if (older == null || older.isEmpty()) {
            return;
        }
        List<MESSAGE> copy = new ArrayList<>(older);
        if (reverse) {
            Collections.reverse(copy);
        }
        messages.addAll(copy);
        rebuildRows();
    }

    /**
     * Each add rebuilds every row and calls notifyDataSetChanged, so new rows never animate in;
     * ChatKit instead notifies only the inserted range.
     */
    private void rebuildRows() {
        rows.clear();
        for (int i = 0; i < messages.size(); i++) {
            MESSAGE message = messages.get(i);
            rows.add(message);
            boolean lastOfItsDay = i == messages.size() - 1
                    || !sameDay(message.getCreatedAt(), messages.get(i + 1).getCreatedAt());
            if (lastOfItsDay) {
                rows.add(message.getCreatedAt());
            }
        }
        selected.retainAll(messages);
        notifyDataSetChanged();
    }

    private static boolean sameDay(Date a, Date b) {
        if (a == null || b == null) {
            return a == b;
        }
        Calendar ca = Calendar.getInstance();
        ca.setTime(a);
        Calendar cb = Calendar.getInstance();
        cb.setTime(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR)
                && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }

    private boolean isOutgoing(IMessage message) {
        IUser user = message.getUser();
        return user != null && senderId != null && senderId.equals(user.getId());
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (this.recyclerView == recyclerView) {
            this.recyclerView = null;
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object row = rows.get(position);
        if (!(row instanceof IMessage)) {
            return TYPE_DATE_HEADER;
        }
        return isOutgoing((IMessage) row) ? TYPE_OUTGOING : TYPE_INCOMING;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        if (viewType == TYPE_DATE_HEADER) {
            return new HeaderHolder(context);
        }
        return new MessageHolder(context, viewType == TYPE_OUTGOING);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object row = rows.get(position);
        if (holder instanceof HeaderHolder) {
            Date date = (Date) row;
            String text = dateHeadersFormatter != null
                    ? dateHeadersFormatter.format(date)
                    : DateFormatter.format(date, DateFormatter.Template.STRING_DAY_MONTH_YEAR);
            ((HeaderHolder) holder).label.setText(text);
        } else {
            ((MessageHolder) holder).bind((MESSAGE) row);
        }
        // Older messages are requested when the oldest row is bound, and only once for each
        // message count. ChatKit instead requests them from a scroll listener that MessagesList
        // attaches.
        if (position == rows.size() - 1) {
            askForOlderMessages();
        }
    }

    private void askForOlderMessages() {
        if (loadMoreListener == null || loadMoreAskedAtCount == messages.size()) {
            return;
        }
        loadMoreAskedAtCount = messages.size();
        final int page = ++loadMorePage;
        final int total = messages.size();
        final OnLoadMoreListener listener = loadMoreListener;
        // not during a layout pass: the listener may add rows
        if (recyclerView != null) {
            recyclerView.post(() -> listener.onLoadMore(page, total));
        } else {
            listener.onLoadMore(page, total);
        }
    }

    private void toggleSelection(MESSAGE message) {
        if (!selected.remove(message)) {
            selected.add(message);
        }
        notifyDataSetChanged();
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(selected.size());
        }
    }

    private static int dp(Context context, float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics()));
    }

    private static final class HeaderHolder extends RecyclerView.ViewHolder {
        final TextView label;

        HeaderHolder(Context context) {
            super(new TextView(context));
            label = (TextView) itemView;
            label.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            label.setGravity(Gravity.CENTER);
            label.setTextColor(Color.GRAY);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            int pad = dp(context, 8);
            label.setPadding(pad, pad, pad, pad);
        }
    }

    private final class MessageHolder extends RecyclerView.ViewHolder {
        private final boolean outgoing;
        private final ImageView avatar;
        private final LinearLayout bubble;
        private final TextView text;
        private final TextView time;
        private MESSAGE message;

        MessageHolder(Context context, boolean outgoing) {
            super(new LinearLayout(context));
            this.outgoing = outgoing;
            LinearLayout row = (LinearLayout) itemView;
            row.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity((outgoing ? Gravity.END : Gravity.START) | Gravity.BOTTOM);
            int pad = dp(context, 4);
            row.setPadding(dp(context, 8), pad, dp(context, 8), pad);

            avatar = new ImageView(context);
            int size = dp(context, 36);
            LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(size, size);
            avatarParams.rightMargin = dp(context, 6);
            avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            avatar.setVisibility(View.GONE);
            if (!outgoing) {
                row.addView(avatar, avatarParams);
            }

            bubble = new LinearLayout(context);
            bubble.setOrientation(LinearLayout.VERTICAL);
            int bubblePad = dp(context, 10);
            bubble.setPadding(bubblePad, dp(context, 6), bubblePad, dp(context, 6));
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(dp(context, 12));
            shape.setColor(outgoing ? Color.rgb(0x3B, 0x82, 0xC4) : Color.rgb(0xEC, 0xEF, 0xF1));
            bubble.setBackground(shape);
            bubble.setMinimumWidth(dp(context, 48));

            text = new TextView(context);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            text.setTextColor(outgoing ? Color.WHITE : Color.rgb(0x21, 0x21, 0x21));
            text.setMaxWidth(dp(context, 260));
            bubble.addView(text, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            time = new TextView(context);
            time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            time.setTextColor(outgoing ? Color.argb(0xB0, 0xFF, 0xFF, 0xFF) : Color.GRAY);
            LinearLayout.LayoutParams timeParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            timeParams.gravity = Gravity.END;
            bubble.addView(time, timeParams);

            row.addView(bubble, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            bubble.setOnLongClickListener(v -> {
                if (selectionListener == null || message == null) {
                    return false;
                }
                toggleSelection(message);
                return true;
            });
            bubble.setOnClickListener(v -> {
                if (selectionListener != null && message != null && !selected.isEmpty()) {
                    toggleSelection(message);
                }
            });
        }

        void bind(MESSAGE message) {
            this.message = message;
            text.setText(message.getText());
            time.setText(DateFormatter.format(message.getCreatedAt(), DateFormatter.Template.TIME));
            itemView.setBackgroundColor(selected.contains(message) ? Color.argb(0x33, 0x3B, 0x82, 0xC4) : Color.TRANSPARENT);
            if (!outgoing) {
                IUser user = message.getUser();
                String url = user != null ? user.getAvatar() : null;
                if (url != null && !url.isEmpty() && imageLoader != null) {
                    avatar.setVisibility(View.VISIBLE);
                    imageLoader.loadImage(avatar, url, null);
                } else {
                    avatar.setVisibility(View.GONE);
                }
            }
        }
    }
}
