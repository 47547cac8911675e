/*
 * Shows up to four stacked title rows beside an ImageSwitcher that displays the image of the
 * selected element, and steps the selection every 5000 ms while the view is attached, has data and
 * is not focused. setElementVos fills the rows through setViewData and restarts the cycle.
 * setSelection restyles the old and new rows and, when the position changes, loadImage slides in
 * the new image from a direction chosen by the move. While focused, key handling switches between
 * a mode where the image frame is highlighted and a mode where up and down move through the rows.
 * Rotation state lives in autoRotateEnabled and attached, so attach, focus, lifecycle and
 * visibility calls can stop and restart a single pending handler message.
 */
package com.brivetor.libmain.lxyyhome.fragment_first.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.dr.iptv.msg.vo.ElementVo;
import com.brivetor.library_base_project.util.ImageLoader;
import com.brivetor.common.view.GleamFrameLayout;
import com.brivetor.common.view.ScaleRelativeLayout;
import com.brivetor.libmain.R;
import com.brivetor.libmain.views.GlideRoundTransform;
import com.brivetor.process.constant.Okhttps_host;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 左侧轮播视图
 */
public class RotateView extends RelativeLayout {
    protected String tag = RotateView.class.getSimpleName();
    
    GleamFrameLayout gleamLayout;
    ImageSwitcher imageSwitcher;
    
    ScaleRelativeLayout topItem;
    ScaleRelativeLayout secondItem;
    ScaleRelativeLayout thirdItem;
    ScaleRelativeLayout bottomItem;
    /**
     * Rows in top-to-bottom order; an index into this list is the same index used for elementVos
     * and selectedPosition.
     */
    List<ScaleRelativeLayout> itemLayouts;
    List<ElementVo> elementVos;

    /**
     * Created lazily by startAutoRotate; holds at most one pending MSG_AUTO_ROTATE because every
     * send is preceded by removeMessages.
     */
    Handler autoRotateHandler;

    static final int MSG_AUTO_ROTATE = 1;

    /**
     * The row currently styled as selected; it is null until the first setSelection, and
     * setItemSelected treats null as nothing to clear.
     */
    View selectedItem;
    boolean focused;
    /**
     * -1 means no row has been selected yet, so the first setSelection(0) counts both as a change
     * and as a downward move.
     */
    int selectedPosition = -1;

    /**
     * These are loaded before the layout is inflated because the ImageSwitcher is given topInAnim
     * and bottomOutAnim right after inflation.
     */
    private Animation topInAnim;
    private Animation bottomOutAnim;
    private Animation topOutAnim;
    private Animation bottomInAnim;
    
    RequestOptions glideOptions;
    
    public RotateView(Context context) {
        this(context, null);
    }

    public RotateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(final Context context) {
        setClipChildren(false);
        setClipToPadding(false);
        setFocusable(true);
        setFocusableInTouchMode(true);
        
        inflateViews(context);
    }
    
    public void inflateViews(final Context context){
        initAnimations(context);

        // Inflated with attachToRoot true, so the rows and the switcher become children of this
        // view and can be found by id below.
        LayoutInflater.from(context).inflate(R.layout.view_rotate_view, this, true);
        topItem = (ScaleRelativeLayout) findViewById(R.id.ll_1);
        secondItem = (ScaleRelativeLayout) findViewById(R.id.ll_2);
        thirdItem = (ScaleRelativeLayout) findViewById(R.id.ll_3);
        bottomItem = (ScaleRelativeLayout) findViewById(R.id.ll_4);

        topItem.setBackgroundResource(R.drawable.shape_top_corner_black_1);
        secondItem.setBackgroundResource(R.drawable.shape_rectangle_black);
        thirdItem.setBackgroundResource(R.drawable.shape_rectangle_black);
        bottomItem.setBackgroundResource(R.drawable.shape_bottom_corner_black_1);

        itemLayouts = new ArrayList<>();
        itemLayouts.add(topItem);
        itemLayouts.add(secondItem);
        itemLayouts.add(thirdItem);
        itemLayouts.add(bottomItem);

        gleamLayout = (GleamFrameLayout) findViewById(R.id.srl_image_view);

        imageSwitcher = (ImageSwitcher) findViewById(R.id.isw_img);
        // The switcher asks the factory for its two child views; each starts with the default
        // image, so an empty slot never shows blank.
        imageSwitcher.setFactory(() -> createImageView(context));
        imageSwitcher.setInAnimation(topInAnim);
        imageSwitcher.setOutAnimation(bottomOutAnim);

        // This runs before any data exists: row 0 is marked selected, and loadImage returns early
        // because elementVos is still null, which leaves the switcher tag empty so the first real
        // selection reloads.
        setSelection(0);

        setViewData();
    }

