/*
 * Binds a home-page header to a PageResponse and turns its clicks into click logs and navigation.
 * The header has a rotating banner, a tall left tile, eight smaller image tiles, and member and
 * search buttons. The constructor wires views, focus routes and tags once. bindData then stores
 * the page, fills the tiles from its layrecs and hands its dynrecs to a BannerCarousel that drives
 * the ImageSwitcher. The context must be a BaseActivity: the carousel registers with it for key
 * events, and clicks go through its appData and keyHandler. Tiles and click handling share one
 * index scheme, where tile n shows and opens layrecs[n mod size].
 */
package com.brivetor.libmain.holder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dr.iptv.msg.res.page.PageResponse;
import com.dr.iptv.msg.vo.ElementVo;
import com.brivetor.util.Logger;
import com.brivetor.common.adapter.base.holder.BaseViewHolder;
import com.brivetor.common.animation.ShakeAnimationAssist;
import com.brivetor.common.base.BaseActivity;
import com.brivetor.library_base_project.util.ImageLoader;
import com.brivetor.common.util.ClickLogUtil;
import com.brivetor.prisazo.lib_aboutus.activity.FeedBackActivity;
import com.brivetor.libmain.R;
import com.brivetor.libmain.delegate.BannerCarousel;
import com.brivetor.libmain.views.ChangeFocuseImageView;
import com.brivetor.libmain.views.GlideRoundTransform;
import com.brivetor.libmain.views.TwoImageView;
import com.brivetor.process.constant.Okhttps_host;

public class HeaderViewHolder extends BaseViewHolder implements View.OnClickListener {
    private static final String TAG = "HeaderViewHolder";
    private Context context;
    private PageResponse page;
    private BannerCarousel pageDelegate;
    private RequestOptions requestOptions;
    private float cornerRadius;

    /**
     * Top margin of leftContainer as laid out, captured once in bindViews. Focus styling offsets
     * from it and restores it, so repeated focus changes never add up.
     */
    private int baseTopMargin;

    private ImageView logo;
    private ImageView btMember;
    private ImageView btSearch;

    private ChangeFocuseImageView bottomView1;
    private ChangeFocuseImageView bottomView2;
    private ChangeFocuseImageView bottomView3;
    private ChangeFocuseImageView riv8View;
    private ChangeFocuseImageView rightView1;
    private ChangeFocuseImageView rightView2;
    private ChangeFocuseImageView rightView3;
    private ChangeFocuseImageView rightView4;
    private ChangeFocuseImageView ksongView;
    private ImageView ksongSideImage;
    /**
     * Pixel value of R.dimen.height_8. The left container is raised by this much while the ksong
     * tile has focus.
     */
    private int focusOffset;

    /**
     * Click-log values are read once in the constructor, and userToken, pageName and sourceType
     * are cached from them for recordClick. The search click instead reads prefs.getThree(0) each
     * time.
     */
    private ClickLogUtil prefs;
    private String userToken;
    private String pageName;
    private String sourceType;

    /**
     * Supplies each child of the ImageSwitcher. ViewSwitcher.setFactory builds its two children at
     * once, so this runs during bindViews.
     */
    private ViewSwitcher.ViewFactory viewFactory = () -> createTwoImageView();

    /**
     * Each switcher child is a TwoImageView that fills its FrameLayout parent. It reads context,
     * so context must be set before bindViews.
     */
    private View createTwoImageView() {
        TwoImageView twoImageView = new TwoImageView(context);
        twoImageView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return twoImageView;
    }

    public HeaderViewHolder(Context context, View itemView) {
        super(context, itemView);
        // Assigned before bindViews because the ImageSwitcher factory builds views with it during
        // that call.
        this.context = context;
        bindViews(itemView);
        // Corner radius for the rounded transform. loadImageSized reads it lazily, and its first
        // call comes from bindData after construction.
        cornerRadius = context.getResources().getDimension(R.dimen.width_5);
        focusOffset = (int)this.context.getResources().getDimension(R.dimen.height_8);

        prefs = ClickLogUtil.getInstan();
        userToken = prefs.getOne(ClickLogUtil.HomeActivity);
        pageName = prefs.getTwo(0);
        sourceType = prefs.getThree(1);
    }

