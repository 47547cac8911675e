/*
 * Shows a nine-key grid, and each key opens a popup with up to five labels of a search key: a
 * centre label plus four directions. A click finds the clicked view's index in the key view list
 * and takes the search key at the same index. The popup is then built once on first use, filled
 * and shown. Inside the popup, a D-pad direction or an enter or centre key sends that label to the
 * search listener. Any key event closes the popup, which in turn reports the dismissal to the
 * show-popup listener.
 */
package com.brivetor.libsearch.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetor.utils.FocusUtil;
import com.brivetor.util.Logger;
import com.brivetor.libsearch.R;
import com.brivetor.libsearch.SearchViewListener;
import com.brivetor.libsearch.ShowPopWindowListener;
import com.brivetor.libsearch.data.SearchKeyProvider;
import com.brivetor.libsearch.data.SearchKeyProvider.SearchKey;
import com.open.androidtvwidget.keyboard.SkbContainer;

import java.util.ArrayList;
import java.util.List;

public class KeyboardView_T9 extends SkbContainer {
    String TAG = getClass().getSimpleName();

    SearchViewListener  iSearchViewListener ;

    private ShowPopWindowListener mIOnShowPopwindow;
    private View mPopurViewLayout;
    private View mRootView;
    private RelativeLayout mRelKeyDown;
    /**
     * These popup text views stay null until initPopupWindow runs.
     */
    private TextView mImageViewCentre;
    private TextView mImageViewUp;
    private TextView mImageViewLeft;
    private TextView mImageViewDown;
    private TextView mImageViewRight;
    //首先定义一个数组用来存储9个
    private ArrayList<View> mKeyViewList = new ArrayList<>();

    /**
     * Loaded once when the view is built. Its order must match mKeyViewList, because a click at
     * list index i uses entry i. A list with fewer than nine entries throws an index error when a
     * key past its end is clicked.
     */
    private List<SearchKey> keyList = new SearchKeyProvider().getSearchKeys();
    //创建9个key
    private ImageView mImageViewKey1;
    private ImageView mImageViewKey2;
    private ImageView mImageViewKey3;
    private ImageView mImageViewKey4;
    private ImageView mImageViewKey5;
    private ImageView mImageViewKey6;
    private ImageView mImageViewKey7;
    private ImageView mImageViewKey8;
    private ImageView mImageViewKey9;
    private View mKeyboardT9;
    /**
     * Search key of the most recent click, read by setKeyValue and by the popup key listener; the
     * click handler sets it before the popup opens.
     */
    private SearchKey currentSearchKey;
    /**
     * Created lazily by initPopupWindow, so dismiss only works after a popup has been shown.
     */
    private PopupWindow popupWindow;

