/*
 * Builds and fills a song section inflated from item_template_2. Two large top frames show the
 * first two page elements, three bottom frames show songs from a new-song list response, and a
 * fourth bottom frame opens SongActivity. The constructor inflates the layout without a parent,
 * tags the six frames 0 to 5 and routes their clicks and focus to this object; callers place
 * getRootView themselves. bindSongs supplies elements, response and title, and bindResponse swaps
 * in a later response. Clicks navigate or start playback by frame position, and focus changes
 * update the name scroll and badge and are reported to the ItemActionListener.
 */
package com.brivetor.libmain.holder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.dr.iptv.msg.vo.ElementVo;
import com.dr.iptv.msg.vo.ResVo;
import com.brivetor.common.application.ActivityStack;
import com.brivetor.common.base.PageNavigator;
import com.brivetor.common.bean.NewSongResListResponse;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.library_base_project.util.ImageLoader;
import com.brivetor.common.view.ScrollTextView;
import com.brivetor.libmain.R;
import com.brivetor.libmain.adapter.ItemActionListener;
import com.brivetor.libmain.classicalsong.SongActivity;
import com.brivetor.libmain.views.GlideRoundTransform;

import java.util.ArrayList;
import java.util.List;

public class SongTemplateViewHolder implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Holds a copy of the bound elements. bindSongs clears and refills it, so later adds or
     * removes on the caller's list do not show here.
     */
    private List<ElementVo> items = new ArrayList<>();
    private NewSongResListResponse response;
    /**
     * Shared by both image loaders. It is built once with placeholder, error image and rounded
     * corners, then given each call's size override just before that load.
     */
    private RequestOptions requestOptions;
    private float cornerRadius;
    /**
     * Pixel sizes resolved on the first bindSongs call; they stay zero until then.
     */
    private int largeWidth;
    private int largeHeight;
    private int smallWidth;
    private int smallHeight;
    private ViewGroup rootView;
    private TextView titleView;
    private TextView subtitleView;
    private TextView subtitle2View;
    private TextView subtitle3View;
    private ScrollTextView name1View;
    private ScrollTextView name2View;
    private ScrollTextView name3View;
    private View klaokView1;
    private View klaokView2;
    private View klaokView3;
    private ImageView topImage1;
    private ImageView topImage2;
    private ImageView bottomImage1;
    private ImageView bottomImage2;
    private ImageView bottomImage3;
    private ItemActionListener listener;
    private PageNavigator navigator;

    private View bottomFrame1;
    private View bottomFrame2;
    private View bottomFrame3;
    private View bottomFrame4;

    public SongTemplateViewHolder(ItemActionListener listener, LayoutInflater inflater, float cornerRadius) {
        this.listener = listener;
        this.cornerRadius = cornerRadius;
        rootView = (ViewGroup) inflater.inflate(R.layout.item_template_2, null, false);

        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        subtitleView = (TextView) rootView.findViewById(R.id.tv_subtitle);
        subtitle2View = (TextView) rootView.findViewById(R.id.tv_subtitle2);
        subtitle3View = (TextView) rootView.findViewById(R.id.tv_subtitle3);
        name1View = (ScrollTextView) rootView.findViewById(R.id.tv_name1);
        name2View = (ScrollTextView) rootView.findViewById(R.id.tv_name2);
        name3View = (ScrollTextView) rootView.findViewById(R.id.tv_name3);
        klaokView1 = rootView.findViewById(R.id.iv_klaok);
        klaokView2 = rootView.findViewById(R.id.iv_klaok2);
        klaokView3 = rootView.findViewById(R.id.iv_klaok3);

        topImage1 = (ImageView) rootView.findViewById(R.id.iv_top1);
        topImage2 = (ImageView) rootView.findViewById(R.id.iv_top2);
        bottomImage1 = (ImageView) rootView.findViewById(R.id.iv_bottom1);
        bottomImage2 = (ImageView) rootView.findViewById(R.id.iv_bottom2);
        bottomImage3 = (ImageView) rootView.findViewById(R.id.iv_bottom3);

        View topFrame1 = rootView.findViewById(R.id.gfl_tmp_top1);
        View topFrame2 = rootView.findViewById(R.id.gfl_tmp_top2);
        bottomFrame1 = rootView.findViewById(R.id.gfl_tmp_bottom1);
        bottomFrame2 = rootView.findViewById(R.id.gfl_tmp_bottom2);
        bottomFrame3 = rootView.findViewById(R.id.gfl_tmp_bottom3);
        bottomFrame4 = rootView.findViewById(R.id.gfl_tmp_bottom4);

        // Tags are frame positions for onClick and onFocusChange. 0 and 1 index items; 2 to 4
        // index the response's data list after subtracting 2; 5 belongs to bottomFrame4, which is
        // matched by identity.
        topFrame1.setTag(0);
        topFrame2.setTag(1);
        bottomFrame1.setTag(2);
        bottomFrame2.setTag(3);
        bottomFrame3.setTag(4);
        bottomFrame4.setTag(5);
        // Self-pointing links stop DPAD left or right from moving focus past the outer frames.
        // Down from topFrame1 goes to bottomFrame1.
        topFrame1.setNextFocusLeftId(topFrame1.getId());
        topFrame1.setNextFocusDownId(bottomFrame1.getId());
        topFrame2.setNextFocusRightId(topFrame2.getId());
        bottomFrame1.setNextFocusLeftId(bottomFrame1.getId());
        bottomFrame4.setNextFocusRightId(bottomFrame4.getId());
        topFrame1.setOnClickListener(this);
        topFrame2.setOnClickListener(this);
        bottomFrame1.setOnClickListener(this);
        bottomFrame2.setOnClickListener(this);
        bottomFrame3.setOnClickListener(this);
        bottomFrame4.setOnClickListener(this);
        topFrame1.setOnFocusChangeListener(this);
        topFrame2.setOnFocusChangeListener(this);
        bottomFrame1.setOnFocusChangeListener(this);
        bottomFrame2.setOnFocusChangeListener(this);
        bottomFrame3.setOnFocusChangeListener(this);
        bottomFrame4.setOnFocusChangeListener(this);
    }

    /**
     * With no items this returns before the bottom row too, so a response alone draws nothing.
     * Both lists wrap by modulo: with two songs, the three frames show songs 0, 1, 0, and the
     * artist and name texts follow the same order.
     */
    private void refreshContent() {
        int size = items.size();
        if (size == 0) {
            return;
        }
        loadElementImage(topImage1, items.get(0 % size), largeWidth, largeHeight);
        loadElementImage(topImage2, items.get(1 % size), largeWidth, largeHeight);
        // The bottom row and its texts change only when the response has a non-empty data list;
        // otherwise they keep what they showed.
        if (response != null && response.getPb() != null && response.getPb().getDataList() != null && response.getPb().getDataList().size() > 0) {
            List<ResVo> resVoList = response.getPb().getDataList();
            int responseSize = resVoList.size();
            ResVo vo = resVoList.get(0 % responseSize);
            ResVo vo2 = resVoList.get(1 % responseSize);
            ResVo vo3 = resVoList.get(2 % responseSize);
            loadResImage(bottomImage1, vo, smallWidth, smallHeight);
            loadResImage(bottomImage2, vo2, smallWidth, smallHeight);
            loadResImage(bottomImage3, vo3, smallWidth, smallHeight);
            subtitleView.setText(vo.getArtistName());
            subtitle2View.setText(vo2.getArtistName());
            subtitle3View.setText(vo3.getArtistName());
            name1View.setText(vo.getName());
            name2View.setText(vo2.getName());
            name3View.setText(vo3.getName());
        }
    }

    /**
     * Skips elements without imageVA and leaves the view as it was. Otherwise loads imageVA at the
     * given size.
     */
    private void loadElementImage(final ImageView imageView, final ElementVo vo, int width, int height) {
        if (TextUtils.isEmpty(vo.getImageVA())) {
            return;
        }
        if (requestOptions == null) {
            requestOptions = ImageLoader.createOptions(true).placeholder(R.mipmap.img_default).error(R.mipmap.img_default)
                    .transform(new GlideRoundTransform(cornerRadius));
        }
        // Set to this call's size right before the load, so each image is requested at its own box
        // although the options object is shared.
        requestOptions = requestOptions.override(width, height);
        ImageLoader.loadWithOptions(vo.getImageVA(), imageView, requestOptions);
    }

    /**
     * Same flow as loadElementImage, using the song's image field.
     */
    private void loadResImage(final ImageView imageView, ResVo vo, int width, int height) {
        if (TextUtils.isEmpty(vo.getImage())) {
            return;
        }
        if (requestOptions == null) {
            requestOptions = ImageLoader.createOptions(true).placeholder(R.mipmap.img_default).error(R.mipmap.img_default)
                    .transform(new GlideRoundTransform(cornerRadius));
        }
        requestOptions = requestOptions.override(width, height);
        ImageLoader.loadWithOptions(vo.getImage(), imageView, requestOptions);
    }

    /**
     * The Context is needed only on the first call, to resolve the four dimension sizes. The title
     * is set after the content refresh.
     */
    public void bindSongs(Context context, List<ElementVo> items, NewSongResListResponse response, String title) {
        if (largeWidth <= 0) {
            largeWidth = (int) context.getResources().getDimension(R.dimen.width_852);
            largeHeight = (int) context.getResources().getDimension(R.dimen.height_341);
            smallWidth = (int) context.getResources().getDimension(R.dimen.width_412);
            smallHeight = (int) context.getResources().getDimension(R.dimen.height_234);
        }
        this.response = response;
        this.items.clear();
        this.items.addAll(items);
        refreshContent();
        titleView.setText(title);
    }

    /**
     * Replaces only the song list. Nothing is redrawn until bindSongs has supplied at least one
     * element.
     */
    public void bindResponse(NewSongResListResponse response) {
        this.response = response;
        refreshContent();
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * The navigator is built on first click from ActivityStack's current activity and reused
     * afterwards.
     */
    @Override
    public void onClick(View v) {
        if (navigator == null) {
            Activity currentActivity = ActivityStack.getInstance().getCurrentActivity();
            if (currentActivity != null) {
                navigator = new PageNavigator(currentActivity);
            }
        }

        // bottomFrame4 is matched by identity before the tag check, so its tag 5 never reaches the
        // position branches.
        if (v == bottomFrame4) {
            navigator.open(SongActivity.class);
        }else if (v.getTag() == null) {
            //标签为null.则点击无效
            return;
        } else if (items == null || items.size() <= 0) {
            return;
        }else {
            // Positions 0 and 1 open the wrapped item. Positions 2 to 4 play the new-song list
            // starting at 0 to 2, wrapped as the frames show them.
            int position = (int) v.getTag();
            // Example: with three items, position 1 opens item 1. With a two-song list, position 4
            // plays from (4 - 2) % 2 = 0, the song the third bottom frame shows.
            if (items != null && items.size() > 0 && position < 2) {
                ElementVo vo = items.get(position % items.size());
                navigator.skip(vo.getEleType(), vo.getEleValue(), vo.getResType());
            } else if (response != null && response.getPb() != null && response.getPb().
                    getDataList() != null && response.getPb().getDataList().size() > 0 && position < 5) {
                //单曲
                navigator.play(ConstantCommon.type_new_song, ConstantCommon.type_new_song, false, (position - 2) % response.getPb().getDataList().size());
            }

        }
    }

    /**
     * A focused frame is drawn above its siblings. For position 2 and up, the frame's song is
     * found with the same wrap as refreshContent. Only the three song frames update their name
     * scroll and badge.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            v.bringToFront();
        }
        ResVo vo = null;
        if (v.getTag() != null) {
            int position = (int) v.getTag();
            // Positions 0 and 1, or a missing or empty list, leave vo null, which hides the badge.
            if (position < 2 || response == null || response.getPb() == null || response.getPb().
                    getDataList() == null || response.getPb().getDataList().isEmpty()) {
            } else {
                List<ResVo> resVoList = response.getPb().getDataList();
                int responseSize = resVoList.size();
                vo = resVoList.get((position - 2) % responseSize);
            }
        }

        if (bottomFrame1 == v) {
            name1View.setMyFocus(hasFocus);
            updateKlaok(vo == null ? null : vo, klaokView1, hasFocus);
        } else if (bottomFrame2 == v) {
            name2View.setMyFocus(hasFocus);
            updateKlaok(vo == null ? null : vo, klaokView2, hasFocus);
        } else if (bottomFrame3 == v) {
            name3View.setMyFocus(hasFocus);
            updateKlaok(vo == null ? null : vo, klaokView3, hasFocus);
        }
        // Every frame reports here, including the top frames and bottomFrame4. The index is read
        // after bringToFront may have reordered the parent's children.
        listener.onItemFocusChanged(5, v, hasFocus, rootView.indexOfChild(v));
    }

    /**
     * The badge shows only while the frame has focus and the song's klok flag is 1. Blur or a null
     * song sets it to GONE.
     */
    private void updateKlaok(ResVo resVo, View klaokView, boolean hasFocus) {
        if (hasFocus) {
            int vis = resVo != null && resVo.getKlok() == 1 ? View.VISIBLE : View.GONE;
            klaokView.setVisibility(vis);
        } else {
            klaokView.setVisibility(View.GONE);
        }
    }
}
