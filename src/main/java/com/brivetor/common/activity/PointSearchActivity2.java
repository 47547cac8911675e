/*
 * Runs a TV search screen where an on-screen soft keyboard (SkbContainer) builds a query string,
 * and a two-column grid shows results from resList through an adapter chain with headers and
 * load-more. Every key commit, delete or direction pick updates inputText first and then copies it
 * into editText. A global focus listener saves and restores the highlighted key as focus leaves
 * and re-enters the keyboard. The same listener swaps between the full and T9 layouts when focus
 * lands on a mode button. keyboardMode and lastSelectKey are shared between that listener, the
 * click listeners and the key callbacks. init() must run after setContentView, because every step
 * dereferences views found in initViews().
 */
package com.brivetor.common.activity;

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
import com.brivetor.util.KeyboardUtil;
import com.brivetor.util.ToastUtil;
import com.brivetor.common.R;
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
 * 指尖搜歌
 */
@Router(value = "PointSearchActivity2")
public class PointSearchActivity2 extends BaseActivity {
    private static final String TAG = "PointSearchActivity2";

    /**
     * Only mirrors inputText; the text is never read back from this view.
     */
    private TextView editText;
    private Button allKeysButton;
    private Button t9KeysButton;
    private SkbContainer skbContainer;
    private RecyclerViewTV recyclerView;
    private RelativeLayout rootLayout;
    private RelativeLayout showLayout;
    private TextView centerText;
    private TextView upText;
    private TextView downText;
    private TextView leftText;
    private TextView rightText;

