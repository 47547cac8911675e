/*
 * Looks up twelve views of a HomeActivity_test screen by resource id and stores each one directly
 * into the matching field of the activity, then clears those fields again on unbind. The
 * one-argument constructor searches from the window's decor view, so it must run after the
 * activity's content view is set; the two-argument form takes any root view. The activity
 * reference is the only state kept here, and it decides whether unbind may still run.
 */
package com.brivetor.common.activity.mytest;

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

public class HomeActivity_test_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; null afterwards marks the binding as already cleared.
   */
  private HomeActivity_test activity;

  @UiThread
  public HomeActivity_test_ViewBinding(HomeActivity_test activity) {
    // The decor view is the top of the window's view tree, so every view in the content layout can
    // be reached from it.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public HomeActivity_test_ViewBinding(HomeActivity_test activity, View source) {
    this.activity = activity;

    // Each lookup searches under source for the id and casts the view to the given class; the
    // quoted text names the field in the error raised when the view is absent or of another type,
    // so a layout missing any of these ids stops construction.
    activity.btMember = Utils.findRequiredViewAsType(source, R.id.bt_member, "field 'btMember'", ImageButton.class);
    activity.btCollect = Utils.findRequiredViewAsType(source, R.id.bt_collect, "field 'btCollect'", ImageButton.class);
    activity.btSearch = Utils.findRequiredViewAsType(source, R.id.bt_search, "field 'btSearch'", ImageButton.class);
    activity.surfaceView = Utils.findRequiredViewAsType(source, R.id.sv_small_video, "field 'surfaceView'", SurfaceView.class);
    activity.rlSmallVideo = Utils.findRequiredViewAsType(source, R.id.rl_small_video, "field 'rlSmallVideo'", RelativeLayout.class);
    activity.rlViewpager = Utils.findRequiredViewAsType(source, R.id.rl_viewpager, "field 'rlViewpager'", RelativeLayout.class);
    activity.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", ChildViewPager.class);
    activity.llIndex = Utils.findRequiredViewAsType(source, R.id.ll_index, "field 'llIndex'", LinearLayout.class);
    activity.rlvHome = Utils.findRequiredViewAsType(source, R.id.rlv_home, "field 'rlvHome'", RecyclerViewTV.class);
    activity.ivLeft = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'ivLeft'", ImageView.class);
    activity.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    activity.homeMainUpView = Utils.findRequiredViewAsType(source, R.id.home_mainUpView, "field 'homeMainUpView'", MainUpView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local before the field is nulled so the activity's fields can still be cleared
    // below.
    HomeActivity_test activity = this.activity;
    // A second unbind finds null here and throws instead of silently doing nothing.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    // Dropping every view reference lets the view tree be released even while the activity object
    // is still held.
    activity.btMember = null;
    activity.btCollect = null;
    activity.btSearch = null;
    activity.surfaceView = null;
    activity.rlSmallVideo = null;
    activity.rlViewpager = null;
    activity.banner = null;
    activity.llIndex = null;
    activity.rlvHome = null;
    activity.ivLeft = null;
    activity.ivRight = null;
    activity.homeMainUpView = null;
  }
}
