/*
 * Provides a D-pad driven search keyboard with two grids in a ViewPager: a six-column full
 * keyboard that appends one character per click, and a three-column T9 pad. A T9 click opens a
 * popup that maps the four directions and center to up to five characters of that key. Typed
 * characters build up in inputText, which is copied into searchText; the text watcher then posts
 * each new string as a TextHolder event on the EventBus. The chosen keyboard type is kept in a
 * static field and in preferences, and it switches whenever one of the two tab buttons gains
 * focus. The popup is built lazily on the first T9 click and reused after that.
 */
package com.brivetor.ksong.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetor.utils.FocusUtil;
import com.brivetor.util.Logger;
import com.brivetor.util.PreferenceUtil;
import com.brivetor.common.adapter.ViewAdapter;
import com.brivetor.common.adapter.base.ItemEventListener;
import com.brivetor.common.adapter.base.BaseRecyclerAdapter;
import com.brivetor.common.adapter.base.holder.BaseViewHolder;
import com.brivetor.common.base.BaseFragment;
import com.brivetor.ksong.R;
import com.brivetor.ksong.model.EmptyMarker;
import com.brivetor.ksong.model.TextHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tv.prisazo.cn.libfocuslayout.leanback.PrisazoGridLayoutManager;
import tv.prisazo.cn.libfocuslayout.leanback.PrisazoVerticalGridView;

public class KeyboardFragment extends BaseFragment implements View.OnFocusChangeListener {
    public static String TAG = "KeyboardFragment";
    /**
     * Preference key under which selectKeyboard saves the type. TYPE_FULL and TYPE_T9 also serve
     * as ViewPager page indexes, because setupPages adds the full grid first and the T9 grid
     * second.
     */
    public static final String KEY_BOARD_TYPE = "keyBoardType";
    public static final int TYPE_FULL = 0;
    public static final int TYPE_T9 = 1;

    ViewPager viewPager;
    List<View> pages;

    Button fullKeyboardButton;
    Button t9KeyboardButton;
    ViewAdapter pagerAdapter;
    TextView searchText;

    /**
     * Holds the typed query. It starts empty and is only replaced by string operations on itself;
     * every change is then copied into searchText.
     */
    String inputText = "";

    private ImageView clearButton,deleteButton;


