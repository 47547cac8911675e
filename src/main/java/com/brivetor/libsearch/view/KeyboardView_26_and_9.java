/*
 * Hosts a soft keyboard container inflated from a layout, loads the all-keys layout into it, and
 * forwards typed, delete and back keys to a search listener. The constructor inflates the layout,
 * makes the container focusable and adds a focus listener, then loads the key layout. Loading the
 * layout also clears the remembered key and installs the key listener. Focus changes save and
 * restore the selected key and set a flag that dispatchKeyEvent reads. While the container has
 * focus, each non-back key down or up goes to the container instead of normal view dispatch.
 */
package com.brivetor.libsearch.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.brivetor.utils.FocusUtil;
import com.brivetor.util.Logger;
import com.brivetor.libsearch.R;
import com.brivetor.libsearch.SearchViewListener;
import com.open.androidtvwidget.keyboard.SkbContainer;
import com.open.androidtvwidget.keyboard.SoftKey;
import com.open.androidtvwidget.keyboard.SoftKeyBoardListener;

//输入键盘
public class KeyboardView_26_and_9 extends RelativeLayout {
    String TAG = getClass().getSimpleName();

    public SkbContainer scKeyboard;
    /**
     * Key that was selected when the container last lost focus, restored when focus returns; each
     * layout load resets it to null, so a fresh layout starts at row 0, column 0.
     */
    SoftKey mOldSoftKey ;
    /**
     * Mirrors the container's focus state and decides in dispatchKeyEvent whether keys are routed
     * to the container.
     */
    boolean skbHasFocus  = false ;
    Context mContext;

    SearchViewListener iSearchViewListener;

    public KeyboardView_26_and_9(Context context) {
        super(context);
        mContext = context;
        makeSkbContainer();
    }

    public View makeSkbContainer() {
        LayoutInflater mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With this view passed as the root, the layout's views attach here and the returned view
        // is this view itself.
        View skbContainer = mInflater.inflate(R.layout.view_keyboard_26_add_9,this);
        scKeyboard = (SkbContainer) skbContainer.findViewById(R.id.sc_keyboard_26);
        scKeyboard.setNextFocusDownId(R.id.bt_full_keyboard);

        // Focus setup runs before the layout load, and both need scKeyboard to have been found
        // above.
        initKeyBoard();
        setKeyBoard_26();
        return skbContainer;
    }

    public void initKeyBoard(){

        scKeyboard.setFocusable(true);
        scKeyboard.setFocusableInTouchMode(true);
        setFocusListener();
    }

    /**
     * Requesting focus may run the focus listener, which restores a remembered key; the next line
     * then forces row 0, column 0 anyway.
     */
    public void setDefaltFocus(){
        FocusUtil.requestFocus(scKeyboard);
        scKeyboard.setDefualtSelectKey(0,0);
    }


    private void setKeyBoard_26(){
        scKeyboard.setSkbLayout(R.xml.skb_all_keys);
        setSkbContainerMove();
        setScKeyboardListener();
        // No key is highlighted until the container gains focus and the focus listener picks one.
        scKeyboard.setKeySelected(null);
    }

    private void setKeyBoard_9(){
        scKeyboard.setSkbLayout(R.xml.skb_t9_keys);
        setSkbContainerMove();
        setScKeyboardListener();
        scKeyboard.setKeySelected(null);
    }

    /***
     *  获取焦点的时候,把焦点状态设置为上次操作的按钮,如果是第一次操作,焦点状态设置为第0行,第0列
     */
    private void setFocusListener(){
        scKeyboard.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                skbHasFocus = hasFocus ;
                if(hasFocus){
                    if(mOldSoftKey != null){
                        scKeyboard.setKeySelected(mOldSoftKey);
                    }else{
                        scKeyboard.setDefualtSelectKey(0,0);
                    }
                }else{
                    // The key is saved before the highlight is cleared, so the next focus gain
                    // returns to it.
                    mOldSoftKey = scKeyboard.getSelectKey();
                    scKeyboard.setKeySelected(null);
                }
            }
        });
    }


    /******************** soft keyboard ********************/

    private void setSkbContainerMove() {
        mOldSoftKey = null ;
        // 是否启动移动效果
        scKeyboard.setMoveSoftKey(false);
        // 移动速途，毫秒
        scKeyboard.setMoveDuration(200);
        // 按键是否提前向前移一个单位
        scKeyboard.setSelectSofkKeyFront(false);
    }

    public  void setScKeyboardListener() {
        scKeyboard.setOnSoftKeyBoardListener(new SoftKeyBoardListener() {
            @Override
            public void onCommitText(SoftKey sk) {
                if(iSearchViewListener!=null){
                    // The committed key's label becomes the search text, and no source view is
                    // passed.
                    iSearchViewListener.onSearchText(null,sk.getKeyLabel());
                }
            }

            @Override
            public void onDelete(SoftKey sk) {
                if(iSearchViewListener!=null){
                    iSearchViewListener.onDelete(null);
                }
            }

            @Override
            public void onBack(SoftKey sk) {
                Logger.debug(TAG,"onBack: ");
                if(iSearchViewListener!=null){
                    iSearchViewListener.onBack();
                }
            }
        });
    }

    // KEYCODE_BACK is left to the default handling
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Events while the container lacks focus, and actions other than down or up, fall through
        // to the normal dispatch below.
        if(event.getKeyCode() != KeyEvent.KEYCODE_BACK && skbHasFocus) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // The container's result alone decides whether the event is consumed; super is not
                // called on this path.
                return scKeyboard.onSoftKeyDown(event.getKeyCode(), event);
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                return scKeyboard.onSoftKeyUp(event.getKeyCode(), event);
            }
        }
        return super.dispatchKeyEvent(event);
    }


    public void setiSearchViewListener(SearchViewListener iSearchViewListener) {
        this.iSearchViewListener = iSearchViewListener;
    }
}
