/*
 * Shows nine T9 key images and, when one is clicked, opens a popup listing the characters mapped
 * to that key's centre and four directions. The clicked image's position in keyViews picks the
 * matching entry of the T9KeyProvider list as currentKey, which both the popup contents and its
 * key handler read. The next key pressed in the popup sends the character for that direction, or
 * the centre one on enter, to the SearchViewListener, then closes the popup. A PopWindowListener
 * is told when the popup opens and closes, and the clear and delete buttons forward straight to
 * the search listener.
 */
package com.brivetor.common.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetor.utils.FocusUtil;
import com.brivetor.util.Logger;
import com.brivetor.common.R;
import com.brivetor.common.adapter.T9KeyProvider;
import com.brivetor.common.adapter.T9KeyProvider.T9Key;
import com.brivetor.common.listener.PopWindowListener;
import com.brivetor.common.listener.SearchViewListener;
import com.open.androidtvwidget.keyboard.SkbContainer;

import java.util.ArrayList;
import java.util.List;

/*
 * Keyboard T9
 */
public class KeyboardView_T9 extends SkbContainer {
    String tag = getClass().getSimpleName();
    Context context;
    SearchViewListener listener;
    private View rootView;
    ImageView clearButton;
    ImageView delButton;
    private View parentView;
    private TextView downText, leftText, rightText, centreText, upText;
    private RelativeLayout detailLayout;
    private PopWindowListener popWindowListener;

    private ImageView key1Image;
    private ImageView key2Image;
    private ImageView key3Image;
    private ImageView key4Image;
    private ImageView key5Image;
    private ImageView key6Image;
    private ImageView key7Image;
    private ImageView key8Image;
    private ImageView key9Image;

    /**
     * Holds the nine key images in order 1 to 9; an image's index here is the index used into
     * keyItems.
     */
    private ArrayList<View> keyViews = new ArrayList<>();

    public KeyboardView_T9(Context context) {
        this(context, null);
    }