    private View leftContainer;
    private void bindViews(View v) {

        logo = (ImageView) v.findViewById(R.id.logo);
        btMember = (ImageView) v.findViewById(R.id.bt_member);
        btSearch = (ImageView) v.findViewById(R.id.bt_search);
        ksongView = (ChangeFocuseImageView) v.findViewById(R.id.itv_ksong);
        bottomView1 = (ChangeFocuseImageView) v.findViewById(R.id.itv_bottom_1);
        bottomView2 = (ChangeFocuseImageView) v.findViewById(R.id.itv_bottom_2);
        bottomView3 = (ChangeFocuseImageView) v.findViewById(R.id.itv_bottom_3);
        rightView1 = (ChangeFocuseImageView) v.findViewById(R.id.itv_right_1);
        rightView2 = (ChangeFocuseImageView) v.findViewById(R.id.itv_right_2);
        rightView3 = (ChangeFocuseImageView) v.findViewById(R.id.itv_right_3);
        rightView4 = (ChangeFocuseImageView) v.findViewById(R.id.itv_right_4);
        riv8View = (ChangeFocuseImageView) v.findViewById(R.id.riv_8);

        // Only these five tiles have their layer turned off. Bottom tiles 1 to 3 and riv8 are left
        // as they are.
        rightView1.setLayerVisibility(false);
        rightView4.setLayerVisibility(false);
        rightView3.setLayerVisibility(false);
        rightView2.setLayerVisibility(false);
        ksongView.setLayerVisibility(false);

        ksongSideImage = (ImageView) v.findViewById(R.id.iv_ksong2);

        leftContainer = v.findViewById(R.id.fl_left_container);

        ImageSwitcher isw = (ImageSwitcher) v.findViewById(R.id.isw);
        View pageContainer = v.findViewById(R.id.page_container);
        isw.setFactory(viewFactory);
        LinearLayout ll = (LinearLayout) v.findViewById(R.id.ll_index);

        // Assumes the left container's parent is a RelativeLayout. Its initial top margin becomes
        // the base for focus styling.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) leftContainer.getLayoutParams();
        baseTopMargin = lp.topMargin;

        // Focus on the ksong tile lifts and enlarges the whole left container, and its keys go to
        // handleKey.
        ksongView.setOnFocusChange((boolean hasFocus) -> setFocusedStyle(hasFocus));
        ksongView.setOnKeyListener((View view, int keyCode, KeyEvent event) -> handleKey(view, keyCode, event));

        // Pointing next-focus-right at the tile's own container stops DPAD right from moving focus
        // away from these three tiles.
        rightView3.getRiv_container().setNextFocusRightId(rightView3.getRiv_container().getId());
        rightView4.getRiv_container().setNextFocusRightId(rightView4.getRiv_container().getId());
        riv8View.getRiv_container().setNextFocusRightId(riv8View.getRiv_container().getId());

        // DPAD left from ksong stays put, and handleKey shakes the tile instead. DPAD up leads to
        // the search button.
        ksongView.getRiv_container().setNextFocusLeftId(ksongView.getRiv_container().getId());
        ksongView.getRiv_container().setNextFocusUpId(btSearch.getId());

        // The carousel receives the activity's key events until recycle unregisters it.
        pageDelegate = new BannerCarousel(isw, ll, pageContainer);
        ((BaseActivity) context).addKeyListener(pageDelegate);
        bottomView1.setOnClickListener(this);
        bottomView2.setOnClickListener(this);
        bottomView3.setOnClickListener(this);
        riv8View.setOnClickListener(this);
        rightView1.setOnClickListener(this);
        rightView2.setOnClickListener(this);
        rightView3.setOnClickListener(this);
        rightView4.setOnClickListener(this);
        // the tag is the item's index in the page's layrecs
        bottomView1.getRiv_container().setTag(1);
        bottomView2.getRiv_container().setTag(2);
        bottomView3.getRiv_container().setTag(3);
        rightView1.getRiv_container().setTag(4);
        rightView2.getRiv_container().setTag(5);
        rightView3.getRiv_container().setTag(6);
        rightView4.getRiv_container().setTag(7);
        riv8View.getRiv_container().setTag(8);
        // ksong gets no tag. onClick recognises it by comparing containers and opens layrecs[0].
        ksongView.setOnClickListener(this);
        btMember.setOnClickListener(this);
        btSearch.setOnClickListener(this);
    }