    /**
     * Static, so it is shared by all instances. Both adapters read it in bindItem to decide which
     * grid takes initial focus. Within this class it is assigned in restoreKeyboardType and in
     * selectKeyboard, which also stores the type in preferences.
     */
    public static int keyBoardType;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so setup and all its listeners are wired only once per
        // fragment instance, even if the view is requested again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_ksong_keyboard, container, false);
            setup();
        }
        return rootView;
    }

    public void setup() {
        // Order matters. findViews supplies the views the later steps use, and the pager adapter
        // must be set before restoreKeyboardType calls setCurrentItem.
        findViews();
        setupPages();
        addSearchWatcher();
        restoreKeyboardType();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 监听搜索内容变化
     */
    private void addSearchWatcher() {
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every setText from appendText or removeText, including clears, so
                // subscribers always receive the full current string, which may be empty.
                String newText = s.toString();
                EventBus.getDefault().post(new TextHolder(newText));
            }
        });
    }

    /**
     * 设置选中的键盘,并存入SP
     */
    private void selectKeyboard(int type) {
        // Exactly one tab button is selected at a time; any type other than TYPE_FULL is handled
        // as T9.
        if (type == TYPE_FULL) {
            t9KeyboardButton.setSelected(false);
            fullKeyboardButton.setSelected(true);
        } else {
            t9KeyboardButton.setSelected(true);
            fullKeyboardButton.setSelected(false);
        }
        keyBoardType = type;
        PreferenceUtil.putInt(context, KEY_BOARD_TYPE, type);
        // The page index equals the type value because of the page order set in setupPages.
        viewPager.setCurrentItem(type);
    }


    private void restoreKeyboardType() {
        // Defaults to T9 when nothing is stored. A stored value that is neither constant also
        // lands on T9 through the else branch, and selectKeyboard then writes TYPE_T9 back to
        // preferences.
        keyBoardType = PreferenceUtil.getInt(context, KEY_BOARD_TYPE, TYPE_T9);
        Logger.debug(TAG, "setListener: keyBoardType = " + keyBoardType);
        if (keyBoardType == TYPE_FULL) {
            selectKeyboard(TYPE_FULL);
        } else {
            selectKeyboard(TYPE_T9);
        }
    }

    private void setupPages() {
        RecyclerView fullView = createFullView();
        RecyclerView t9View = createT9View();
        pages = new ArrayList<>();
        // Must stay full first, then T9, so that page indexes match TYPE_FULL and TYPE_T9.
        pages.add(fullView);
        pages.add(t9View);

        pagerAdapter = new ViewAdapter(pages);
        viewPager.setAdapter(pagerAdapter);
    }


    private void findViews() {
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_keyboard);
        fullKeyboardButton = (Button) rootView.findViewById(R.id.bt_full_keyboard);
        t9KeyboardButton = (Button) rootView.findViewById(R.id.bt_t9_keyboard);
        searchText = (TextView) rootView.findViewById(R.id.text_view_search_text);
        // Stays hidden except while the T9 popup is open; the popup's dismiss listener hides it
        // again.
        glassView = (ImageView) rootView.findViewById(R.id.image_view_glass);
        clearButton = (ImageView) rootView.findViewById(R.id.bt_clear_26);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeText(true);
            }
        });

        deleteButton = (ImageView) rootView.findViewById(R.id.bt_del_26);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeText(false);
            }
        });

        deleteButton.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only a key-down of D-pad right is consumed, and only after
                // setLastKeyEnabled(true). It then posts an EmptyMarker instead of moving focus.
                // All other keys fall through to default handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode && lastKeyEnabled) {
                        EventBus.getDefault().post(new EmptyMarker());
                        return true;
                    }
                }
                return false;
            }
        });
        // All four controls share this fragment's onFocusChange, which tells them apart by view
        // id.
        clearButton.setOnFocusChangeListener(this);
        deleteButton.setOnFocusChangeListener(this);
        fullKeyboardButton.setOnFocusChangeListener(this);
        t9KeyboardButton.setOnFocusChangeListener(this);
    }

    /**
     * With isClear the text is emptied; otherwise the last character is dropped, so "abc" becomes
     * "ab". When the text is already empty, delete does nothing, and no event is posted.
     */
    private void removeText(boolean isClear) {
        if (isClear) {
            inputText = "";
            searchText.setText(inputText);
        } else {
            if (inputText.length() > 0) {
                inputText = inputText.substring(0, inputText.length() - 1);
                searchText.setText(inputText);
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while a key in either grid has focus and there is text; it then
        // deletes one character, for example "ab" becomes "a". With empty text, or with focus
        // elsewhere, it returns false so the host handles back.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && keyboardFocused) {
                if(!TextUtils.isEmpty(inputText)){
                    removeText(false);
                    return true;
                }
        }
        return false;
    }

    public List<String> getFullKeys() {
        // Each character of the resource string becomes one key, in order, so the string's length
        // sets how many keys the six-column grid shows.
        char[] chars = getString(R.string.keyboard_number_35).toCharArray();
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < chars.length; i++) {
            keys.add(String.valueOf(chars[i]));
        }
        return keys;
    }

    public List<String> getT9Keys() {
        // Entries are split on commas. Each entry holds the characters one T9 key offers in its
        // popup, and the resource is read again on every call.
        String[] arrays = getString(R.string.keyboard_number_t9).split(",");
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < arrays.length; i++) {
            keys.add(String.valueOf(arrays[i]));
        }
        return keys;
    }

    private BaseRecyclerAdapter<String> fullAdapter;
    private BaseRecyclerAdapter<String> t9Adapter;

    @SuppressLint("ResourceType")
    private RecyclerView createT9View() {
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setId(getResources().getInteger(R.id.recycler_view_t9));
        if (recyclerView instanceof PrisazoVerticalGridView) {
            ((PrisazoVerticalGridView) recyclerView).setNumColumns(3);
            ((PrisazoGridLayoutManager) recyclerView.getLayoutManager()).setFocusOutAllowed(true, true);
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        }
        recyclerView.setClipChildren(false);
        recyclerView.setClipToPadding(false);
        int space = (int) getContext().getResources().getDimension(R.dimen.height_15);
        recyclerView.setPadding(space, space, space, space);
        // There is one background per position, and convert calls keyImages.get(position), so the
        // T9 key list can have at most nine entries.
        final List<Integer> keyImages = new ArrayList<>();
        keyImages.add(R.drawable.image_search_key0_selected);
        keyImages.add(R.drawable.image_search_key1_selected);
        keyImages.add(R.drawable.image_search_key2_selected);
        keyImages.add(R.drawable.image_search_key3_selected);
        keyImages.add(R.drawable.image_search_key4_selected);
        keyImages.add(R.drawable.image_search_key5_selected);
        keyImages.add(R.drawable.image_search_key6_selected);
        keyImages.add(R.drawable.image_search_key7_selected);
        keyImages.add(R.drawable.image_search_key8_selected);

        t9Adapter = new BaseRecyclerAdapter<String>(getContext(), R.layout.item_keyboard_t9) {
            @Override
            protected void convert(BaseViewHolder holder, String data, int position, List<Object> payloads) {
                View rootView = holder.getView(R.id.fl_root);
                rootView.setBackgroundResource(keyImages.get(position));
                // When T9 is the current keyboard, binding position 4 requests focus. That is the
                // middle cell of a 3x3 pad, so the pad opens centered.
                if (keyBoardType != TYPE_FULL) {
                    if (position == 4) {
                        FocusUtil.requestFocus(rootView);
                    }
                }
            }
        };
        recyclerView.setAdapter(t9Adapter);
        t9Adapter.setItemListener(new ItemEventListener() {
            @Override
            public void onItemFocusChange(View itemView, boolean hasFocus, int position) {
               // Shared with the full grid's listener; onKeyDown reads it to decide whether back
               // deletes a character.
               keyboardFocused = hasFocus;
                if (hasFocus) {
                    // With three columns, positions 6 to 8 are the bottom row of a nine-key pad,
                    // and pressing down from them moves focus to the T9 tab button.
                    if (position >= 6) {
                        itemView.setNextFocusDownId(R.id.bt_t9_keyboard);
                    }
                }
            }

            @Override
            public void onItemClick(View itemView, RecyclerView.ViewHolder viewHolder, int position) {
                // A T9 key types nothing itself; the key pressed inside the popup decides which
                // character of this entry is appended.
                showPopupWindow(position);
            }

            @Override
            public void onItemSelected(View itemView, RecyclerView.ViewHolder viewHolder, int position) {

            }

            @Override
            public boolean onItemLongClick(View itemView, RecyclerView.ViewHolder viewHolder, int position) {
                return false;
            }
        });
        t9Adapter.setData(getT9Keys());
        return recyclerView;
    }

    @SuppressLint("ResourceType")
    private RecyclerView createFullView() {
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setId(getResources().getInteger(R.id.recycler_view_35));
        if (recyclerView instanceof PrisazoVerticalGridView) {
            ((PrisazoVerticalGridView) recyclerView).setNumColumns(6);
            ((PrisazoGridLayoutManager) recyclerView.getLayoutManager()).setFocusOutAllowed(true, true);
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 6));
        }
        recyclerView.setClipChildren(false);
        recyclerView.setClipToPadding(false);
        int space = (int) getContext().getResources().getDimension(R.dimen.height_10);
        recyclerView.setPadding(space, space, space, space);

        fullAdapter = new BaseRecyclerAdapter<String>(getContext(), R.layout.item_keyboard_35) {
            @Override
            protected void convert(BaseViewHolder holder, String data, int position, List<Object> payloads) {
                TextView textView = (TextView) holder.getView(R.id.text_view);
                textView.setText(data);
                // Position 0 takes focus only when the full keyboard is current, mirroring the T9
                // rule.
                if (keyBoardType == TYPE_FULL) {
                    if (position == 0) {
                        FocusUtil.requestFocus(holder.itemView);
                    }
                }
            }
        };
        recyclerView.setAdapter(fullAdapter);
        fullAdapter.setItemListener(new ItemEventListener() {
            @Override
            public void onItemFocusChange(View itemView, boolean hasFocus, int position) {
                if (hasFocus) {
                    // In a six-column grid, positions 30 and above are the sixth row onward;
                    // pressing down from there goes to the full-keyboard tab button.
                    if (position >= 30) {
                        itemView.setNextFocusDownId(R.id.bt_full_keyboard);
                    }
                }
                keyboardFocused = hasFocus;
            }

            @Override
            public void onItemClick(View itemView, RecyclerView.ViewHolder viewHolder, int position) {
                // The clicked key's text comes straight from the adapter data, one character per
                // key.
                String key = fullAdapter.getData().get(position);
                appendText(key);
            }

            @Override
            public void onItemSelected(View itemView, RecyclerView.ViewHolder viewHolder, int position) {

            }

            @Override
            public boolean onItemLongClick(View itemView, RecyclerView.ViewHolder viewHolder, int position) {
                return false;
            }
        });
        fullAdapter.setData(getFullKeys());
        return recyclerView;
    }

    private void appendText(String newText) {
        // Empty strings and the literal text "null" are ignored. This also drops presses on hidden
        // popup keys, whose text was cleared to empty.
        if (TextUtils.isEmpty(newText) || "null".equals(newText)) {
            return;
        }
        inputText += newText;
        searchText.setText(inputText);
    }

    public int getKeyBoardType() {
        return keyBoardType;
    }

    /**
     * True while any key of either grid has focus; each grid's focus listener overwrites it on
     * both gain and loss.
     */
    public boolean keyboardFocused;

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only focus gains act. Moving onto a tab button switches the visible keyboard and saves
        // the choice.
        if (hasFocus) {
            int id = v.getId();
            if (id == fullKeyboardButton.getId()) { // 全键盘获得焦点
                selectKeyboard(TYPE_FULL);
            } else if (id == t9KeyboardButton.getId()) {// T9键盘获得焦点
                selectKeyboard(TYPE_T9);
            }else if(id == deleteButton.getId() || id == clearButton.getId()){
                if(keyBoardType == TYPE_FULL){
                    clearButton.setNextFocusDownId(R.id.recycler_view_35);
                }else{
                    clearButton.setNextFocusDownId(R.id.recycler_view_t9);
                }
            }
        }
    }


    private PopupWindow popupWindow;
    private View popupView;
    private RelativeLayout popupKeyRow;
    private TextView keyLeft;
    private TextView keyUp;
    private TextView keyRight;
    private TextView keyDown;
    private TextView keyCenter;

    private ImageView glassView;

    /**
     * Index into getT9Keys of the key whose popup is open; fillPopupKeys and popupKeyListener both
     * read it.
     */
    private int selectedIndex;

    private void showPopupWindow(int position) {
        // The index must be stored before fillPopupKeys runs, because that method reads it.
        this.selectedIndex = position;
        initPopupWindow();
        fillPopupKeys();
        int width = rootView.getWidth();
        Logger.debug(TAG, "showPopupWindow: " + width);
        // The popup is shown at the left edge, offset right by the width_140 dimension; the root
        // width is only logged.
        float dimension = getResources().getDimension(R.dimen.width_140);
        glassView.setVisibility(View.VISIBLE);
        searchText.bringToFront();
        popupWindow.showAtLocation(rootView, Gravity.LEFT, (int) dimension, 0);
    }

    public void initPopupWindow() {
        // Built once and reused, so later calls skip straight to fillPopupKeys with the new
        // characters.
        if (popupView == null) {
            popupView = LayoutInflater.from(getContext()).inflate(R.layout.pop_window_ksong, null);
            // The last argument makes the popup focusable, so key presses reach popupView's key
            // listener rather than the grid behind it.
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setTouchable(true);
            popupKeyRow = (RelativeLayout) popupView.findViewById(R.id.rel_key_down);
            if (keyLeft == null) {
                // The child indexes tie each slot of the layout row to a direction: 0 center, 1
                // up, 2 left, 3 down, 4 right.
                keyLeft = (TextView) popupKeyRow.getChildAt(2);
                keyLeft.setOnClickListener(keyClickListener);
            }

            if (keyUp == null) {
                keyUp = (TextView) popupKeyRow.getChildAt(1);
                keyUp.setOnClickListener(keyClickListener);
            }
            if (keyRight == null) {
                keyRight = (TextView) popupKeyRow.getChildAt(4);
                keyRight.setOnClickListener(keyClickListener);
            }
            if (keyDown == null) {
                keyDown = (TextView) popupKeyRow.getChildAt(3);
                keyDown.setOnClickListener(keyClickListener);
            }
            if (keyCenter == null) {
                keyCenter = (TextView) popupKeyRow.getChildAt(0);
                keyCenter.setOnClickListener(keyClickListener);
            }

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    glassView.setVisibility(View.INVISIBLE);
                }
            });

            popupView.setFocusableInTouchMode(true);
            popupView.setOnKeyListener(popupKeyListener);


        }

    }

    private void fillPopupKeys() {
        // Characters 0 to 4 of the entry go to left, up, right, center and down, in that order,
        // and missing ones come back as "-" and are hidden. For example, a three-character entry
        // fills left, up and right and hides center and down.
        String t9Key = getT9Keys().get(selectedIndex);
        char[] keys = t9Key.toCharArray();
        String key1 = getKeyChar(0, keys);
        String key2 = getKeyChar(1, keys);
        String key3 = getKeyChar(2, keys);
        String key4 = getKeyChar(3, keys);
        String key5 = getKeyChar(4, keys);

        setTextOrHide(keyLeft, key1);
        setTextOrHide(keyUp, key2);
        setTextOrHide(keyRight, key3);
        setTextOrHide(keyDown, key5);
        setTextOrHide(keyCenter, key4);

    }

    /**
     * Returns the character at index as a one-character string, or the "-" sentinel when the entry
     * is shorter than index + 1.
     */
    private String getKeyChar(int index, char[] chars) {
        String keyChar;
        if (chars.length >= index + 1) {

            keyChar = String.valueOf(chars[index]);
        } else {
            keyChar = "-";
        }
        return keyChar;
    }

    private void setTextOrHide(TextView key, String keyStr) {
        // A hidden key also has its text cleared, so a direction that lands on it appends nothing.
        if (isEmptyKey(keyStr)) {
            key.setText("");
            key.setVisibility(View.INVISIBLE);
        } else {
            key.setVisibility(View.VISIBLE);
            key.setText(keyStr);
        }
    }

    private boolean isEmptyKey(String keyStr) {
        // A real "-" character in an entry is treated like a missing one and hidden as well.
        if (TextUtils.isEmpty(keyStr) || keyStr.equals("-")) {
            return true;
        }
        return false;
    }

    /**
     * Shared by all five popup keys. It appends the clicked key's own text and leaves the popup
     * open.
     */
    View.OnClickListener keyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TextView textView = (TextView) v;
            String keyStr = (String) textView.getText();
            appendText(keyStr);
        }
    };

    /**
     * Each direction picks the character in its matching slot, and enter, numpad enter or D-pad
     * center picks the center slot. Any other key, back included, closes the popup without typing.
     */
    View.OnKeyListener popupKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            Logger.debug(TAG, "onKey: keyCode = " + keyCode);
            // 模拟方向键,获取方向键的位置字符,输入到search box
            char[] arrays = getT9Keys().get(selectedIndex).toCharArray();
            String key = null;
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                key = (String) keyUp.getText();
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                key = (String) keyRight.getText();
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                key = (String) keyLeft.getText();
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                key = (String) keyDown.getText();
            } else if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                key = (String) keyCenter.getText();
            } else {
                dismissPopup();
                return true;
            }

            // A hidden slot carries empty text, which appendText ignores, but the popup still
            // closes.
            appendText(key);
            dismissPopup();
            return true;
        }
    };

    private void dismissPopup() {
        popupWindow.dismiss();
    }

    // 最后一个键盘键是否允许向右键跳转
    private boolean lastKeyEnabled = false;


    /**
     * Called by the host. While true, pressing right on the delete button posts an EmptyMarker
     * instead of moving focus.
     */
    public void setLastKeyEnabled(boolean last) {
        this.lastKeyEnabled = last;
    }

    /**
     * This and onKeyUp always return false, so they never consume events; onKeyDown is the only
     * key hook here that can.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

}