    public KeyboardView_T9(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Field initializers such as keyViews and keyItems run after the SkbContainer constructor
     * returns and before initView, so both lists are ready when the keys are wired.
     */
    public KeyboardView_T9(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        // Inflates into this view, so the key images and buttons become its children.
        rootView = inflater.inflate(R.layout.view_keyboard_t9, this);

        clearButton = (ImageView) rootView.findViewById(R.id.bt_clear);
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClear(v);
                }
            }
        });
        delButton = (ImageView) rootView.findViewById(R.id.bt_del);
        delButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDelete(v);
                }
            }
        });


        initKeyViews();
    }

    private void initKeyViews() {
        key1Image = (ImageView) rootView.findViewById(R.id.image_view_key_1);
        key2Image = (ImageView) rootView.findViewById(R.id.image_view_key_2);
        key3Image = (ImageView) rootView.findViewById(R.id.image_view_key_3);
        key4Image = (ImageView) rootView.findViewById(R.id.image_view_key_4);
        key5Image = (ImageView) rootView.findViewById(R.id.image_view_key_5);
        key6Image = (ImageView) rootView.findViewById(R.id.image_view_key_6);
        key7Image = (ImageView) rootView.findViewById(R.id.image_view_key_7);
        key8Image = (ImageView) rootView.findViewById(R.id.image_view_key_8);
        key9Image = (ImageView) rootView.findViewById(R.id.image_view_key_9);

        keyViews.add(key1Image);
        keyViews.add(key2Image);
        keyViews.add(key3Image);
        keyViews.add(key4Image);
        keyViews.add(key5Image);
        keyViews.add(key6Image);
        keyViews.add(key7Image);
        keyViews.add(key8Image);
        keyViews.add(key9Image);

        // Every key shares one click listener, which tells the keys apart by identity.
        for (int i = 0; i < keyViews.size(); i++) {
            keyViews.get(i).setOnClickListener(keyClickListener);
        }
    }

    public void setDefaltFocus() {
        FocusUtil.requestFocus(key1Image);
    }

    /**
     * The provider's list must hold at least nine entries, since clicks read indices 0 to 8.
     */
    private List<T9Key> keyItems = new T9KeyProvider().getKeys();

    /**
     * The centre text is always set, and each direction whose text is empty is hidden with GONE,
     * so the popup shows only the characters the key offers. Nothing happens until initPopup has
     * found detailLayout.
     */
    private void setKeyValue(T9Key t9Item) {
        if (detailLayout != null) {
            detailLayout.setVisibility(View.VISIBLE);

            String centreText = t9Item.getCentre();
            String upText = t9Item.getUp();
            String downText = t9Item.getDown();
            String leftText = t9Item.getLeft();
            String rightText = t9Item.getRight();
            this.centreText.setText(centreText);
            if (TextUtils.isEmpty(upText)) {
                this.upText.setVisibility(View.GONE);
            } else {
                this.upText.setVisibility(View.VISIBLE);
                this.upText.setText(upText);
            }

            if (TextUtils.isEmpty(downText)) {
                this.downText.setVisibility(View.GONE);
            } else {
                this.downText.setVisibility(View.VISIBLE);
                this.downText.setText(downText);
            }

            if (TextUtils.isEmpty(leftText)) {
                this.leftText.setVisibility(View.GONE);
            } else {
                this.leftText.setVisibility(View.VISIBLE);
                this.leftText.setText(leftText);
            }

            if (TextUtils.isEmpty(rightText)) {
                this.rightText.setVisibility(View.GONE);
            } else {
                this.rightText.setVisibility(View.VISIBLE);
                this.rightText.setText(rightText);
            }
        }
    }

    private View.OnClickListener keyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.d(tag, "onClick: time ");
            for (int i = 0; i < keyViews.size(); i++) {
                // Matches by reference: clicking key5Image finds index 4 and shows
                // keyItems.get(4).
                if (v == keyViews.get(i)) {
                    currentKey = keyItems.get(i);
                    showPopup(v);
                    break;
                }
            }
        }
    };

    /**
     * Set by a key click and read by showPopup and the popup's key handler, so it must be set
     * before the popup opens.
     */
    private T9Key currentKey;

    private void showPopup(View view) {
        // initPopup builds the window only once, so later calls reuse the same popup and text
        // views.
        initPopup();
        setKeyValue(currentKey);
        if (popWindowListener != null) {
            popWindowListener.onShow();
        }
        float k = getResources().getDimension(R.dimen.width_120);
        // Shown against the left edge, shifted right by the width_120 dimension, with no vertical
        // offset.
        popupWindow.showAtLocation(rootView, Gravity.LEFT, (int) k, 0);
    }

    /**
     * Filled with the display size on each showPopupAt call.
     */
    private Point screenSize = new Point();

    /**
     * Centres the popup on the view. CENTER gravity measures offsets from the screen centre, so x
     * is the view's left minus half the screen width plus half the scaled width. With a 1920-wide
     * screen, a 100-wide view at x 960 and scale 1, x is 960 - 960 + 50 = 50. The context must be
     * an Activity for the cast.
     */
    private void showPopupAt(View view, float scale) {
        ((Activity) context).getWindowManager().getDefaultDisplay().getSize(screenSize);

        int xy[] = new int[2];
        view.getLocationInWindow(xy);
        popupWindow.showAtLocation(view, Gravity.CENTER,
                (int) (xy[0] - screenSize.x / 2 + view.getWidth() * scale / 2),
                (int) (xy[1] - screenSize.y / 2 + view.getHeight() * scale / 2));
    }

    private View popupContentView;
    private PopupWindow popupWindow;

    public void initPopup() {
        if (popupContentView == null) {
            popupContentView = LayoutInflater.from(context).inflate(R.layout.pop_window_search, null);
            // The last argument makes the popup focusable, so it takes key events while shown.
            popupWindow = new PopupWindow(popupContentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setTouchable(true);

            if (detailLayout == null) {
                detailLayout = (RelativeLayout) popupContentView.findViewById(R.id.rel_key_down);
                centreText = (TextView) popupContentView.findViewById(R.id.image_view_centre);
                upText = (TextView) popupContentView.findViewById(R.id.image_view_up);
                downText = (TextView) popupContentView.findViewById(R.id.image_view_down);
                leftText = (TextView) popupContentView.findViewById(R.id.image_view_left);
                rightText = (TextView) popupContentView.findViewById(R.id.image_view_right);
            }

            popupContentView.setFocusableInTouchMode(true);
            // Content that is focusable in touch mode lets the key listener receive D-pad keys
            // once the popup has focus.
            popupContentView.setOnKeyListener(keyListener);
        }
    }

    View.OnKeyListener keyListener = new View.OnKeyListener() {
        // Left, right, up and down send currentKey's character for that direction, and enter,
        // numpad enter or D-pad centre send its centre character; the event action is not checked.
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            Logger.d(tag, "onKey: keyCode = " + keyCode);
            String label = "";
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                label = currentKey.getLeft();
                if (listener != null)
                    listener.onInput(v, label);
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                label = currentKey.getRight();
                if (listener != null)
                    listener.onInput(v, label);
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                label = currentKey.getUp();
                if (listener != null)
                    listener.onInput(v, label);
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                label = currentKey.getDown();
                if (listener != null)
                    listener.onInput(v, label);
            } else if (keyCode == KeyEvent.KEYCODE_ENTER
                    || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER
                    || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                label = currentKey.getCentre();
                if (listener != null)
                    listener.onInput(v, label);
            }
            // Every key, mapped or not, closes the popup and notifies onHide, and returning true
            // consumes it.
            popupWindow.dismiss();
            if (popWindowListener != null) {
                popWindowListener.onHide();
            }
            return true;
        }
    };

    /**
     * May be set after construction; the clear, delete and popup handlers skip it while null.
     */
    public void setiSearchViewListener(SearchViewListener listener) {
        this.listener = listener;
    }

    public void setOnShowPopWindowListener(PopWindowListener popWindowListener) {
        this.popWindowListener = popWindowListener;
    }

    public void setParentView(View parentView) {
        this.parentView = parentView;
    }
}