    private static View createImageView(Context context) {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        view.setImageResource(R.mipmap.img_default);
        return view;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        // Gaining focus starts in image mode and pauses rotation. Losing focus clears image mode,
        // reapplies the unfocused row styling through setSelection on the same position, and
        // resumes rotation.
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        
        Log.d(tag, "onFocusChanged: gainFocus = " + gainFocus);
        this.focused = gainFocus;
        setLeftViewSelected(gainFocus);

        if (gainFocus) {
            stopAutoRotate();
        } else {
            setSelection(selectedPosition);
            startAutoRotate();
        }

    }

    /**
     * 左侧是否获取到焦点状态
     *
     * @return 是否获取到焦点
     */
    public boolean isLeftViewFocused() {
        return focused && leftViewSelected;
    }

    /**
     * 右侧列表是否获取焦点状态
     *
     * @return 是否获取焦点
     */
    public boolean isItemListFocused() {
        return focused && !leftViewSelected;
    }

    /**
     * True while the image frame, not the row list, is the active target; it only has meaning
     * together with focused.
     */
    boolean leftViewSelected = false;

    /**
     * 左侧焦点状态切换
     *
     * @param isSelected 是否选中
     */
    public void setLeftViewSelected(boolean isSelected) {
        this.leftViewSelected = isSelected;
        if (isSelected) {
            // The frame is brought to front only while highlighted, so it draws over the rows; in
            // list mode setItemSelected brings the focused row forward instead.
            gleamLayout.bringToFront();
        }
        gleamLayout.setMySelected(isSelected);
    }

    /**
     * Clears the previous row only when the position changes, clamps an out-of-range position to
     * 0, then styles the new row for the current mode. upperLeft is true when the new position is
     * at or below the old one: 1 to 2 gives bottomIn/topOut, while 3 to 0 after a wrap gives
     * topIn/bottomOut. The image reloads only on a change of position or when the switcher tag is
     * empty, so repeating the same position only restyles.
     */
    public void setSelection(int position) {
        boolean upperLeft = false;
        int lastItemPosition = this.selectedPosition;
        if (lastItemPosition != position) {
            setItemSelected((ScaleRelativeLayout) selectedItem, false, isItemListFocused(), this.selectedPosition);
        }

        if (position < 0 || position >= itemLayouts.size()){
            position = 0;
        }
        
        if (position >= this.selectedPosition) {
            upperLeft = true;
        }

        this.selectedItem = itemLayouts.get(position);
        this.selectedPosition = position;
        setItemSelected(itemLayouts.get(position), true, isItemListFocused(), position);

        if (lastItemPosition != position || TextUtils.isEmpty((String)imageSwitcher.getTag())) {
            loadImage(position, upperLeft);
        }
    }

    /**
     * 设置item的选中焦点状态
     */
    public void setItemSelected(ScaleRelativeLayout layout, boolean isSelected, boolean isFocused, int position) {
        // Null when nothing was selected before, as on the first call from inflateViews.
        if (layout == null) {
            return;
        }
        // Relies on each row layout holding the title TextView as child 0 and the subtitle as
        // child 1.
        TextView tvTitle = (TextView) layout.getChildAt(0);
        TextView tvSubtitle = (TextView) layout.getChildAt(1);

        // Blue text marks the selected row when the list is not in focus mode; in list mode the
        // selected row gets the gradient background instead, and text is opaque white (-1 as an
        // ARGB int).
        if (isSelected && !isFocused) {
            tvTitle.setTextColor(getResources().getColor(R.color.blue_00baff));
            tvSubtitle.setTextColor(getResources().getColor(R.color.blue_00baff));
        } else {
            tvTitle.setTextColor(-1);
            tvSubtitle.setTextColor(-1);
        }

        if (isFocused && isSelected) {
            layout.bringToFront();
            layout.setBackgroundResource(R.drawable.shape_blue_gradient_corner);
            tvSubtitle.setVisibility(View.VISIBLE);
            layout.scaleOut();
        } else {
            
            // Rows that are not the focused selection get their fixed background back by position:
            // rounded top for index 0, rounded bottom for the last index, plain rectangle in
            // between, matching inflateViews.
            if (position == 0){
                layout.setBackgroundResource(R.drawable.shape_top_corner_black_1);
            }else if (position == itemLayouts.size() - 1){
                layout.setBackgroundResource(R.drawable.shape_bottom_corner_black_1);
            }else {
                layout.setBackgroundResource(R.drawable.shape_rectangle_black);
            }
            tvSubtitle.setVisibility(View.GONE);
            layout.scaleIn();
        }
    }

