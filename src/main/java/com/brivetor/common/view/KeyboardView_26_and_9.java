/*
 * Wraps a third-party SkbContainer soft keyboard with clear, delete and layout-toggle buttons,
 * passing committed key labels and button presses to a SearchViewListener. The toggle swaps
 * between a full key layout and a T9 layout, and each swap resets selection state and registers
 * the key listener again. A focus listener saves the highlighted key when the keyboard loses focus
 * and restores it on return. dispatchKeyEvent routes remote key events to the keyboard while it
 * holds focus.
 */
package com.brivetor.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brivetor.utils.FocusUtil;
import com.brivetor.util.Logger;
import com.brivetor.common.R;
import com.brivetor.common.listener.SearchViewListener;
import com.open.androidtvwidget.keyboard.SkbContainer;
import com.open.androidtvwidget.keyboard.SoftKey;
import com.open.androidtvwidget.keyboard.SoftKeyBoardListener;

/**
 * Keyboard
 */
public class KeyboardView_26_and_9 extends RelativeLayout {
    String tag = getClass().getSimpleName();
    public SkbContainer skbContainer;
    /**
     * False while the full layout is shown; the toggle button flips it after each swap.
     */
    private boolean figuresMode;
    Context context;
    SearchViewListener listener;
    ImageView clearButton;
    ImageView delButton;
    /**
     * Key highlighted when focus was last lost, restored when focus returns; each layout swap
     * clears it.
     */
    SoftKey lastSelectKey;
    ImageView figuresButton;

    public KeyboardView_26_and_9(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public View initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);//获取LayoutInflater
        View view = inflater.inflate(R.layout.view_keyboard_26_add_9, this);
        skbContainer = (SkbContainer) view.findViewById(R.id.sc_keyboard_26);
        skbContainer.setNextFocusDownId(R.id.bt_full_keyboard);
        setupFocus();
        // Loads the full layout first, matching figuresMode starting false.
        setAllKeysLayout();

        clearButton = (ImageView) view.findViewById(R.id.bt_clear);
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClear(v);
                }
            }
        });
        delButton = (ImageView) view.findViewById(R.id.bt_del);
        delButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDelete(v);
                }
            }
        });
        figuresButton = (ImageView) view.findViewById(R.id.bt_figures_or_letter);
        // The layout's original icon is kept so that switching back to the full layout can restore
        // it.
        final Drawable fullKeyboardIcon = figuresButton.getDrawable();
        figuresButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (figuresMode) {
                    setAllKeysLayout();
                    figuresButton.setImageDrawable(fullKeyboardIcon);
                } else {
                    setT9KeysLayout();
                    figuresButton.setImageResource(R.drawable.img_search_number_selected);
                }
                figuresMode = !figuresMode;
            }
        });

        return view;
    }

    /**
     * Mirrors the keyboard's focus state from setFocusListener and gates dispatchKeyEvent.
     */
    boolean hasFocus = false;

    public void setupFocus() {
        skbContainer.setFocusable(true);
        skbContainer.setFocusableInTouchMode(true);
        setFocusListener();
    }

    public void setDefaltFocus() {
        FocusUtil.requestFocus(skbContainer);
        skbContainer.setDefualtSelectKey(0, 0);
    }

    private void setAllKeysLayout() {
        skbContainer.setSkbLayout(R.xml.skb_all_keys);
        resetKeyboardState();
        setScKeyboardListener();
        // Clears any highlight so the new layout starts unselected until focus selects a key.
        skbContainer.setKeySelected(null);
    }

    private void setT9KeysLayout() {
        skbContainer.setSkbLayout(R.xml.skb_t9_keys);
        resetKeyboardState();
        setScKeyboardListener();
        skbContainer.setKeySelected(null);
    }

    private void setFocusListener() {
        skbContainer.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                KeyboardView_26_and_9.this.hasFocus = hasFocus;
                // On focus the saved key is restored, or the key at (0,0) when none was saved, for
                // example after a layout swap.
                if (hasFocus) {
                    if (lastSelectKey != null) {
                        skbContainer.setKeySelected(lastSelectKey);
                    } else {
                        skbContainer.setDefualtSelectKey(0, 0);
                    }
                } else {
                    // Saves the current key before clearing its highlight, so an unfocused
                    // keyboard shows no selection.
                    lastSelectKey = skbContainer.getSelectKey();
                    skbContainer.setKeySelected(null);
                }
            }
        });
    }

    private void resetKeyboardState() {
        lastSelectKey = null;
        skbContainer.setMoveSoftKey(false);
        skbContainer.setMoveDuration(200);
        skbContainer.setSelectSofkKeyFront(false);
    }

    public void setScKeyboardListener() {
        skbContainer.setOnSoftKeyBoardListener(new SoftKeyBoardListener() {
            @Override
            public void onDelete(SoftKey softKey) {
            }

            @Override
            public void onCommitText(SoftKey softKey) {
                // Sends the committed key's label to the listener with a null view.
                if (listener != null)
                    listener.onInput(null, softKey.getKeyLabel());
            }

            @Override
            public void onBack(SoftKey softKey) {
                Logger.d(tag, "onBack: ");
                listener.onBack();
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only non-back keys are taken, and only while focused: DOWN goes to onSoftKeyDown and UP
        // to onSoftKeyUp, returning their results. Back and any other action fall through to
        // normal dispatch.
        if (KeyEvent.KEYCODE_BACK != event.getKeyCode() && hasFocus) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                return skbContainer.onSoftKeyDown(event.getKeyCode(), event);
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                return skbContainer.onSoftKeyUp(event.getKeyCode(), event);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Can be set after construction; the button and commit handlers check for null before calling
     * it.
     */
    public void setiSearchViewListener(SearchViewListener listener) {
        this.listener = listener;
    }
}
