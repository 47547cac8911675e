/*
 * Carousel pairing a list of text rows with an image switcher. Selecting a row restyles it and
 * swaps the image, sliding up when the selection moves forward and down when it moves back.
 * setElementVos fills the adapter, shows row 0 and starts auto-scroll. A weakly held handler then
 * fires every 5 seconds, re-arms itself and moves the selection on, wrapping at the end, except
 * while the list has focus. Leaving the list re-arms the timer, and onPause, onResume and
 * setUserVisibleHint stop or start it. Image clicks report the selected row; row clicks report
 * their own position.
 */
package com.brivetor.libmain.lxyyhome.fragment_first.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.bumptech.glide.request.RequestOptions;
import com.dr.iptv.msg.vo.ElementVo;
import com.brivetor.library_base_project.util.ImageLoader;
import com.brivetor.common.view.GleamFrameLayout;
import com.brivetor.common.view.ScaleRelativeLayout;
import com.brivetor.libmain.R;
import com.brivetor.libmain.lxyyhome.fragment_first.adapter.HomeTextAdapter;
import com.brivetor.libmain.views.GlideRoundTransform;
import com.brivetor.process.constant.Okhttps_host;

import java.lang.ref.WeakReference;
import java.util.List;

public class CirculationView extends RelativeLayout {

    /**
     * One message id for auto-scroll, so removeMessages can clear the single pending tick before a
     * new one is queued.
     */
    static final int MSG_AUTO_SCROLL = 0x01;

    GleamFrameLayout imageContainer;
    ImageSwitcher imageSwitcher;
    ListView listView;

    HomeTextAdapter adapter;

    /**
     * Null until setElementVos runs; startAutoScroll and scrollToNext do nothing while it is null.
     */
    List<ElementVo> elements;       //ListView数据

    Handler autoScrollHandler;

    View selectedView;   //当前选中的条目View
    /**
     * -1 means no row has been selected yet; the first selection compares against it and so always
     * counts as forward.
     */
    int selectedPosition = -1;  //选中的位置（ListView）
    /**
     * Set only by the list's focus changes; while true, auto-scroll skips its step and the
     * selected row is drawn enlarged.
     */
    boolean listFocused;    //listView是否具有焦点

    RequestOptions glideOptions;

    protected String tag = CirculationView.class.getSimpleName();

    /**
     * 是否处于resume状态
     */
    private boolean resumed;
    private Animation inAnimTop;
    private Animation outAnimBottom;
    private Animation outAnimTop;
    private Animation inAnimBottom;

    CirculationClickListener clickListener;

    public CirculationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CirculationView(Context context) {
        this(context, null);
    }

    public CirculationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void init(Context context){

        // Lets children draw outside their parents' bounds instead of being clipped.
        this.setClipToPadding(false);
        this.setClipChildren(false);

        initView(context);
    }