    public void loadImage(int position, boolean upperLeft) {
        // A move down, or staying in place, brings the new image in from the bottom and pushes the
        // old one out the top; a move up does the reverse.
        if (upperLeft) {
            imageSwitcher.setInAnimation(bottomInAnim);
            imageSwitcher.setOutAnimation(topOutAnim);
        } else {
            imageSwitcher.setInAnimation(topInAnim);
            imageSwitcher.setOutAnimation(bottomOutAnim);
        }

        String url = null;
        // A position without a matching element, such as row 3 with only three elements, leaves
        // url null, so nothing is loaded or switched.
        if (elementVos != null && elementVos.size() > position) {
            ElementVo vo = elementVos.get(position);
            url = vo.getImageVA();
        }

        if (TextUtils.isEmpty(url)){
            return;
        }
        // Any url without an http or https scheme is treated as a path relative to the image host
        // and gets that host prefixed.
        if (!url.contains("http://") && !url.contains("https://")){
            url = Okhttps_host.Host_img + url;
        }

        // Built once on first use and reused for every later load.
        if (glideOptions == null){
            glideOptions = ImageLoader.getRequestOptions(true)
                    .placeholder(R.mipmap.img_default)
                    .error(R.mipmap.img_default)
                    .transform(new GlideRoundTransform(getResources().getDimension(R.dimen.width_6)));
        }
        
        // Loading into the hidden view and then calling showNext runs the switch animation as the
        // new image appears; the tag records the url so setSelection can tell an image has been
        // loaded.
        ImageView nextImageView = (ImageView) imageSwitcher.getNextView();
        ImageLoader.loadImage(url,nextImageView,glideOptions);

        imageSwitcher.setTag(url);
        imageSwitcher.showNext();
    }

    /**
     * Steps to the next row once per rotation tick, and does nothing while focused so user
     * navigation is not overridden. The wrap point is the smaller of the element count and the row
     * count: with three elements the rows go 0, 1, 2, then 0. From -1 the step lands on 1.
     */
    public void advanceSelection() {
        if (elementVos == null || elementVos.size() == 0 ) {
            return;
        }
        
        if (focused) {
            return;
        }
        
        int next = selectedPosition;
        if (next == -1){
            next = 0;
        }
        next++;
        if (next >= elementVos.size() || next >= itemLayouts.size() || next < 0) {
            next = 0;
        }
        Log.d(tag, "changeLvItemSelectedPosition: position = " + next);
        setSelection(next);
    }
    
    public int getSelectedPosition(){
        return selectedPosition;
    }

    /**
     * Null or empty lists are ignored and the previous data stays. Clearing the tag forces
     * setSelection(0) to reload the image even if row 0 was already selected.
     */
    public void setElementVos(List<ElementVo> elements) {
        if (elements == null || elements.size() == 0 ){
            return;
        }
        this.elementVos = elements;
        setViewData();
        imageSwitcher.setTag(null);
        setSelection(0);
        startAutoRotate();
    }

    /**
     * Fills at most min(rows, elements) rows, and a null element leaves its row unchanged. A title
     * splits at its first '+': "A+B" gives title "A" and subtitle "B", "A+" gives title "A" and
     * keeps the old subtitle text, and a title without '+' is used whole. Subtitles are hidden
     * here and shown only on the focused selected row by setItemSelected.
     */
    public void setViewData() {
        if (elementVos == null) {
            return;
        }
        for (int i = 0; i < itemLayouts.size(); i++) {
            if (i >= elementVos.size()) {
                return;
            }
            ElementVo vo = elementVos.get(i);
            if (vo == null) {
                continue;
            }
            String title = vo.getImgDesA();

            TextView tvTitle = (TextView) itemLayouts.get(i).getChildAt(0);
            TextView tvSubtitle = (TextView) itemLayouts.get(i).getChildAt(1);
            
            if (!TextUtils.isEmpty(title) && title.contains("+")){
                int index = title.indexOf("+");
                tvTitle.setText(title.substring(0, index));
                if (index + 1 < title.length()){
                    tvSubtitle.setText(title.substring(index + 1, title.length()));
                }
            }else {
                tvTitle.setText(title);
            }
            
            tvSubtitle.setVisibility(View.GONE);
        }
    }

