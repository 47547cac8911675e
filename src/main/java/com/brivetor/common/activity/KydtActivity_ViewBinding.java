/*
 * Binds KydtActivity's view fields to views in its layout by id and clears them again. The
 * one-argument constructor searches the window's decor view; the two-argument one looks each id up
 * in the given source view. unbind nulls every bound field and the stored target, so each binding
 * can be cleared only once.
 */
package com.brivetor.common.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivetor.common.R;
import com.brivetor.lib_view.fancycoverflow.FancyCoverFlow;
import com.brivetor.lib_view.text.ScTextview;

public class KydtActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind, then null.
     */
    private KydtActivity target;


    @UiThread
    public KydtActivity_ViewBinding(KydtActivity target) {
        // Searches the whole window's decor view, so the activity's content view must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public KydtActivity_ViewBinding(KydtActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view is of another type; the quoted
        // string names the field in that error.
        target.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'ivBg'", ImageView.class);
        target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
        target.fancyCoverFlow = Utils.findRequiredViewAsType(source, R.id.fancyCoverFlow, "field 'fancyCoverFlow'", FancyCoverFlow.class);
        target.btUp = Utils.findRequiredViewAsType(source, R.id.bt_up, "field 'btUp'", Button.class);
        target.btPlay = Utils.findRequiredViewAsType(source, R.id.bt_play, "field 'btPlay'", Button.class);
        target.btNext = Utils.findRequiredViewAsType(source, R.id.bt_next, "field 'btNext'", Button.class);
        target.tvShowtime = Utils.findRequiredViewAsType(source, R.id.tv_showtime, "field 'tvShowtime'", TextView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.sc_tv_name, "field 'tvName'", ScTextview.class);
        target.ivGif = Utils.findRequiredViewAsType(source, R.id.iv_gif, "field 'ivGif'", ImageView.class);
        target.btFollowShow = Utils.findRequiredViewAsType(source, R.id.bt_follow_show, "field 'btFollowShow'", Button.class);
        target.llControl = Utils.findRequiredViewAsType(source, R.id.ll_control, "field 'llControl'", LinearLayout.class);
        target.btnFollowPlay = Utils.findRequiredViewAsType(source, R.id.btn_follow_play, "field 'btnFollowPlay'", Button.class);
        target.btnFollowCollect = Utils.findRequiredViewAsType(source, R.id.btn_follow_collect, "field 'btnFollowCollect'", Button.class);
        target.btnFollowSearch = Utils.findRequiredViewAsType(source, R.id.btn_follow_search, "field 'btnFollowSearch'", Button.class);
        target.llFollow = Utils.findRequiredViewAsType(source, R.id.ll_follow, "field 'llFollow'", LinearLayout.class);
    }
    @Override
    @CallSuper
    public void unbind() {
        KydtActivity target = this.target;
        // A second call throws, because the first call has already cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the activity's references to the bound views.
        target.ivBg = null;
        target.logo = null;
        target.fancyCoverFlow = null;
        target.btUp = null;
        target.btPlay = null;
        target.btNext = null;
        target.tvShowtime = null;
        target.tvName = null;
        target.ivGif = null;
        target.btFollowShow = null;
        target.llControl = null;
        target.btnFollowPlay = null;
        target.btnFollowCollect = null;
        target.btnFollowSearch = null;
        target.llFollow = null;
    }
}