    /**
     * Adapter chain: adapter holds resList, headerAdapter wraps adapter, and wrapperAdapter wraps
     * headerAdapter. Only wrapperAdapter is attached to the RecyclerView.
     */
    private CommonAdapter adapter;
    private HeaderAndFooterWrapper headerAdapter;
    private LoadMoreWrapper wrapperAdapter;
    /**
     * Holds up, left, center, right, down in that order; directionClickListener finds the clicked
     * view by scanning this list.
     */
    private List<View> directionViews;
    private View lastView;
    /**
     * Key that was highlighted when the keyboard last lost focus, reapplied when focus returns. It
     * is reset to null on a focus-driven layout switch so a key from the other layout is never
     * reapplied.
     */
    private SoftKey lastSelectKey;
    private String inputText = "";
    /**
     * Shared by the adapter, initData and the load-more callback, so appending here and notifying
     * is how new rows appear.
     */
    private List<ResVo> resList = new ArrayList<>();
    private int keyboardMode = 1; //1. AllKeys 2. T9Keys

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_search2);

        initBase();
        init();
    }

    @Override
    protected void init() {
        // Order matters: views must exist before the adapters and keyboard are set up.
        // initRecyclerView must precede initData so the adapter exists when initData notifies it.
        this.initViews();
        this.initRecyclerView();
        this.initData();
        this.initKeyboard();
        this.bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including a return from another screen, so the keyboard regains
        // focus with the default key highlighted.
        restoreKeySelection();
    }

    /**
     * 进入后，默认选中的键
     */
    private void restoreKeySelection() {
        // Passes 2, 2 as the default key position in whichever layout is loaded.
        skbContainer.setDefualtSelectKey(2, 2);
        KeyboardUtil.requestFocus(skbContainer);
    }

    private void initViews() {
        editText = (TextView) findViewById(R.id.tv_edit);
        allKeysButton = (Button) findViewById(R.id.btn_all_keys);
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

        directionViews = new ArrayList<>();
        directionViews.add(upText);
        directionViews.add(leftText);
        directionViews.add(centerText);
        directionViews.add(rightText);
        directionViews.add(downText);
    }

    private void initRecyclerView() {
        // A span count of 2 puts result items in two columns.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new CommonAdapter<ResVo>(context, R.layout.item_search_song, resList) {
            @Override
            protected void convert(ViewHolder holder, ResVo resVo, int position) {
                // 减去两个头部的位置
                holder.setText(R.id.tv_song_name, resList.get(holder.getPosition() - 2).getName() + " : " + holder.getAdapterPosition() + " , " + holder.getLayoutPosition());
            }
        };

        initHeaders();
        // Wrapping headerAdapter places the load-more view after both the headers and the data
        // rows.
        wrapperAdapter = new LoadMoreWrapper(headerAdapter);

        // 加载更多时，延迟3秒追加10条数据
        wrapperAdapter.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The Handler is created inside a RecyclerView callback on the main thread, so the
                // Runnable runs there after 3000 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < 10; i++) {
                            ResVo resVo = new ResVo();
                            // String concatenation repeats the digit five times; for example, i =
                            // 3 gives "h = 33333".
                            resVo.setName("h = " + i + i + i + i + i);
                            resList.add(resVo);
                        }
                        // The outermost wrapper is notified, so the header and load-more positions
                        // are recomputed along with the new rows.
                        wrapperAdapter.notifyDataSetChanged();
                    }
                }, 3000);
            }
        });
        recyclerView.setAdapter(wrapperAdapter);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Fills the list with 1110 ResVo objects whose name is never set.
        for (int i = 0; i < 1110; i++) {
            ResVo resVo = new ResVo();
            resList.add(resVo);
        }
        // The adapter already exists here because init() runs initRecyclerView first.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化键盘
     */
    private void initKeyboard() {
        // configureSkb runs before setSkbLayout; every layout switch below repeats that same
        // order.
        configureSkb();
        skbContainer.setSkbLayout(R.xml.skb_all_keys);
        // The container must be focusable to receive focus and the key events forwarded from
        // onKeyDown and onKeyUp.
        skbContainer.setFocusable(true);
        skbContainer.setFocusableInTouchMode(true);
    }

    private void initHeaders() {
        // The header wrapper takes the data adapter and is wrapped in turn by LoadMoreWrapper in
        // initRecyclerView.
        headerAdapter = new HeaderAndFooterWrapper(adapter);
        Button header1 = new Button(this);
        header1.setText("Header 1");
        Button header2 = new Button(this);
        header2.setText("Header 2");
        headerAdapter.a(header1);
        headerAdapter.a(header2);
    }

    /**
     * Re-applied before every setSkbLayout call, so each loaded layout gets the same movement,
     * padding and front-display settings.
     */
    private void configureSkb() {
        // 软键盘移动.
        skbContainer.setMoveSoftKey(false);
        // 设置软键盘Key 选中外边的间距(可以给选中一个padding的距离)
        skbContainer.setSoftKeySelectPadding((int) getResources().getDimension(R.dimen.px4));
        // 多少毫秒移动一个Key.
        skbContainer.setMoveDuration(200);
        // 选中的Key是否前置显示.
        skbContainer.setSelectSofkKeyFront(false);
    }

    /**
     * 绑定监听事件
     */
    private void bindListeners() {
        skbContainer.setOnSoftKeyBoardListener(softKeyListener);
        allKeysButton.setOnClickListener(keyboardSwitchListener);
        t9KeysButton.setOnClickListener(keyboardSwitchListener);

        for (int i = 0; i < directionViews.size(); i++) {
            View view = directionViews.get(i);
            view.setOnClickListener(directionClickListener);
        }

        // Attached to the root layout's tree observer, so it fires for every focus change in the
        // window, not just changes involving the keyboard.
        rootLayout.getViewTreeObserver().addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                LogUtil.log(TAG, "onGlobalFocusChanged: " +
                        "newFocus = " + newFocus + ",,oldFocus = " + oldFocus);
                // The selection is saved before it is cleared, so the key can be restored later
                // and no highlight stays visible while another view has focus.
                if (oldFocus == skbContainer) {
                    lastSelectKey = skbContainer.getSelectKey();
                    skbContainer.setKeySelected(null);
                }

                if (newFocus == skbContainer) {
                    if (lastSelectKey != null) {
                        skbContainer.setKeySelected(lastSelectKey);
                    } else {
                        // With nothing saved, for example right after a layout switch, the key at
                        // position 0, 0 is selected instead.
                        skbContainer.setDefualtSelectKey(0, 0);
                    }
                } else if (newFocus == allKeysButton && keyboardMode == 2) {
                    configureSkb();
                    keyboardMode = 1;
                    lastSelectKey = null;
                    skbContainer.setSkbLayout(R.xml.skb_all_keys);
                    skbContainer.setKeySelected(null);
                } else if (newFocus == t9KeysButton && keyboardMode == 1) {
                    configureSkb();
                    keyboardMode = 2;
                    lastSelectKey = null;
                    skbContainer.setSkbLayout(R.xml.skb_t9_keys);
                    skbContainer.setKeySelected(null);
                }
            }
        });
    }

    /**
     * The mode checks prevent reloading the layout that is already shown. Because the focus
     * listener usually switches the mode as soon as a button gains focus, a later click on that
     * button finds the mode already changed and does nothing.
     */
    View.OnClickListener keyboardSwitchListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if ((view == allKeysButton) && (keyboardMode == 2)) {
                configureSkb();
                keyboardMode = 1;
                skbContainer.setSkbLayout(R.xml.skb_all_keys);
            } else if ((view == t9KeysButton) && (keyboardMode == 1)) {
                configureSkb();
                keyboardMode = 2;
                skbContainer.setSkbLayout(R.xml.skb_t9_keys);
            }
        }
    };

    View.OnClickListener directionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Appends the clicked view's text and hides the direction layer; break stops the scan
            // at the first match.
            for (int i = 0; i < directionViews.size(); i++) {
                TextView textView = (TextView) directionViews.get(i);
                if (textView == view) {
                    showLayout.setVisibility(View.GONE);
                    inputText = inputText + textView.getText();
                    editText.setText(inputText);
                    break;
                }
            }
        }
    };

    SoftKeyBoardListener softKeyListener = new SoftKeyBoardListener() {
        @Override
        public void onCommitText(SoftKey softKey) {
            Log.i(TAG, "onCommitText: soft = " + softKey);
            int keyCode = softKey.getKeyCode();
            String keyLabel = softKey.getKeyLabel();
            // Codes 1252 through 1259 open the direction layer instead of typing; the return skips
            // the text handling below.
            if (keyCode >= 1252 && keyCode <= 1259) {
                showPopup(keyCode);
                return;
            }

            // 110: 清空输入, 111: 删除最后一个字
            if (keyCode == 110) {
                // An empty input is left untouched, so editText is not rewritten for nothing.
                if (inputText.length() >= 1) {
                    inputText = "";
                    editText.setText(inputText);
                }
            } else if (keyCode == 111) {
                if (inputText.length() >= 1) {
                    // Drops the last character; for example, "abc" becomes "ab".
                    inputText = inputText.substring(0, inputText.length() - 1);
                    editText.setText(inputText);
                }
            } else {
                inputText = inputText + (keyLabel);
                editText.setText(inputText);
            }
        }

        @Override
        public void onDelete(SoftKey softKey) {
            if (inputText.length() >= 1) {
                inputText = inputText.substring(0, inputText.length() - 1);
                editText.setText(inputText);
            }
        }

        @Override
        public void onBack(SoftKey softKey) {
            finish();
        }
    };

    /**
     * Logs every key event and then dispatches it normally.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtil.log(TAG, "dispatchKeyEvent: event = " + event.getKeyCode());
        return super.dispatchKeyEvent(event);
    }

    /**
     * Back closes the screen without calling super. Other keys go to the keyboard first, and the
     * event counts as handled when onSoftKeyDown returns true; otherwise the default handling
     * decides.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        LogUtil.log(TAG, "onKeyDown: 1");
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        } else if (skbContainer.onSoftKeyDown(keyCode, event)) {
            LogUtil.log(TAG, "onKeyDown: 2");
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key-up events follow the same rule: the keyboard gets the first chance, and the default
        // handling runs only if it declines.
        if (skbContainer.onSoftKeyUp(keyCode, event)) {
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * 在界面中间显示方向选择层，并让中间的字获得焦点
     *
     * @param keyCode 按键对应的键值
     */
    private void showPopup(int keyCode) {
        // The layer is shown before focus moves to the center text, so DPAD presses then move
        // among the five direction views.
        showLayout.setVisibility(View.VISIBLE);
        KeyboardUtil.requestFocus(centerText);
        ToastUtil.show(context, keyCode + "");
    }
}
