package com.brilenix.application.initial;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * An EditText that reports key presses made while the soft keyboard is up (such as back, which
 * the keyboard would otherwise take to close itself) to a KeyImeChange listener.
 */
public class ChatEditText extends EditText {

    private KeyImeChange mKeyImeChangeListener;

    public ChatEditText(Context context) {
        super(context);
    }

    public ChatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setKeyImeChangeListener(KeyImeChange listener) {
        mKeyImeChangeListener = listener;
    }

    /**
     * Tells the listener once per key press, when the key is released. The event still goes on
     * to the keyboard afterwards, so back also closes the keyboard.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (mKeyImeChangeListener != null && event.getAction() == KeyEvent.ACTION_UP) {
            mKeyImeChangeListener.onKeyIme(keyCode, event);
        }
        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * Receives the keys pressed while the keyboard is up.
     */
    public interface KeyImeChange {
        void onKeyIme(int keyCode, KeyEvent event);
    }
}
