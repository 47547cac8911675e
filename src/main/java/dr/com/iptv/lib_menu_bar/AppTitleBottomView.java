/*
 * A FrameLayout that inflates a five-button bar layout into itself and turns button clicks and the
 * back key into callbacks. Each constructor calls initView. initView builds the bar through
 * createView, wires every button to the shared buttonClickListener, and adds the result so it
 * fills this view. Clicks are routed by view id to the MenuClickListener given to
 * setMenuOnClickListener. A back-key press goes to handleBackKey, which asks the ViewStateListener
 * given to setAppViewManager to hide. Both listeners are read when the event arrives, so they may
 * be set after construction.
 */
package dr.com.iptv.lib_menu_bar;

import android.content.Context;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

public class AppTitleBottomView extends FrameLayout {

    private static String TAG = AppTitleBottomView.class.getSimpleName();

    public AppTitleBottomView(@NonNull Context context) {
        super(context);
        // Field initializers such as buttonClickListener run right after super(...) returns and
        // before this call, so the buttons receive a non-null listener.
        initView();
    }

    public AppTitleBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AppTitleBottomView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AppTitleBottomView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }


    /**
     * Any existing children are cleared first, so calling this again replaces the bar and the
     * button references instead of stacking a second copy. The explicit MATCH_PARENT params are
     * needed because the layout is inflated without a parent, which drops the root element's own
     * layout attributes.
     */
    public void initView() {
        View view = createView();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.removeAllViews();
        this.addView(view, params);
    }

    /**
     * Receives hide() when back is pressed; while it is null, back keys go on to normal dispatch.
     */
    private ViewStateListener appViewManager;


    private View view;
    private Button button1;
    private Button button2;
    private Button button3;
    private Button button4;
    private Button button5;

    private MenuClickListener menuClickListener;

    /**
     * Inflates the bar, keeps its root and each of the five buttons in fields, and attaches the
     * same click listener to all of them.
     */
    public View createView() {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.view_app_title_bottom, null);

        button1 = view.findViewById(R.id.button_1);
        button2 = view.findViewById(R.id.button_2);
        button3 = view.findViewById(R.id.button_3);
        button4 = view.findViewById(R.id.button_4);
        button5 = view.findViewById(R.id.button_5);

        button1.setOnClickListener(buttonClickListener);
        button2.setOnClickListener(buttonClickListener);
        button3.setOnClickListener(buttonClickListener);
        button4.setOnClickListener(buttonClickListener);
        button5.setOnClickListener(buttonClickListener);

        return view;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.i(TAG, "dispatchKeyEvent: ");
        // Only the down event is checked. A back press is consumed on ACTION_DOWN when a manager
        // hides the bar, while the matching ACTION_UP and every other key fall through to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    if (handleBackKey()) {
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i(TAG, "onKeyDown: ");
        // Only logs; key handling stays with the superclass.
        return super.onKeyDown(keyCode, event);
    }

    public void setAppViewManager(ViewStateListener appViewManager) {
        this.appViewManager = appViewManager;
    }


    /**
     * The listener is looked up on each click, so clicks made before setMenuOnClickListener are
     * dropped. A view whose id matches none of the five does nothing.
     */
    OnClickListener buttonClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (menuClickListener != null) {
                int id = v.getId();
                if (id == R.id.button_1) {
                    menuClickListener.onFirstClick();
                } else if (id == R.id.button_2) {
                    menuClickListener.onSecondClick();
                } else if (id == R.id.button_3) {
                    menuClickListener.onThirdClick();
                } else if (id == R.id.button_4) {
                    menuClickListener.onFourthClick();
                } else if (id == R.id.button_5) {
                    menuClickListener.onFifthClick();
                }
            }
        }
    };

    /**
     * @return 是否已经消费掉该事件
     */
    private boolean handleBackKey() {
        // Hiding is delegated and the event reported as consumed; with no manager, false lets
        // dispatchKeyEvent pass the key on to super.
        if (appViewManager != null) {

            appViewManager.hide();
            return true;
        } else {
            return false;
        }

    }




    public void setMenuOnClickListener(MenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    /**
     * One callback per button, in button_1 to button_5 order.
     */
    public interface MenuClickListener {
        void onFirstClick();
        void onSecondClick();
        void onThirdClick();
        void onFourthClick();
        void onFifthClick();
    }
    /**
     * Open and close notifications; BottomViewManager calls onOpen after adding the bar to the
     * window and onClose after removing it.
     */
    public interface MenuStateListener {
        void onOpen();
        void onClose();
    }
}
