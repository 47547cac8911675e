/*
 * Builds a search entry screen from a ViewPager holding a full keyboard (page 0) and a T9 keyboard
 * (page 1), two buttons that switch between them, and a text view that collects typed keys. Both
 * keyboards report keys to keyListener, which edits inputText and writes it to searchTextView. The
 * TextWatcher on searchTextView then passes the whole text to every registered
 * SearchResultListener, such as FragmentSearchResult. Focusing a switch button changes the page
 * and saves the choice in preferences, and restoreKeyboardType reopens the saved keyboard, T9 by
 * default. init must build the pager before binding listeners and restoring, since both index into
 * pages.
 */
package com.brivetor.common.fragment.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetor.util.Logger;
import com.brivetor.util.PreferenceUtil;
import com.brivetor.common.R;
import com.brivetor.common.adapter.ViewAdapter;
import com.brivetor.common.base.BaseFragment;
import com.brivetor.common.listener.PopWindowListener;
import com.brivetor.common.listener.SearchResultListener;
import com.brivetor.common.listener.SearchViewListener;
import com.brivetor.common.view.KeyboardView_26_and_9;
import com.brivetor.common.view.KeyboardView_T9;

import java.util.ArrayList;
import java.util.List;

public class KeyboardFragment extends BaseFragment {


    public static final String TAG = "KeyboardFragment";
    ViewPager viewPager;
    Button fullKeyboardButton;
    Button t9KeyboardButton;
    TextView searchTextView;
    ViewAdapter pagerAdapter;

    /**
     * Text typed so far; only keyListener changes it, and each change is mirrored into
     * searchTextView.
     */
    String inputText = "";

    /**
     * Each listener receives the full text after every change; the list allows duplicates.
     */
    private ArrayList<SearchResultListener> searchListeners = new ArrayList<>();


    List<View> pages;

