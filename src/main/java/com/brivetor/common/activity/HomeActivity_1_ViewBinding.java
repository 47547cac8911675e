/*
 * Binds six views of HomeActivity_1 into its fields and nulls them on unbind. Two RelativeLayouts,
 * the horizontal scroll view and the focus-highlight MainUpView from the androidtvwidget library,
 * and two ImageView buttons are looked up by id under the given root. Each lookup throws if the id
 * is missing or the view is of another class, so the layout must contain all six.
 */
package com.brivetor.common.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivetor.common.R;
import com.open.androidtvwidget.view.MainUpView;
import com.open.androidtvwidget.view.SmoothHorizontalScrollView;

public class HomeActivity_1_ViewBinding implements Unbinder {
  /**
   * Null after unbind. That null is the guard against a repeated unbind.
   */
  private HomeActivity_1 target;

  @UiThread
  public HomeActivity_1_ViewBinding(HomeActivity_1 target) {
    // Searches under the window's decor view, so setContentView must have run before this binding
    // is made.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeActivity_1_ViewBinding(HomeActivity_1 target, View source) {
    this.target = target;

    // The field name differs from the id here: mainLay is bound to R.id.main.
    target.mainLay = Utils.findRequiredViewAsType(source, R.id.main, "field 'mainLay'", RelativeLayout.class);
    target.rMainLay = Utils.findRequiredViewAsType(source, R.id.r_main_lay, "field 'rMainLay'", RelativeLayout.class);
    target.hscrollView = Utils.findRequiredViewAsType(source, R.id.hscroll_view, "field 'hscrollView'", SmoothHorizontalScrollView.class);
    target.homeMainUpView = Utils.findRequiredViewAsType(source, R.id.home_mainUpView, "field 'homeMainUpView'", MainUpView.class);
    target.btMember = Utils.findRequiredViewAsType(source, R.id.bt_member, "field 'btMember'", ImageView.class);
    target.btSearch = Utils.findRequiredViewAsType(source, R.id.bt_search, "field 'btSearch'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeActivity_1 target = this.target;
    // A second unbind throws IllegalStateException instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled so the activity no longer holds these views after unbind.
    target.mainLay = null;
    target.rMainLay = null;
    target.hscrollView = null;
    target.homeMainUpView = null;
    target.btMember = null;
    target.btSearch = null;
  }
}