    /**
     * On focus, lifts the left container by focusOffset and scales it to 107% over 100 ms. On
     * blur, restores baseTopMargin and scale 1, so the container always returns to its laid-out
     * state.
     */
    private void setFocusedStyle(boolean hasFocus) {
        if (hasFocus) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) leftContainer.getLayoutParams();
            lp.topMargin = baseTopMargin - focusOffset;
            leftContainer.setLayoutParams(lp);
            leftContainer.animate().scaleX(1.07f).scaleY(1.07f).setDuration(100).start();
        } else {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) leftContainer.getLayoutParams();
            lp.topMargin = baseTopMargin;
            leftContainer.setLayoutParams(lp);
            leftContainer.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
        }
    }

    /**
     * A DPAD-left press shakes the view, since ksong cannot move focus left, and a key release
     * stops the repeating shake. Returning false leaves the event to normal key handling.
     */
    private static boolean handleKey(View view, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {

            ShakeAnimationAssist.getInstance().shakeOnKeyEvent(view, event);
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            ShakeAnimationAssist.getInstance().stopRepeating();
        }
        return false;
    }

    /**
     * Stores the page before refreshLayrecs, which reads it. The carousel is fed, reset and
     * advanced only when the page has dynrecs; otherwise it is left untouched.
     */
    public void bindData(PageResponse item) {
        page = item;
        refreshLayrecs();
        if (item.getPage().getDynrecs().size() > 0) {//轮播
            pageDelegate.bindData((BaseActivity) context, item.getPage().getDynrecs());
            pageDelegate.reset();
            pageDelegate.advance(true);
        }
    }

    public void startDelegate() {
        if (pageDelegate != null) {
            pageDelegate.stop();
        }
    }

    public void stopDelegate() {
        if (pageDelegate != null) {
            pageDelegate.start();
        }
    }

    /**
     * Unregisters the carousel from the activity's key events and clears context. Binding, clicks
     * and image sizing all read context, so the holder is not used after this.
     */
    public void recycle() {
        if (pageDelegate != null) {
            ((BaseActivity) context).removeKeyListener(pageDelegate);
            pageDelegate.resume();
        }
        context = null;
    }

    /**
     * Returns quietly with no page or no layrecs. The tiles then keep their earlier images, and
     * the carousel click listener is not set.
     */
    private void refreshLayrecs() {
        if (page == null) {
            return;
        }

        if (page.getPage().getLayrecs() == null || page.getPage().getLayrecs().size() == 0) {
            return;
        }

        int imageW = 0;
        int imageH = 0;

        ElementVo vo = page.getPage().getLayrecs().get(0);
        imageW = (int) context.getResources().getDimension(R.dimen.width_288);
        imageH = (int) context.getResources().getDimension(R.dimen.height_674);
        // layrecs[0] feeds the tall ksong tile, sized from width_288 and height_674. When it has
        // imageVB, it also feeds the side image.
        bindBottomImage(ksongView, vo, imageW, imageH);
        if (!TextUtils.isEmpty(vo.getImageVB())) {
            String image = null;
            // Example: imageVB "a.png" loads Host_img + "a.png", while a value containing "http"
            // is used as it is.
            if (vo.getImageVB().contains("http")) {
                image = vo.getImageVB();
            } else {
                image = Okhttps_host.Host_img + vo.getImageVB();
            }
            loadImage(image, ksongSideImage);
        }

        // Tiles 1 to 8 wrap around the list. With 3 layrecs, bottom tiles 1 to 3 show elements 1,
        // 2, 0 and right tiles 4 to 7 show 1, 2, 0, 1.
        int size = page.getPage().getLayrecs().size();
        imageW = (int) context.getResources().getDimension(R.dimen.width_310);
        imageH = (int) context.getResources().getDimension(R.dimen.height_220);
        bindTwoImageItem(bottomView1, page.getPage().getLayrecs().get(1 % size), imageW, imageH);
        bindTwoImageItem(bottomView2, page.getPage().getLayrecs().get(2 % size), imageW, imageH);
        bindTwoImageItem(bottomView3, page.getPage().getLayrecs().get(3 % size), imageW, imageH);

        imageW = (int) context.getResources().getDimension(R.dimen.width_210);
        int rightImageH = (int) context.getResources().getDimension(R.dimen.height_206);
        bindBottomImage(rightView1, page.getPage().getLayrecs().get(4 % size), imageW, rightImageH);
        bindBottomImage(rightView2, page.getPage().getLayrecs().get(5 % size), imageW, rightImageH);
        bindBottomImage(rightView3, page.getPage().getLayrecs().get(6 % size), imageW, rightImageH);
        bindBottomImage(rightView4, page.getPage().getLayrecs().get(7 % size), imageW, rightImageH);

        imageW = (int) context.getResources().getDimension(R.dimen.width_440);
        // riv8 is width_440 wide but reuses imageH from the bottom row, which is height_220.
        bindTwoImageItem(riv8View, page.getPage().getLayrecs().get(8 % size), imageW, imageH);
        // Banner clicks get their listener only here, so only once a page with layrecs has been
        // bound.
        pageDelegate.setClickListener((int position) -> openDynRec(position));
    }

    /**
     * Opens the dynrec at the carousel position. It logs the click with -1 as the last argument,
     * where tiles pass their index, then navigates by element type, value and resource type.
     */
    private void openDynRec(int position) {
        if (page == null || page.getPage() == null || page.getPage().getDynrecs() == null || page.getPage().getDynrecs().size() <= 0) {
            return;
        }
        ElementVo vo = page.getPage().getDynrecs().get(position);
        ((BaseActivity) context).appData.recordClick(userToken, pageName, sourceType,
                vo.getEleType(), vo.getEleValue(), -1);
        ((BaseActivity) context).keyHandler.skip(
                vo.getEleType(), vo.getEleValue(), vo.getResType());
    }

    /**
     * The top image comes from imageVB at natural size, because width -1 takes the plain Glide
     * path. The bottom image comes from imageVA, resized to the given box. Both always prefix
     * Host_img, with no "http" check.
     */
    private void bindTwoImageItem(ChangeFocuseImageView view, ElementVo vo, int imageW, int imageH) {
        loadImageSized(Okhttps_host.Host_img + vo.getImageVB(), view.getImageViewTop(), -1, -1);
        loadImageSized(Okhttps_host.Host_img + vo.getImageVA(), view.getImageViewBottom(), imageW, imageH);
    }

    private void bindBottomImage(ChangeFocuseImageView view, ElementVo vo, int imageW, int imageH) {
        loadImageSized(Okhttps_host.Host_img + vo.getImageVA(), view.getImageViewBottom(), imageW, imageH);
    }

    private void loadImage(String url, ImageView imageView) {
        ImageLoader.loadImage(url, imageView, true);
    }

    /**
     * The options, with placeholder and rounded corners, are built on first use and reused. A
     * width of 0 or less loads with Glide defaults: no placeholder, rounding or resize.
     */
    private void loadImageSized(String url, ImageView imageView, int width, int height) {
        if (requestOptions == null) {
            requestOptions = ImageLoader.createOptions(true).placeholder(com.brivetor.common.R.mipmap.img_default)
                    .transform(new GlideRoundTransform(cornerRadius));
        }
        if (width > 0) {
            Glide.with(imageView.getContext()).load(url).apply(requestOptions.override(width, height)).into(imageView);
        } else {
            Glide.with(imageView.getContext()).load(url).into(imageView);
        }
    }

    @Override
    public void onClick(View v) {
        Logger.log(TAG, "onClick: v = " + v);
        int vid = v.getId();
        // The member button opens FeedBackActivity directly and logs no click.
        if (vid == btMember.getId()) {
            context.startActivity(new Intent(context, FeedBackActivity.class));
        } else if (vid == btSearch.getId()) {
            ((BaseActivity) context).appData.recordClick(userToken, pageName, prefs.getThree
                    (0), "page", ClickLogUtil.PointSearchActivity_search, -1);
            ((BaseActivity) context).keyHandler.openSearch(1);
        } else if (ksongView.getRiv_container() == v) {
            // A click that arrives before a page with layrecs is bound is ignored.
            if (page == null || page.getPage().getLayrecs() == null || page.getPage().getLayrecs().size() == 0) {
                return;
            }
            // ksong maps to layrecs[0], and the last log argument 0 is that index.
            ElementVo vo = page.getPage().getLayrecs().get(0);
            ((BaseActivity) context).appData.recordClick(userToken, pageName, sourceType,
                    vo.getEleType(), vo.getEleValue(), 0);
            ((BaseActivity) context).keyHandler.skip(
                    vo.getEleType(), vo.getEleValue(), vo.getResType());
        } else if (v.getTag() != null) {
            // The member, search and ksong views are matched earlier, so a tag reaching here is
            // one of the tile indices 1 to 8.
            if (page == null || page.getPage().getLayrecs() == null || page.getPage().getLayrecs().size() == 0) {
                return;
            }
            // Example: with 5 layrecs, tag 7 opens element 2, which rightView4 shows, while the
            // logged index stays 7.
            int index = Integer.parseInt(v.getTag().toString());
            // same wrap-around as used when binding the images
            ElementVo vo = page.getPage().getLayrecs().get(index % page.getPage().getLayrecs().size());
            ((BaseActivity) context).appData.recordClick(userToken, pageName, sourceType,
                    vo.getEleType(), vo.getEleValue(), index);
            ((BaseActivity) context).keyHandler.skip(
                    vo.getEleType(), vo.getEleValue(), vo.getResType());
        }
    }
}