    private void stopAutoRotate() {
        // Cleared before the handler check, so a later attach does not restart rotation.
        autoRotateEnabled = false;
        if (autoRotateHandler == null) {
            return;
        }
        autoRotateHandler.removeMessages(MSG_AUTO_ROTATE);
    }

    boolean autoRotateEnabled = false;

    /**
     * Sets the flag even when not attached or without data, so onAttachedToWindow can start
     * rotation later; otherwise it replaces any pending tick with one due in 5000 ms.
     */
    public void startAutoRotate() {
        autoRotateEnabled = true;
        if (!attached){
            return;
        }
        if (elementVos == null) {
            return;
        }
        if (autoRotateHandler == null) {
            autoRotateHandler = new RotateHandler(this);
        }
        autoRotateHandler.removeMessages(MSG_AUTO_ROTATE);
        autoRotateHandler.sendEmptyMessageDelayed(MSG_AUTO_ROTATE, 5000);
    }

    /**
     * Holds the view through a WeakReference so pending messages do not keep a discarded view
     * alive.
     */
    static class RotateHandler extends Handler {
        WeakReference<RotateView> viewRef;

        RotateHandler(RotateView rotateView) {
            this.viewRef = new WeakReference<RotateView>(rotateView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (viewRef.get() == null) {
                return;
            }
            if (msg.what == MSG_AUTO_ROTATE) {
                // Reschedules before advancing, so the cycle keeps running every 5000 ms;
                // advanceSelection itself skips while focused or without data.
                viewRef.get().startAutoRotate();
                viewRef.get().advanceSelection();
            }
        }
    }

    private  void initAnimations(Context context){
        topInAnim = AnimationUtils.loadAnimation(context, R.anim.anim_tran_top_in);
        bottomOutAnim = AnimationUtils.loadAnimation(context, R.anim.anim_tran_bottom_out);
        topOutAnim = AnimationUtils.loadAnimation(context, R.anim.anim_tran_top_out);
        bottomInAnim = AnimationUtils.loadAnimation(context, R.anim.anim_tran_bottom_in);
    }

    boolean attached = false;
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.attached = true;
        // Resumes only if rotation was requested while the view was not attached.
        if (autoRotateEnabled){
            startAutoRotate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.attached = false;
        // stopAutoRotate also clears autoRotateEnabled, so a later reattach does not resume by
        // itself; another startAutoRotate call is needed.
        stopAutoRotate();
    }

    private boolean resumed;
    public void onResume() {
        Log.d(tag, "onResume: ");
        resumed = true;
        startAutoRotate();
    }
    
    public void onPause() {
        Log.d(tag, "onPause: ");
        resumed = false;
        stopAutoRotate();
    }

    /**
     * Starts or stops rotation directly, without regard to focus.
     */
    public void setUserVisibleHint(boolean isVisibleToUser ) {
        Log.d(tag, "setUserVisibleHint: isVisibleToUser = " + isVisibleToUser);
        if (isVisibleToUser){
            startAutoRotate();
        }else {
            stopAutoRotate();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        
        if (isLeftViewFocused() && (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)){
            setLeftViewSelected(false);
            setSelection(selectedPosition);
        }else if (isItemListFocused() && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)){
            setLeftViewSelected(true);
            setSelection(selectedPosition);
        }else {
            if (isItemListFocused() && keyCode == KeyEvent.KEYCODE_DPAD_DOWN && selectedPosition >= 0 && selectedPosition < itemLayouts.size() - 1){
                setSelection(selectedPosition + 1);
            }else if (isItemListFocused() && keyCode == KeyEvent.KEYCODE_DPAD_UP && selectedPosition > 0){
                setSelection(selectedPosition - 1);
            }else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return true;
    }
}