    //为9个键设置相同的监听器
    private View.OnClickListener ocl = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.debug(TAG, "onClick: time ");
            // Views are matched by identity, so a view that is not one of the nine keys changes
            // nothing.
            for (int i = 0; i < mKeyViewList.size(); i++) {
                if (v == mKeyViewList.get(i)) {
                    currentSearchKey = keyList.get(i);
                    showPopupWindow(v);
                    break;
                }
            }
        }
    };

    private Point center = new Point();


    /**
     * Every constructor chains here, so init runs once per view; mContext is set first because
     * init inflates with it.
     */
    public KeyboardView_T9(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    public KeyboardView_T9(Context context) {
        this(context,null);
    }

    public KeyboardView_T9(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    Context mContext;
    private void init() {

        LayoutInflater mInflater = (LayoutInflater)mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Passing this view as the root attaches the inflated keys directly to the container.
        mRootView = mInflater.inflate(R.layout.view_keyboard_t9,this);

        mImageViewKey1 = (ImageView) mRootView.findViewById(R.id.image_view_key_1);
        mImageViewKey2 = (ImageView) mRootView.findViewById(R.id.image_view_key_2);
        mImageViewKey3 = (ImageView) mRootView.findViewById(R.id.image_view_key_3);
        mImageViewKey4 = (ImageView) mRootView.findViewById(R.id.image_view_key_4);
        mImageViewKey5 = (ImageView) mRootView.findViewById(R.id.image_view_key_5);
        mImageViewKey6 = (ImageView) mRootView.findViewById(R.id.image_view_key_6);
        mImageViewKey7 = (ImageView) mRootView.findViewById(R.id.image_view_key_7);
        mImageViewKey8 = (ImageView) mRootView.findViewById(R.id.image_view_key_8);
        mImageViewKey9 = (ImageView) mRootView.findViewById(R.id.image_view_key_9);
        mKeyboardT9 =  mRootView.findViewById(R.id.keyboard_t9);

        //存入集合中
        mKeyViewList.add(mImageViewKey1);
        mKeyViewList.add(mImageViewKey2);
        mKeyViewList.add(mImageViewKey3);
        mKeyViewList.add(mImageViewKey4);
        mKeyViewList.add(mImageViewKey5);
        mKeyViewList.add(mImageViewKey6);
        mKeyViewList.add(mImageViewKey7);
        mKeyViewList.add(mImageViewKey8);
        mKeyViewList.add(mImageViewKey9);


        // All nine keys share one listener, which tells them apart only by their position in the
        // list.
        for (int i = 0; i < mKeyViewList.size(); i++) {
            mKeyViewList.get(i).setOnClickListener(ocl);
        }
    }

    public void setDefaultFocus(){
        //设置默认焦点为中间点
        FocusUtil.requestFocus(mImageViewKey5);
    }

    //将搜索键显示在弹窗上..
    private void setKeyValue(SearchKey searchKey) {
        // Before initPopupWindow has looked up the popup views, nothing is filled or shown.
        if(mRelKeyDown==null){
            return;
        }
        mRelKeyDown.setVisibility(VISIBLE);
        String center = searchKey.getCenter();
        String up = searchKey.getUp();
        String down = searchKey.getDown();
        String left = searchKey.getLeft();
        String right = searchKey.getRight();
        // The centre text is set unconditionally, even when empty; only the four directions can be
        // hidden.
        mImageViewCentre.setText(center);
        // An empty direction is hidden, and pressing it in the popup sends nothing to onSearchText.
        if(TextUtils.isEmpty(up)){
            mImageViewUp.setVisibility(GONE);
        }else{
            mImageViewUp.setVisibility(VISIBLE);
            mImageViewUp.setText(up);
        }
        if(TextUtils.isEmpty(down)){
            mImageViewDown.setVisibility(GONE);
        }else{
            mImageViewDown.setVisibility(VISIBLE);
            mImageViewDown.setText(down);
        }
        if(TextUtils.isEmpty(left)){
            mImageViewLeft.setVisibility(GONE);
        }else{
            mImageViewLeft.setVisibility(VISIBLE);
            mImageViewLeft.setText(left);
        }
        if(TextUtils.isEmpty(right)){
            mImageViewRight.setVisibility(GONE);
        }else{
            mImageViewRight.setVisibility(VISIBLE);
            mImageViewRight.setText(right);
        }
    }

    private void showPopupWindow(View relativeLayout) {
        // The popup is built before it is filled, because setKeyValue does nothing while the popup
        // views are unset.
        initPopupWindow();
        setKeyValue(currentSearchKey);
        if(mIOnShowPopwindow!=null){
            // The show callback fires before the popup is actually displayed.
            mIOnShowPopwindow.onShow();
        }
        int width = mRootView.getWidth() - mKeyboardT9.getWidth();
        Logger.debug(TAG, "showPopupWindow: "+width);
        // getDimension returns pixels as a float, and the cast drops the fraction: 140.7 px
        // becomes an x offset of 140, with a y offset of 0 and left gravity in the root view's
        // window.
        float dimension = getResources().getDimension(R.dimen.width_140);
        popupWindow.showAtLocation(mRootView, Gravity.LEFT, (int)dimension,0);
    }

    /**
     * 居中显示popupWindow
     *
     * @param parent
     */
    private void showPopupWindowCenter(View parent, float scale) {

        ((Activity)mContext).getWindowManager().getDefaultDisplay().getSize(center);

        int[] location = new int[2];
        parent.getLocationInWindow(location);

        popupWindow.showAtLocation(parent, Gravity.CENTER, (int) ((location[0] - center.x / 2) +
                (parent.getWidth() * scale) / 2), (int) ((location[1] - center.y / 2) + (parent
                .getHeight() * scale) / 2));
    }

    public void initPopupWindow() {

        // The null check makes setup one-time, so later calls reuse the same popup, its views and
        // its listeners.
        if(mPopurViewLayout==null){
            mPopurViewLayout = LayoutInflater.from(mContext).inflate(R.layout.pop_window_search, null);
            // The final true makes the popup focusable, so key events reach its content view
            // rather than the keyboard behind it.
            popupWindow = new PopupWindow(mPopurViewLayout,LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,true);
            popupWindow.setTouchable(true);
            if(mRelKeyDown==null){
                mRelKeyDown = (RelativeLayout) mPopurViewLayout.findViewById(R.id.rel_key_down);
                mImageViewCentre = (TextView) mPopurViewLayout.findViewById(R.id.image_view_centre);
                mImageViewUp = (TextView) mPopurViewLayout.findViewById(R.id.image_view_up);
                mImageViewDown = (TextView) mPopurViewLayout.findViewById(R.id.image_view_down);
                mImageViewLeft = (TextView) mPopurViewLayout.findViewById(R.id.image_view_left);
                mImageViewRight = (TextView) mPopurViewLayout.findViewById(R.id.image_view_right);
            }
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if(mIOnShowPopwindow!=null){
                        mIOnShowPopwindow.onDismiss();
                    }
                }
            });
            //通过下面这步，可以让它始终获焦
            mPopurViewLayout.setFocusableInTouchMode(true);
            // Popup key handling lives on the content view, which must hold focus to receive the
            // keys.
            mPopurViewLayout.setOnKeyListener(popurWindouListener);
        }
    }

    View.OnKeyListener popurWindouListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            Logger.debug(TAG, "onKey: keyCode = "+keyCode);
            // Each direction reads its label from currentSearchKey at the moment of the key event.
            if(keyCode== KeyEvent.KEYCODE_DPAD_LEFT){
                String key = currentSearchKey.getLeft();
                if(iSearchViewListener!=null && !TextUtils.isEmpty(key)){
                    iSearchViewListener.onSearchText(v,key);
                }
            }else if(keyCode== KeyEvent.KEYCODE_DPAD_RIGHT){
                String key = currentSearchKey.getRight();
                if(iSearchViewListener!=null && !TextUtils.isEmpty(key)){
                    iSearchViewListener.onSearchText(v,key);
                }
            }else if(keyCode== KeyEvent.KEYCODE_DPAD_UP){
                String key = currentSearchKey.getUp();
                if(iSearchViewListener!=null && !TextUtils.isEmpty(key)){
                    iSearchViewListener.onSearchText(v,key);
                }
            }else if(keyCode== KeyEvent.KEYCODE_DPAD_DOWN){
                String key = currentSearchKey.getDown();
                if(iSearchViewListener!=null && !TextUtils.isEmpty(key)){
                    iSearchViewListener.onSearchText(v,key);
                }
            }else if(keyCode== KeyEvent.KEYCODE_ENTER
                    ||keyCode==KeyEvent.KEYCODE_NUMPAD_ENTER
                    ||keyCode==KeyEvent.KEYCODE_DPAD_CENTER){
                // Unlike the directions, the centre label is sent without an emptiness check, so
                // an empty centre still reaches onSearchText.
                String key = currentSearchKey.getCenter();
                if(iSearchViewListener!=null){
                    iSearchViewListener.onSearchText(v,key);
                }
            }
            // Every key event closes the popup and is reported as consumed, including unmatched
            // keys and both down and up actions, so no key passes through the popup.
            dismiss();
            return true;
        }
    };

    private void dismiss() {
        // The popup's dismiss listener delivers onDismiss.
        popupWindow.dismiss();
    }

    public void setiSearchViewListener(SearchViewListener iSearchViewListener) {
        this.iSearchViewListener = iSearchViewListener;
    }

    public void setOnShowPopWindowListener(ShowPopWindowListener listener){
        mIOnShowPopwindow = listener;
    }

}