    private byte[] pendingBytes;
    private ImageView glassImage;
    /**
     * Preference key holding 0 for the full keyboard or 1 for T9, matching the page order in
     * setupViewPager.
     */
    private String keyBoardTypeKey = "keyBoardType";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_keyboard, container, false);
        init();
        return rootView;
    }

    public void init() {
        bindViews();
        setupViewPager();

        //最后设置
        bindListeners();

        //恢复上次键盘
        restoreKeyboardType();
    }

    private void bindListeners() {
        searchTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires for every setText from keyListener, so each typed, deleted or cleared
                // character triggers a search with the whole text, including an empty one.
                String keyword = s.toString();
                for (int i = 0; i < searchListeners.size(); i++) {
                    searchListeners.get(i).setSearchResult(keyword);
                }

            }
        });

        //选择
        View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus alone switches keyboards: moving onto a button clears both selected states
                // and shows that button's page, while losing focus changes nothing.
                if (hasFocus) {
                    t9KeyboardButton.setSelected(false);
                    fullKeyboardButton.setSelected(false);
                    if (v.getId() == fullKeyboardButton.getId()) {
                        //记住键盘状态，下次打开对应键盘
                        switchKeyboard(0);
                    } else if (v.getId() == t9KeyboardButton.getId()) {
                        switchKeyboard(1);
                    }
                }
            }
        };
        View.OnKeyListener onKeyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Up on either button marks it selected, and Right on the T9 button marks T9
                // selected; returning false lets normal focus movement still happen.
                boolean isKeyDown = event.getAction() == KeyEvent.ACTION_DOWN;
                Log.d(TAG, "onKey: button事件 = " + event.getAction());
                if (isKeyDown) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        v.setSelected(true);
                    } else if (v == t9KeyboardButton) {
                        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                            t9KeyboardButton.setSelected(true);
                        }
                    }
                }
                return false;
            }
        };
        fullKeyboardButton.setOnFocusChangeListener(onFocusChangeListener);

        fullKeyboardButton.setOnKeyListener(onKeyListener);

        t9KeyboardButton.setOnFocusChangeListener(onFocusChangeListener);

        t9KeyboardButton.setOnKeyListener(onKeyListener);
    }

    /**
     * 切换键盘并保存选择
     */

    private void switchKeyboard(int type) {
        //记住按键选择
        PreferenceUtil.putInt(context, keyBoardTypeKey, type);
        // type is used directly as the page index, so 0 and 1 must stay in the order pages were
        // added.
        viewPager.setCurrentItem(type);
    }


    /**
     * 恢复键盘默认选择
     */
    private void restoreKeyboardType() {
        // Defaults to 1 (T9) when nothing has been saved.
        int keyBoardType = PreferenceUtil.getInt(context, keyBoardTypeKey, 1);
        Logger.log(TAG, "setListener: keyBoardType = " + keyBoardType);
        viewPager.setCurrentItem(keyBoardType);
        // Page 0 is cast to KeyboardView_26_and_9 and page 1 to KeyboardView_T9, matching
        // setupViewPager; only the T9 view gets rootView as its parent view.
        if (keyBoardType == 0) {
            KeyboardView_26_and_9 k2 = (KeyboardView_26_and_9) pages.get(keyBoardType);
            k2.setDefaltFocus();
            fullKeyboardButton.setSelected(true);
        } else {
            t9KeyboardButton.setSelected(true);
            KeyboardView_T9 k1 = (KeyboardView_T9) pages.get(keyBoardType);
            k1.setParentView(rootView);
            k1.setDefaltFocus();
        }
    }

    /**
     * Draws the view into a new RGB_565 bitmap of its own size, shifted by its scroll offset so
     * the visible area lands at the origin, and returns null for a null view or zero width.
     * Example: with SCALE at 1, a 1280 by 720 view gives a 1280 by 720 bitmap.
     */
    public Bitmap viewToBitmap(View view) {
        Bitmap ret = null;
        if (view != null) {
            int w = view.getWidth();
            int h = view.getHeight();

            if (w > 0) {
                float SCALE = 1; //压缩比率
                ret = Bitmap.createBitmap((int) (SCALE * w), (int) (SCALE * h), Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(ret);
                canvas.translate(-view.getScrollX(), -view.getScrollY());
                view.draw(canvas);
                Logger.log(TAG, "loadBitmapFromView: time ");
            }
        }
        return ret;
    }

    private void setupViewPager() {
        final KeyboardView_26_and_9 k2 = new KeyboardView_26_and_9(context);
        final KeyboardView_T9 k1 = new KeyboardView_T9(context);
        // Both keyboards report to the same keyListener, so either one edits the same inputText.
        k1.setiSearchViewListener(keyListener);

        // Only the T9 keyboard gets popup callbacks; glassImage is made visible while a popup
        // shows and hidden again when it closes.
        k1.setOnShowPopWindowListener(new PopWindowListener() {
            @Override
            public void onShow() {
                refreshGlass();
                glassImage.setVisibility(View.VISIBLE);
                Logger.log(TAG, "onShow: time");
            }

            @Override
            public void onHide() {
                Logger.log(TAG, "onHide: ");
                glassImage.setVisibility(View.INVISIBLE);
            }
        });

        k2.setiSearchViewListener(keyListener);
        // The order fixes the page indices: k2 is page 0, k1 page 1.
        pages = new ArrayList<>();
        pages.add(k2);
        pages.add(k1);
        pagerAdapter = new ViewAdapter(pages);
        viewPager.setAdapter(pagerAdapter);
    }

    SearchViewListener keyListener = new SearchViewListener() {
        @Override
        public void onInput(View v, String key) {
            // Empty keys and the literal string "null" are ignored.
            if (!TextUtils.isEmpty(key) && !"null".equals(key)) {
                inputText = inputText + key;
                searchTextView.setText(inputText);
            }
        }

        @Override
        public void onClear(View v) {
            inputText = "";
            searchTextView.setText(inputText);
        }

        @Override
        public void onDelete(View v) {
            // Deleting from empty text does nothing; otherwise the last character is dropped.
            if (inputText.length() > 0) {
                inputText = inputText.substring(0, inputText.length() - 1);
                searchTextView.setText(inputText);
            }
        }

        @Override
        public void onComplete() {
        }
    };

    private void refreshGlass() {
        if (pendingBytes != null && pendingBytes.length > 0) {
        }

        // Keeps the search text drawn above glassImage, which onShow makes visible right after
        // this call.
        searchTextView.bringToFront();
    }


    private void bindViews() {
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_keyboard);
        fullKeyboardButton = (Button) rootView.findViewById(R.id.bt_full_keyboard);
        t9KeyboardButton = (Button) rootView.findViewById(R.id.bt_t9_keyboard);
        searchTextView = (TextView) rootView.findViewById(R.id.text_view_search_text);
        glassImage = (ImageView) rootView.findViewById(R.id.image_view_glass);
    }


    public void addSearchListener(SearchResultListener _listener) {
        // Adding the same listener twice makes it receive every change twice.
        searchListeners.add(_listener);
    }

    public void removeSearchListener(SearchResultListener _listener) {
        searchListeners.remove(_listener);
    }


    /**
     * Blurs with RenderScript's ScriptIntrinsicBlur and writes the result back into the given
     * bitmap, returning that same object; this script accepts a radius above 0 and at most 25. The
     * RenderScript context is destroyed before returning.
     */
    private Bitmap blurBitmap(Context context, Bitmap bitmap, int radius) {
        RenderScript rs = RenderScript.create(context);

        Log.i(TAG, "scale size:" + bitmap.getWidth() + "*" + bitmap.getHeight());
        final Allocation input = Allocation.createFromBitmap(rs, bitmap);
        final Allocation output = Allocation.createTyped(rs, input.getType());
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        script.setInput(input);
        script.setRadius(radius); //设定模糊度
        script.forEach(output);

        output.copyTo(bitmap);
        rs.destroy();
        return bitmap;
    }
}
