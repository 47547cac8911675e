/*
 * A TV search screen: an on-screen soft keyboard with a full or T9 layout builds a query string
 * shown in a text view, and a two-column grid lists result items under two header buttons with a
 * load-more footer. init runs findViews, setupResultList, loadData, setupKeyboard and
 * bindListeners in that order, each step relying on fields set by earlier ones. Hardware key
 * presses are forwarded to the keyboard container, whose commits reach softKeyListener and edit
 * inputText. keyboardMode and selectedKey are shared by the click and focus listeners, so a layout
 * switch or a return of focus to the keyboard restores the right key.
 */
package com.brivetor.common.activity.mytest;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dr.iptv.msg.vo.ResVo;
import com.github.mzule.activityrouter.annotation.Router;
import com.brivetor.log.LogUtil;
import com.brivetor.utils.ViewUtil;
import com.brivetor.util.ToastUtil;
import com.brivetor.common.R;
import com.brivetor.common.base.BaseActivity;
import com.open.androidtvwidget.keyboard.SkbContainer;
import com.open.androidtvwidget.keyboard.SoftKey;
import com.open.androidtvwidget.keyboard.SoftKeyBoardListener;
import com.open.androidtvwidget.leanback.recycle.RecyclerViewTV;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 点播搜索界面
 */

@Router("PointSearchActivity_test")
public class PointSearchActivity_test extends BaseActivity {
    // 输入框
    private TextView editText;
    // 键盘切换按钮
    private Button allKeysButton;
    private Button t9KeysButton;
    /**
     * Draws the soft keyboard, receives key events forwarded from onKeyDown and onKeyUp, and
     * reports key actions to softKeyListener.
     */
    private SkbContainer skbContainer;
    // 搜索结果展示框
    private RecyclerViewTV recyclerView;
    /**
     * The data adapter is wrapped by headerAdapter, which is wrapped by wrapperAdapter; only the
     * outermost is set on the recycler view.
     */
    private CommonAdapter adapter;
    private HeaderAndFooterWrapper headerAdapter;
    private LoadMoreWrapper wrapperAdapter;
    private RelativeLayout rootLayout;

    private RelativeLayout showLayout;
    private TextView centerText;
    private TextView upText;
    private TextView downText;
    private TextView leftText;
    private TextView rightText;
    /**
     * The five candidate views in the order up, left, center, right, down; used to attach click
     * listeners and to match the clicked view.
     */
    private List<View> itemViews;

    private View lastFocusView;
    /**
     * Key remembered when focus leaves the keyboard and restored when it returns; nulled on a
     * layout switch because it belongs to the old layout.
     */
    private SoftKey selectedKey;
    /**
     * Query text; every change is mirrored into editText.
     */
    private String inputText = "";

    private final String logTag = getClass().getSimpleName();
    /**
     * Backing list shared with the data adapter; loadData and the load-more callback append to it.
     */
    private List<ResVo> resVos = new ArrayList<ResVo> ();

    private int keyboardMode = 1;    // 1: all keys 2:t9;

