/*
 * A soft-keyboard fragment for D-pad focus navigation that turns key presses on an SkbContainer
 * into text in a TextView and passes every text change to registered OnTextChangeListener objects
 * in the order they were added. onCreateView inflates and wires the views once and caches
 * rootView, but runs initData on every call, so setupKeyboard and enableKeyMovement are applied
 * again each time the view is created. The container starts on the full-key layout, and two
 * buttons switch between that layout and the T9 layout. In the T9 layout a committed key only
 * shows its key code; in the full layout it edits the text. When the container loses focus it
 * saves the selected key in lastSelectedKey and restores it when focus returns.
 */
package com.brivetor.common.fragment.search;

import android.graphics.RectF;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetor.tools.KeyboardHelper;
import com.brivetor.util.Logger;
import com.brivetor.util.ToastUtil;
import com.brivetor.common.R;
import com.brivetor.common.base.BaseFragment;
import com.open.androidtvwidget.keyboard.SkbContainer;
import com.open.androidtvwidget.keyboard.SoftKey;
import com.open.androidtvwidget.keyboard.SoftKeyBoardListener;

import java.util.ArrayList;

public class FragmentKeyboard extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "FragmentKeyboard";
    private View rootView;
    private TextView inputText;
    private Button clearButton;
    private Button exitButton;
    private SkbContainer keyboardContainer;
    private Button t9KeysButton;
    private Button allKeysButton;
    /**
     * The key that was selected when the container last lost focus; it is restored on regaining
     * focus, and enableKeyMovement and disableKeyMovement reset it to null.
     */
    private SoftKey lastSelectedKey;
    /**
     * Kept in a field so that onDestroyView can unregister the same listener instance it added.
     */
    private ViewTreeObserver.OnGlobalFocusChangeListener focusLogListener;

    /**
     * Receivers of every text change, called by the TextWatcher in insertion order; the list is
     * changed through addTextListener and removeTextListener and emptied in onDestroy.
     */
    private ArrayList<OnTextChangeListener> textListeners = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are inflated and looked up only on the first call; later calls reuse the cached
        // rootView and only take the else branch, which removes it from the passed container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_keyboard, container,
                    false);
            initViews(rootView);
        } else {
            container.removeView(rootView);
        }
        initData();
        return rootView;
    }

    private void initViews(View view) {
        inputText = (TextView) view.findViewById(R.id.tv_edit);
        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The full text is passed on as it is; it is not trimmed.
                String trim = editable.toString();
                // Because setText triggers this watcher, clearing or deleting text also notifies
                // the listeners, for example with "" after a clear.
                for (int i = 0; i < textListeners.size(); i++) {
                    OnTextChangeListener onTextChangeListener = textListeners.get(i);
                    onTextChangeListener.onTextChanged2(trim);
                }
            }
        });

        clearButton = (Button) view.findViewById(R.id.btn_clear);
        clearButton.setOnClickListener(this);

        exitButton = (Button) view.findViewById(R.id.btn_exit);
        exitButton.setOnClickListener(this);


        keyboardContainer = (SkbContainer) view.findViewById(R.id.skb_container);
        t9KeysButton = (Button) view.findViewById(R.id.btn_t9_keys);
        t9KeysButton.setOnClickListener(this);
        allKeysButton = (Button) view.findViewById(R.id.btn_all_keys);
        allKeysButton.setOnClickListener(this);


    }

    @Override
    public void initData() {
        checkArguments();
        setupKeyboard();
        enableKeyMovement();
    }

    private void checkArguments() {
        if (getArguments() == null)
            return;

    }


    private void setupKeyboard() {

        // Every setup starts on the full-key layout; the T9 layout is reached only through
        // t9KeysButton.
        keyboardContainer.setSkbLayout(R.xml.skb_all_keys);
        //面板获取焦点
        keyboardContainer.setFocusable(true);
        KeyboardHelper.setup(this.keyboardContainer);

        keyboardContainer.setFocusableInTouchMode(true);
        // Forwards raw key events to the container so the D-pad moves the soft-key selection; only
        // ACTION_DOWN and ACTION_UP are routed, and any other action returns false, leaving the
        // event unhandled.
        keyboardContainer.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Logger.log(TAG, "onKey: " + v);
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    return keyboardContainer.onSoftKeyDown(keyCode, event);
                } else if (event.getAction() == KeyEvent.ACTION_UP) {
                    return keyboardContainer.onSoftKeyUp(keyCode, event);
                }
                return false;
            }
        });
        keyboardContainer.setSelectSofkKeyFront(true);
        focusLogListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                Logger.log(TAG, "onGlobalFocusChanged: newFocus = " + newFocus + "..oldFocus = " + oldFocus);
            }
        };
        keyboardContainer.getViewTreeObserver().addOnGlobalFocusChangeListener(focusLogListener);

        keyboardContainer.setOnSoftKeyBoardListener(new SoftKeyBoardListener() {
            @Override
            public void onCommitText(SoftKey mSoftKey) {
                // In the T9 layout a committed key only toasts its key code through showKeyCode
                // and never changes the text.
                if (keyboardContainer.getSkbLayoutId() == R.xml.skb_t9_keys) {
                    showKeyCode(mSoftKey);
                } else {

                    int keyCode = mSoftKey.getKeyCode();
                    // A key with a label appends that label, so "ab" plus key "c" gives "abc". A
                    // key without a label is handled as a function key by its key code.
                    if (!TextUtils.isEmpty(mSoftKey.getKeyLabel())) { // 输入普通的文本
                        inputText.setText(inputText.getText() + mSoftKey.getKeyLabel());
                    } else {
                        // 功能键。
                        if (keyCode == KeyEvent.KEYCODE_DEL) { // 删除
                            String s = inputText.getText().toString();
                            // Empty text shows a toast instead, because substring(0, -1) would
                            // throw on an empty string.
                            if (TextUtils.isEmpty(s)) {
                                Toast.makeText(getActivity(), "文本已空", Toast.LENGTH_LONG).show();
                            } else {
                                inputText.setText(s.substring(0, s.length() - 1));
                            }

                        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                            Toast.makeText(getActivity(), "返回", Toast.LENGTH_LONG).show();
                        } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
                            Toast.makeText(getActivity(), "回车", Toast.LENGTH_LONG).show();

                        } else if (keyCode == 250) { // 自定义的功能键值
                            disableKeyMovement();
                            Toast.makeText(getActivity(), "250", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }

            @Override
            public void onBack(SoftKey mSoftKey) {
                // Finishes the hosting activity, not just this fragment.
                getActivity().finish();
            }

            @Override
            public void onDelete(SoftKey mSoftKey) {
                String s = inputText.getText().toString();

                // Unlike the DEL branch in onCommitText, empty text here is ignored without a
                // toast.
                if (!TextUtils.isEmpty(s)) {
                    inputText.setText(s.substring(0, s.length() - 1));
                }
            }
        });

        keyboardContainer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Logger.log(TAG, "onFocusChange: v = " + v);
                // On regaining focus the saved key is reselected; if none is saved, as on first
                // focus or after a reset, the key at (0, 0) is selected. On losing focus the
                // current key is saved and the highlight is cleared.
                if (hasFocus) {
                    if (lastSelectedKey != null) {
                        keyboardContainer.setKeySelected(lastSelectedKey);

                    } else {
                        keyboardContainer.setDefualtSelectKey(0, 0);
                    }
                } else {
                    lastSelectedKey = keyboardContainer.getSelectKey();
                    keyboardContainer.setKeySelected(null);
                }
            }
        });
    }

    /**
     * Clears the saved key and turns off the moving selection, its padding and front drawing; this
     * undoes enableKeyMovement.
     */
    private void disableKeyMovement() {
        lastSelectedKey = null;
        keyboardContainer.setMoveSoftKey(false);
        keyboardContainer.setSoftKeySelectPadding(0);
        keyboardContainer.setSelectSofkKeyFront(false);
    }

    private void enableKeyMovement() {
        lastSelectedKey = null;
        keyboardContainer.setMoveSoftKey(true);

        // All four sides use the px5 dimension cast to int, so any fraction of a pixel is dropped.
        RectF rectFip = new RectF((int) getResources().getDimension(R.dimen.px5), (int) getResources().getDimension(R.dimen.px5),
                (int) getResources().getDimension(R.dimen.px5), (int) getResources().getDimension(R.dimen.px5));
        keyboardContainer.setSoftKeySelectPadding(rectFip);
        keyboardContainer.setMoveDuration(0);
        keyboardContainer.setSelectSofkKeyFront(true);
    }

    /**
     * 显示选中按键的keycode以及完成指定事件。
     */
    private void showKeyCode(SoftKey key) {
        Toast.makeText(getActivity(), "keycode:" + key.getKeyCode(), Toast.LENGTH_SHORT).show();
        onKeyHandled();
    }

    /**
     * 你收到按键的回调的时候，就要执行对此按键相应的操作。
     */

    private void onKeyHandled() {

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's identity; exitButton removes the last character rather
        // than leaving.
        if (v == clearButton) {

            clearText();

        } else if (v == exitButton) {

            deleteLastChar();

        } else if (v == t9KeysButton) {
            // enableKeyMovement runs before the layout change so that lastSelectedKey, a key from
            // the old layout, is cleared.
            enableKeyMovement();
            keyboardContainer.setSkbLayout(R.xml.skb_t9_keys);
        } else if (v == allKeysButton) {
            enableKeyMovement();
            keyboardContainer.setSkbLayout(R.xml.skb_all_keys);
        } else {
            ToastUtil.show(getActivity(), "什么都没有");
        }
    }

    private void deleteLastChar() {
        String s = inputText.getText().toString();
        // Empty text is left as it is; otherwise one character is removed, so "abc" becomes "ab".
        if (!TextUtils.isEmpty(s)) {
            s = s.substring(0, s.length() - 1);
            inputText.setText(s);
        }
    }

    private void clearText() {

        inputText.setText("");
    }

    public void addTextListener(OnTextChangeListener onTextChangeListener) {
        this.textListeners.add(onTextChangeListener);
    }

    public void removeTextListener(OnTextChangeListener onTextChangeListener) {
        this.textListeners.remove(onTextChangeListener);
    }


    @Override
    public void onDestroyView() {
        // Removes the focus logger that setupKeyboard added to the container's tree observer.
        keyboardContainer.getViewTreeObserver().removeOnGlobalFocusChangeListener(focusLogListener);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the listeners here stops this fragment from calling the right-hand fragments
        // after it is destroyed.
        textListeners.clear();
    }

    /**
     * 输入内容改变监听器
     */
    public interface OnTextChangeListener {
        /**
         * Receives the whole current text after each change, including "" when the text is
         * cleared.
         */
        void onTextChanged2(String kw);
    }
}
