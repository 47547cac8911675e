/*
 * Binds PagingActivity's root RelativeLayout and its FancyCoverFlow by id into the activity's
 * fields, and nulls both on unbind. Both lookups throw if a view is missing or has another class.
 * unbind works once, and a second call throws IllegalStateException.
 */
package com.brivetor.common.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivetor.common.R;
import com.brivetor.common.view.fancy.FancyCoverFlow;

public class PagingActivity_ViewBinding implements Unbinder {
  private PagingActivity target;

  @UiThread
  public PagingActivity_ViewBinding(PagingActivity target) {
    // Uses the window's decor view, so the content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PagingActivity_ViewBinding(PagingActivity target, View source) {
    this.target = target;

    target.rlMain = Utils.findRequiredViewAsType(source, R.id.rl_main, "field 'rlMain'", RelativeLayout.class);
    target.fancyCoverFlow = Utils.findRequiredViewAsType(source, R.id.fancyCoverFlow, "field 'fancyCoverFlow'", FancyCoverFlow.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PagingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlMain = null;
    target.fancyCoverFlow = null;
  }
}