    View.OnClickListener modeSwitchListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A switch happens only when the mode actually changes, so clicking the full-keys
            // button while already in mode 1 does nothing.
            if (view == allKeysButton && keyboardMode == 2) {
                // The container settings are reapplied before each new layout is loaded, as
                // setupKeyboard does for the first one.
                configureKeyboard();

                keyboardMode = 1;
                skbContainer.setSkbLayout(R.xml.skb_all_keys);
            } else if (view == t9KeysButton && keyboardMode == 1) {
                configureKeyboard();

                keyboardMode = 2;
                skbContainer.setSkbLayout(R.xml.skb_t9_keys);
            }
        }
    };

    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only the five candidate views carry this listener; the loop finds which one was
            // clicked and stops at the first match.
            for (int i = 0; i < itemViews.size(); i++) {
                TextView item = (TextView) itemViews.get(i);
                if (item == view) {
                    // This hides the candidate panel, appends the picked candidate to inputText
                    // and shows it.
                    showLayout.setVisibility(View.GONE);
                    inputText += item.getText();
                    editText.setText(inputText);
                    break;
                }
            }
        }
    };

    SoftKeyBoardListener softKeyListener = new SoftKeyBoardListener() {
        @Override
        public void onCommitText(SoftKey key) {
            Log.i(logTag, "onCommitText: soft = " + key);
            int mKeyCode = key.getKeyCode();
            String mLabel = key.getKeyLabel();
            // 弹出候选框的按键
            if (mKeyCode >= 1252 && mKeyCode <= 1259) {
                onNumberKey(mKeyCode);
                resetState();
            }
            // 110: 清空, 111: 退格
            if (mKeyCode == 110) {
                // Clearing runs only when there is text, so an empty query leaves the text view
                // untouched.
                if (inputText.length() >= 1) {
                    inputText = "";
                    editText.setText(inputText);
                }
            } else if (mKeyCode == 111) {
                if (inputText.length() >= 1) {
                    // Drops the last character, e.g. "abc" becomes "ab"; the length guard keeps
                    // substring from getting an end index of -1.
                    inputText = inputText.substring(0, inputText.length() - 1);
                    editText.setText(inputText);
                }
            } else {
                inputText += mLabel;
                editText.setText(inputText);
            }
        }

        @Override
        public void onDelete(SoftKey key) {
            // Same effect as the backspace key code 111 handled in onCommitText.
            if (inputText.length() >= 1) {
                inputText = inputText.substring(0, inputText.length() - 1);
                editText.setText(inputText);
            }
        }

        @Override
        public void onBack(SoftKey key) {
            finish();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because findViews looks every view up in it.
        setContentView(R.layout.activity_point_search_test);
        initBaseView();
        init();
    }

    @Override
    protected void init() {
        // findViews comes first because every later step uses its fields; setupResultList runs
        // before loadData, so the adapter already exists when loadData notifies it.
        findViews();
        setupResultList();
        loadData();
        setupKeyboard();
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the keyboard gets focus and a selected key
        // each time.
        selectDefaultKey();
    }

    /**
     * 选择默认 的键
     */
    private void selectDefaultKey() {
        skbContainer.setDefualtSelectKey(2, 2);
        ViewUtil.focusView(skbContainer);
    }

    /**
     * 初始化控件
     */
    private void findViews() {
        // 搜索框
        editText = (TextView) findViewById(R.id.tv_edit);
        // 全部字符
        allKeysButton = (Button) findViewById(R.id.btn_all_keys);
        // 9宫格
        t9KeysButton = (Button) findViewById(R.id.btn_t9_keys);
        skbContainer = (SkbContainer) findViewById(R.id.skbContainer);
        recyclerView = (RecyclerViewTV) findViewById(R.id.recycler_view_tv);
        rootLayout = (RelativeLayout) findViewById(R.id.rel_root);
        showLayout = (RelativeLayout) findViewById(R.id.rel_show);
        centerText = (TextView) findViewById(R.id.tv_center);
        upText = (TextView) findViewById(R.id.tv_up);
        downText = (TextView) findViewById(R.id.tv_down);
        leftText = (TextView) findViewById(R.id.tv_left);
        rightText = (TextView) findViewById(R.id.tv_right);

        itemViews = new ArrayList<View>();
        itemViews.add(upText);
        itemViews.add(leftText);
        itemViews.add(centerText);
        itemViews.add(rightText);
        itemViews.add(downText);
    }

    /**
     * 初始化结果列表，并且添加相应的页头和加载更多
     */
    private void setupResultList() {
        // Grid with two items per row; the header views occupy grid positions too.
        recyclerView.setLayoutManager(new GridLayoutManager(this,2));
        adapter = new CommonAdapter<ResVo>(context,R.layout.item_search_song,resVos) {
            @Override
            protected void convert(ViewHolder holder, ResVo songObj, int position) {
                // The position minus 2 skips the two header views added in setupHeaders, e.g.
                // adapter position 2 reads resVos index 0; the text shows the item name followed
                // by its adapter and layout positions.
                holder.setText(R.id.tv_song_name,  resVos.get((holder.getPosition()-2)).getName()+ " : "+ holder.getAdapterPosition() + " , " + holder.getLayoutPosition());
            };
        };

        setupHeaders();
        // Wrapping the header wrapper places the load-more footer after the headers and all data
        // rows.
        wrapperAdapter = new LoadMoreWrapper(headerAdapter);
        // 分页相关的监听
        wrapperAdapter.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // After 3000 ms ten items are appended, each named "h = " followed by its index
                // written five times, e.g. i = 3 gives "h = 33333"; then the outermost adapter is
                // told to redraw.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < 10; i++) {
                            ResVo resVo = new ResVo();
                            resVo.setName("h = " + i+i+i+i+i);
                            resVos.add(resVo);
                        }
                        wrapperAdapter.notifyDataSetChanged();
                    }
                }, 3000);
            }

        });
        recyclerView.setAdapter(wrapperAdapter);
    }

    private void loadData() {
        // Fills the list with 1110 new ResVo objects whose names are never set here.
        for (int i = 0; i < 1110; i++) {
            ResVo resVo = new ResVo();
            resVos.add(resVo);
        }
        // init creates the adapter before this runs, so the check only matters if the call order
        // changes.
        if (adapter!=null)
            adapter.notifyDataSetChanged();
    }

    /**
     * 初始化软键盘UI
     */
    private void setupKeyboard() {
        configureKeyboard();

        // Starts with the full layout, matching the initial keyboardMode of 1.
        skbContainer.setSkbLayout(R.xml.skb_all_keys);
        skbContainer.setFocusable(true);
        skbContainer.setFocusableInTouchMode(true);
    }

    /**
     * 初始化相应的页头
     */
    private void setupHeaders() {
        // Must be created after adapter, which setupResultList guarantees by calling this right
        // after building it.
        headerAdapter = new HeaderAndFooterWrapper(adapter);

        Button header1 = new Button(this);
        header1.setText("Header 1");

        Button header2 = new Button(this);
        header2.setText("Header 2");

        // Two headers are added; the offset of 2 in convert depends on this count.
        headerAdapter.addHeaderView(header1);
        headerAdapter.addHeaderView(header2);
    }


    private void configureKeyboard() {
        // Holds the container settings applied before every setSkbLayout call in this class.
        skbContainer.setMoveSoftKey(false);
        skbContainer.setSoftKeySelectPadding((int) getResources().getDimension(R.dimen.px4));
        skbContainer.setMoveDuration(200);
        skbContainer.setSelectSofkKeyFront(false);
    }


    private void bindListeners() {
        skbContainer.setOnSoftKeyBoardListener(softKeyListener);

        allKeysButton.setOnClickListener(modeSwitchListener);
        t9KeysButton.setOnClickListener(modeSwitchListener);

        for (int i = 0; i < itemViews.size(); i++) {
            itemViews.get(i).setOnClickListener(itemClickListener);
        }

        // Watches every focus move in the window tree to save, restore or switch the keyboard
        // state.
        rootLayout.getViewTreeObserver().addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                LogUtil.log(logTag, "onGlobalFocusChanged: newFocus = " + newFocus + ",,oldFocus = " + oldFocus);
                // When focus leaves the keyboard, its current key is saved and the highlight is
                // cleared.
                if (oldFocus == skbContainer) {
                    selectedKey = skbContainer.getSelectKey();
                    skbContainer.setKeySelected(null);
                }

                if (newFocus == skbContainer) {
                    // Returning focus restores the saved key, or falls back to position (0, 0)
                    // when none was saved or a layout switch cleared it.
                    if (selectedKey != null) {
                        skbContainer.setKeySelected(selectedKey);
                    } else {
                        skbContainer.setDefualtSelectKey(0, 0);
                    }
                } else if (newFocus == (allKeysButton) && keyboardMode == 2) {
                    configureKeyboard();

                    keyboardMode = 1;
                    selectedKey = null;
                    skbContainer.setSkbLayout(R.xml.skb_all_keys);
                    skbContainer.setKeySelected(null);
                } else if (newFocus == (t9KeysButton) && keyboardMode == 1) {
                    configureKeyboard();

                    keyboardMode = 2;
                    selectedKey = null;
                    skbContainer.setSkbLayout(R.xml.skb_t9_keys);
                    skbContainer.setKeySelected(null);
                }
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtil.log(logTag, "dispatchKeyEvent: event = " + event.getKeyCode());
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtil.log(logTag, "onKeyDown: 1");
        // Back always closes the screen; other keys go to the keyboard first, and only keys it
        // does not handle reach the default handling. Handled keys return true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        } else if (skbContainer.onSoftKeyDown(keyCode, event)) {
            LogUtil.log(logTag, "onKeyDown: 2");
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key releases are routed the same way as presses in onKeyDown.
        if (skbContainer.onSoftKeyUp(keyCode, event)) {

        } else {
            return super.onKeyUp(keyCode, event);
        }
        return true;
    }

    private void resetState() {

    }

    private void onNumberKey(int keyCode) {
        // Shows the candidate panel and moves focus to its center view so the D-pad can pick a
        // neighbour; the toast shows the raw key code.
        showLayout.setVisibility(View.VISIBLE);

        updateDigitHighlight(keyCode);

        ViewUtil.focusView(centerText);

        ToastUtil.show(context, keyCode+"");
    }

    private void updateDigitHighlight(int number) {
        for (int i = 0; i < itemViews.size(); i++) {
        }
    }

}
