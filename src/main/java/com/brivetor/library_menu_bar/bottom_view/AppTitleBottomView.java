/*
 * Inflates a five-button menu layout and sends each button click to the matching MenuClickListener
 * method through one shared OnClickListener. A back-key press that reaches this view asks the
 * attached AppViewManager to hide, which removes the panel window set up by ActivityViewManager.
 * With no manager attached, the key is passed on. Every constructor calls initView, which replaces
 * any existing children with a freshly inflated layout.
 */
package com.brivetor.library_menu_bar.bottom_view;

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

import com.brivetor.library_menu_bar.R;

/**
 * app的title+Bottom View
 */
public class AppTitleBottomView extends FrameLayout {

    /**
     * These button fields are reassigned on every inflateView call, so they always point into the
     * current contentView.
     */
    private Button button1;
    private Button button2;
    private Button button3;
    private Button button4;
    private Button button5;
    private View contentView;

    /**
     * Stays null until setMenuOnClickListener is called, and button clicks are ignored until then.
     */
    private MenuClickListener menuClickListener;
    /**
     * Set by ActivityViewManager. While it is null, the back key is not consumed.
     */
    private AppViewManager appViewManager;

    private static String TAG = "AppTitleBottomView";

    /**
     * One callback for each button, button_1 through button_5, chosen by view id in clickListener.
     */
    public interface MenuClickListener {
        void onButton1Click();

        void onButton2Click();

        void onButton3Click();

        void onButton4Click();

        void onButton5Click();
    }

    public AppTitleBottomView(@NonNull Context context) {
        super(context);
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
     * removeAllViews runs before addView, so a repeated initView call swaps the layout instead of
     * stacking a second copy.
     */
    public void initView() {
        View view = inflateView();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.removeAllViews();
        addView(view, params);
    }


    public View inflateView() {
        // Inflating with a null parent drops the XML root's layout attributes, which is why
        // initView supplies MATCH_PARENT params.
        contentView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_app_title_bottom, null);
        button1 = contentView.findViewById(R.id.button_1);
        button2 = contentView.findViewById(R.id.button_2);
        button3 = contentView.findViewById(R.id.button_3);
        button4 = contentView.findViewById(R.id.button_4);
        button5 = contentView.findViewById(R.id.button_5);

        // clickListener is a field initializer, and those run right after super(), so it is
        // already set when the constructors reach initView.
        button1.setOnClickListener(clickListener);
        button2.setOnClickListener(clickListener);
        button3.setOnClickListener(clickListener);
        button4.setOnClickListener(clickListener);
        button5.setOnClickListener(clickListener);

        return contentView;
    }

    /**
     * Dispatches on the clicked view's id. An id outside button_1 to button_5, or a missing
     * listener, does nothing.
     */
    OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (menuClickListener != null) {
                int id = view.getId();
                if (id == R.id.button_1) {
                    menuClickListener.onButton1Click();

                } else if (id == R.id.button_2) {
                    menuClickListener.onButton2Click();

                } else if (id == R.id.button_3) {
                    menuClickListener.onButton3Click();

                } else if (id == R.id.button_4) {
                    menuClickListener.onButton4Click();

                } else if (id == R.id.button_5) {
                    menuClickListener.onButton5Click();

                }

            }
        }
    };

    // 按返回键，底部隐藏，
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.i(TAG, "dispatchKeyEvent: ");

        // Only the ACTION_DOWN of BACK is consumed. The matching ACTION_UP still goes to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // Returning true here stops the event from being dispatched any further.
                if (handleBackKey()) {
                    return true;
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i(TAG, "onKeyDown: ");
        return super.onKeyDown(keyCode, event);
    }

    public void setAppViewManager(AppViewManager appViewManager) {
        this.appViewManager = appViewManager;
    }

    /**
     * Returns true whenever a manager is attached, even if the panel is already hidden, because
     * hide is then a no-op.
     */
    private boolean handleBackKey() {
        if (appViewManager != null) {
            appViewManager.hide();
            return true;
        }
        return false;
    }

    public void setMenuOnClickListener(MenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }
}
