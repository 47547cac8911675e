/*
 * Looks up twelve views of a HomeActivity's layout by id and stores them in the activity's fields,
 * then clears them again in unbind. The constructors fill every field at once, and unbind nulls
 * the same fields in the same order. A binding object can be unbound once; the stored target
 * doubles as the flag that records this.
 */
package com.brivetor.common.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivetor.common.R;
import com.brivetor.common.view.ChildViewPager;
import com.open.androidtvwidget.leanback.recycle.RecyclerViewTV;
import com.open.androidtvwidget.view.MainUpView;

public class HomeActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null here means the bindings were already cleared.
   */
  private HomeActivity target;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target) {
    // Searches the window's decor view, so the activity's content view must already be set, or the
    // required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view is not of the given class;
    // the quoted field name appears in that error message.
    target.btMember = Utils.findRequiredViewAsType(source, R.id.bt_member, "field 'btMember'", ImageButton.class);
    target.btCollect = Utils.findRequiredViewAsType(source, R.id.bt_collect, "field 'btCollect'", ImageButton.class);
    target.btSearch = Utils.findRequiredViewAsType(source, R.id.bt_search, "field 'btSearch'", ImageButton.class);
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.sv_small_video, "field 'surfaceView'", SurfaceView.class);
    target.rlSmallVideo = Utils.findRequiredViewAsType(source, R.id.rl_small_video, "field 'rlSmallVideo'", RelativeLayout.class);
    target.rlViewpager = Utils.findRequiredViewAsType(source, R.id.rl_viewpager, "field 'rlViewpager'", RelativeLayout.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", ChildViewPager.class);
    target.llIndex = Utils.findRequiredViewAsType(source, R.id.ll_index, "field 'llIndex'", LinearLayout.class);
    target.rlvHome = Utils.findRequiredViewAsType(source, R.id.rlv_home, "field 'rlvHome'", RecyclerViewTV.class);
    target.ivLeft = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'ivLeft'", ImageView.class);
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    target.homeMainUpView = Utils.findRequiredViewAsType(source, R.id.home_mainUpView, "field 'homeMainUpView'", MainUpView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeActivity target = this.target;
    // A second unbind fails loudly instead of nulling an activity's fields that no longer belong
    // to this binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping each view reference keeps the views from being held through the activity's fields
    // after unbinding.
    target.btMember = null;
    target.btCollect = null;
    target.btSearch = null;
    target.surfaceView = null;
    target.rlSmallVideo = null;
    target.rlViewpager = null;
    target.banner = null;
    target.llIndex = null;
    target.rlvHome = null;
    target.ivLeft = null;
    target.ivRight = null;
    target.homeMainUpView = null;
  }
}
