/*
 * Stand-in for ChatKit (com.stfalcon:chatkit), which the registry does not serve.
 * Not the real library: a plain text field with a send button, written from the app's calls
 * (ChatConversationDialogFragment.kt: setInputListener, setAttachmentsListener).
 */
package com.stfalcon.chatkit.messages;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * A message field and a send button. Pressing the button (enabled once the field holds some text)
 * hands the text to the {@link InputListener}; when the listener returns true the field is cleared.
 */
public class MessageInput extends LinearLayout {

    /** Receives the text the user sends; returns whether it was accepted (then the field clears). */
    public interface InputListener {
        boolean onSubmit(CharSequence input);
    }

    /** Told when the user asks to add an attachment. */
    public interface AttachmentsListener {
        void onAddAttachments();
    }

    private final EditText inputEditText;
    private final ImageButton sendButton;
    private InputListener inputListener;
    private AttachmentsListener attachmentsListener;

    public MessageInput(Context context) {
        this(context, null);
    }

    public MessageInput(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageInput(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(8);
        setPadding(pad, pad / 2, pad / 2, pad / 2);

        inputEditText = new EditText(context);
        inputEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        inputEditText.setMaxLines(4);
        inputEditText.setImeOptions(EditorInfo.IME_ACTION_SEND);
        addView(inputEditText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        sendButton = new ImageButton(context);
        sendButton.setImageResource(android.R.drawable.ic_menu_send);
        sendButton.setBackground(null);
        sendButton.setContentDescription("Send");
        sendButton.setEnabled(false);
        sendButton.setAlpha(0.4f);
        int size = dp(48);
        addView(sendButton, new LayoutParams(size, size));

        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean hasText = s.toString().trim().length() > 0;
                sendButton.setEnabled(hasText);
                sendButton.setAlpha(hasText ? 1f : 0.4f);
            }
        });
        sendButton.setOnClickListener(v -> submit());
        inputEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                submit();
                return true;
            }
            return false;
        });
    }

    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }

    /** Kept for the caller; this stand-in shows no attachment button, so the listener is not called. */
    public void setAttachmentsListener(AttachmentsListener attachmentsListener) {
        this.attachmentsListener = attachmentsListener;
    }

    /** The text field (for tests that type into it). */
    public EditText getInputEditText() {
        return inputEditText;
    }

    /** The send button (for tests that press it). */
    public ImageButton getButton() {
        return sendButton;
    }

    private void submit() {
        CharSequence text = inputEditText.getText();
        if (text == null || text.toString().trim().isEmpty()) {
            return;
        }
        if (inputListener != null && inputListener.onSubmit(text.toString())) {
            inputEditText.setText("");
        }
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}