    public void initView(final Context context){
        LayoutInflater.from(context).inflate(R.layout.view_circulation_view, this, true);

        // Must run before the setInAnimation calls below, which would otherwise receive null
        // animations.
        initAnimations(context);

        //animations 有设置函数，在滚动时根据情况选择上下动画
        imageContainer = (GleamFrameLayout) findViewById(R.id.srl_image_view);
        imageSwitcher = (ImageSwitcher) findViewById(R.id.isw_img);
        //Set the ViewFactory used to create Views
        imageSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                imageView.setImageResource(R.mipmap.img_default);
                return imageView;
            }
        });
        // The starting direction matches the backward pair used by showImage.
        imageSwitcher.setInAnimation(inAnimTop);
        imageSwitcher.setOutAnimation(outAnimBottom);

        listView = (ListView) findViewById(R.id.lv_list);
        setupListView();
        bindFocusListeners();
    }

    private void bindFocusListeners(){
        // Shared by the image container and the list: any focused one is brought to front, but
        // only the list's focus changes update listFocused and restyle its selected row.
        OnFocusChangeListener listener = new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    v.bringToFront();
                }

                if(v == listView){
                    listFocused = hasFocus;

                    if(selectedView != null) {
                        setItemSelected((ScaleRelativeLayout) selectedView, true, hasFocus, selectedPosition);
                    }

                    if(!hasFocus){
                        // Losing list focus restarts the 5-second countdown; gaining it stops
                        // nothing, because scrollToNext checks listFocused.
                        startAutoScroll();    //延迟一段时间开始自动滚动
                    }
                }
            }
        };
        imageContainer.setOnFocusChangeListener(listener);
        listView.setOnFocusChangeListener(listener);
    }

    /**
     * The handler is created on first use. Pending ticks are removed first, so repeated calls
     * restart the countdown instead of stacking.
     */
    public void startAutoScroll(){
        if(elements == null){
            return;
        }

        if(autoScrollHandler == null){
            autoScrollHandler = new AutoScrollHandler(this);
        }

        autoScrollHandler.removeMessages(MSG_AUTO_SCROLL);
        autoScrollHandler.sendEmptyMessageDelayed(MSG_AUTO_SCROLL, 5000);
    }

    private void initAnimations(Context context) {
        inAnimTop = AnimationUtils.loadAnimation(context, R.anim.anim_tran_top_in);
        outAnimBottom = AnimationUtils.loadAnimation(context, R.anim.anim_tran_bottom_out);
        outAnimTop = AnimationUtils.loadAnimation(context, R.anim.anim_tran_top_out);
        inAnimBottom = AnimationUtils.loadAnimation(context, R.anim.anim_tran_bottom_in);
    }

    /**
     * Holds the view through a WeakReference, so a delayed message does not keep the view
     * reachable.
     */
    static class AutoScrollHandler extends Handler{

        WeakReference<CirculationView> viewRef;

        AutoScrollHandler(CirculationView view){
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(viewRef.get() == null){
                return;
            }

            switch (msg.what){
                case MSG_AUTO_SCROLL:
                    // Rescheduling before advancing keeps a steady tick every 5 seconds.
                    viewRef.get().startAutoScroll();        //重新设定延时任务
                    viewRef.get().scrollToNext();
                    break;
            }
        }
    }

    public void setupListView(){
        // The adapter kept in the field is the one setElementVos fills.
        listView.setAdapter(adapter = new HomeTextAdapter());

        listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.i(tag, "onItemSelected: position = "+position);
                //select case: next position >= selectPosition
                boolean forward = (position >= selectedPosition);

                if(view == null){
                    return;
                }

                // Clears the previous row first; on the first selection selectedView is null and
                // setItemSelected returns at once.
                setItemSelected((ScaleRelativeLayout) selectedView, false, listFocused, selectedPosition);
                setItemSelected((ScaleRelativeLayout) view, true, listFocused, position);
                selectedPosition = position;
                selectedView = view;

                showImage(position, forward);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Expects the row's first child to be a ViewGroup holding the title TextView at index 0 and
     * the subtitle at 1. A selected row in an unfocused list gets blue text at normal size. A
     * selected row in a focused list gets white text, a blue gradient, a shown subtitle and
     * scaleOut. Every other row gets white text.
     */
    public void setItemSelected(ScaleRelativeLayout layout, boolean isSelected,
                                         boolean listFocused, int position){
        if(layout == null){
            return;
        }

        ViewGroup containerLayout = (ViewGroup) layout.getChildAt(0);

        TextView tvTitle = (TextView) containerLayout.getChildAt(0);
        TextView tvSubTitle = (TextView) containerLayout.getChildAt(1);

        if(isSelected && !listFocused) {
            //当前View选中，但焦点不在ListView上
            tvTitle.setTextColor(getResources().getColor(R.color.blue_00baff));
            tvSubTitle.setTextColor(getResources().getColor(R.color.blue_00baff));
        }else{
            tvTitle.setTextColor(Color.WHITE);
            tvSubTitle.setTextColor(Color.WHITE);
        }

        if(!listFocused || !isSelected){    //listFocused状态下，只有Selected元素才会放大
            // The first row gets top rounded corners, the last bottom ones, and the rest plain.
            // With five rows, position 4 gets bottom corners; with one row, position 0 is checked
            // first, so it gets top corners.
            if(position == 0) {
                layout.setBackgroundResource(R.drawable.shape_top_corner_black_1);
            }else if(position == listView.getCount() - 1){
                layout.setBackgroundResource(R.drawable.shape_bottom_corner_black_1);
            }else{
                layout.setBackgroundResource(R.drawable.shape_rectangle_black);
            }
            tvSubTitle.setVisibility(View.GONE);

            layout.scaleIn();
        }else{
            layout.setBackgroundResource(R.drawable.shape_blue_gradient_corner);
            tvSubTitle.setVisibility(View.VISIBLE);
            layout.scaleOut();
        }
    }

    public void showImage(int position, boolean forward){
        //show Animations
        if(forward) {
            imageSwitcher.setInAnimation(inAnimBottom);
            imageSwitcher.setOutAnimation(outAnimTop);
        }else{
            imageSwitcher.setInAnimation(inAnimTop);
            imageSwitcher.setOutAnimation(outAnimBottom);
        }

        //set Image
        String imgUrl = null;
        // With no list or an out-of-range position the image stays, though the animations chosen
        // above remain set.
        if(elements != null && elements.size() > position){
            imgUrl = elements.get(position).getImageVA();
        }
        if(TextUtils.isEmpty(imgUrl)){
            return;
        }
        // Relative paths get the image host prefix; any string containing either scheme anywhere
        // is used as is.
        if(!imgUrl.contains("http://") && !imgUrl.contains("https://")){
            imgUrl = Okhttps_host.Host_img + imgUrl;
        }

        // Built once on first use and reused for every later image.
        if(glideOptions == null){
            glideOptions = ImageLoader.buildOptions(true)
                    .placeholder(R.mipmap.img_default)
                    .error(R.mipmap.img_default)
                    .transform(new GlideRoundTransform(getResources().getDimension(R.dimen.width_6)));
        }

        // The image loads into the hidden next view, and showNext then swaps it in with the
        // animations chosen above.
        ImageLoader.loadImage(imgUrl, (ImageView) imageSwitcher.getNextView(), glideOptions);
        imageSwitcher.showNext();
    }

    public void scrollToNext(){
        if(listFocused || elements == null || elements.size() <= 0){
            return;
        }

        // ListView returns -1 when nothing is selected. That is mapped to 0 and then incremented,
        // so the step lands on row 1. With five items and row 4 selected, 5 wraps to 0.
        int nextPosition = listView.getSelectedItemPosition();
        if(nextPosition == -1){
            nextPosition = 0;
        }

        nextPosition ++;
        if(nextPosition >= elements.size() || nextPosition < 0){
            nextPosition = 0;
        }

        // The onItemSelected listener handles the selection change, restyling rows and swapping
        // the image.
        listView.setSelection(nextPosition);
    }

    /**
     * A null list is ignored and the previous data stays. The given list is kept by reference here
     * and handed to the adapter.
     */
    public void setElementVos(List<ElementVo> elements){
        if(elements == null){
            return;
        }

        this.elements = elements;
        adapter.setItems(elements);
        adapter.notifyDataSetChanged();

        listView.setSelection(0);
        // The first image is shown directly, sliding forward.
        showImage(0, true);

        startAutoScroll();               //延迟一段时间后开始自动轮询
    }

    /**
     * 停止所有的定时动作，下次恢复时需要重新设置
     */
    public void onPause(){
        resumed = false;
        stopAutoScroll();
    }

    /**
     * Does nothing before data or the handler exist.
     */
    private void stopAutoScroll() {
        if(elements == null || autoScrollHandler == null){
            return;
        }
        autoScrollHandler.removeMessages(MSG_AUTO_SCROLL);
    }

    public void onResume(){
        resumed = true;
        startAutoScroll();                //进入该页面后开启轮询
    }

    /**
     * Auto-scroll runs only when resumed and visible; any other combination stops it.
     */
    public void setUserVisibleHint(boolean isVisible){
        if(resumed && isVisible){
            startAutoScroll();
        }else{
            stopAutoScroll();
        }
    }

    /**
     * Wires both click paths. An image click before any selection reports position -1.
     */
    public void setMyOnClickListener(CirculationClickListener listener){
        this.clickListener = listener;

        imageContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener != null){
                    clickListener.onClick(v, selectedPosition);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(clickListener != null){
                    clickListener.onClick(view, position);
                }
            }
        });
    }

    /**
     * The position passed is the selected row for image clicks and the clicked row for list
     * clicks.
     */
    interface CirculationClickListener{
        void onClick(View view, int postion);
    }
}
