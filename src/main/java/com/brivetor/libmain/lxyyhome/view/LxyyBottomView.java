/*
 * Builds a vertical footer: a row of three equal-width buttons for back to top, all highlights and
 * search, above a centred tip line, all created in code with sizes read from dimension resources.
 * The view listens to its own buttons and routes each click by comparing the clicked view with the
 * stored button fields. Back to top goes to the listener given to setTopOnClickListener, while the
 * other two open screens through MvListActivity and PageNavigator.
 */
package com.brivetor.libmain.lxyyhome.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivetor.common.base.PageNavigator;
import com.brivetor.libmain.R;
import com.brivetor.libmain.act.MvListActivity;
import com.brivetor.libmain.listener.ItemListener;

/**
 * 列表底部布局视图
 */
public class LxyyBottomView extends LinearLayout implements View.OnClickListener {
    
    /**
     * Receives onClear when back to top is clicked; it is null until setTopOnClickListener is
     * called, and until then that click does nothing.
     */
    private ItemListener topClickListener;
    public Button backTopButton;
    public Button highlightsButton;
    public Button searchButton;
    
    /**
     * Fixed ids given to the buttons by createButton: 1001, 1002 and 1003.
     */
    public static final int BACK_TOP_ID = 1000 + 1;
    public static final int HIGHLIGHTS_ID = 1000 + 2;
    public static final int SEARCH_ID = 1000 + 3;
    
    public LxyyBottomView(Context context) {
        this(context, null);
    }

    public LxyyBottomView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public LxyyBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context){
        buildViews(context);
    }

    public void buildViews(Context context){
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Clipping is turned off here and in the inner row so drawing that reaches past a child's
        // bounds is not cut off.
        setClipChildren(false);
        setClipToPadding(false);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setClipChildren(false);
        linearLayout.setClipToPadding(false);
        linearLayout.setOrientation(HORIZONTAL);
        
        backTopButton = createButton(context, "返回顶部", BACK_TOP_ID);
        highlightsButton = createButton(context, "全部精彩", HIGHLIGHTS_ID);
        searchButton = createButton(context, "搜索", SEARCH_ID);
        
        linearLayout.addView(backTopButton);
        linearLayout.addView(highlightsButton);
        linearLayout.addView(searchButton);
        
        // The button row spans the full width, so the weights split that width evenly among the
        // three buttons.
        addView(linearLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        
        backTopButton.setOnClickListener(this);
        highlightsButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        
        TextView tipsView = new TextView(context);
        String text = "点击【返回键】快速返回顶层";
        tipsView.setText(text);
        int textSize = (int)getResources().getDimension(R.dimen.width_36);
        // getDimension returns pixels, hence the pixel unit; the value is truncated to int first.
        tipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        tipsView.setTextColor(Color.WHITE);
        tipsView.setGravity(Gravity.CENTER);

        int paddingTop = (int)getResources().getDimension(R.dimen.width_36);
        int paddingBottom = (int)getResources().getDimension(R.dimen.width_28);
        tipsView.setPadding(0, paddingTop, 0, paddingBottom);
        
        addView(tipsView, new LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Each button gets zero width and weight 1, so the three share the row equally after a
     * width_40 margin on each side. The height comes from height_76 and the text size from
     * height_36, both in pixels.
     */
    public Button createButton(Context context, String text, int id){
        Button button = new Button(context);
        button.setText(text);
        button.setBackgroundResource(R.drawable.select_shape_bg_9);
        // Lets the button take focus in touch mode as well as by keys.
        button.setFocusableInTouchMode(true);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.height_36));
        button.setPaddingRelative(0, 0, 0, 0);
        button.setId(id);

        LayoutParams layoutParams = new LayoutParams( 0, (int)getResources().getDimension(R.dimen.height_76));
        layoutParams.weight = 1;
        int margin = (int)getResources().getDimension(R.dimen.width_40);
        layoutParams.setMargins(margin,0, margin,0);
        button.setLayoutParams(layoutParams);
        return button;
    }

    @Override
    public void onClick(View view) {
        // Clicks are matched by identity against the button fields, so only these three buttons
        // trigger an action.
        if (view == highlightsButton){
            MvListActivity.launch(getContext(), "", 0, true);
        }else if (view == searchButton){
            new PageNavigator(getContext()).openSearch(1);
        }else if (view == backTopButton){
            if (topClickListener != null){
                topClickListener.onClear();
            }
        }
    }
    
    /**
     * Replaces any earlier listener used by the back to top button.
     */
    public void setTopOnClickListener(ItemListener listener, int itemCount){
        this.topClickListener = listener;
    }
}
