/*
 * Looks up twelve views of a KuroKHouseActivity's layout by id and stores them in its fields: five
 * images, five tiles, the main layout and the focus view. unbind clears those fields and may be
 * called only once per binding.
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
import com.open.androidtvwidget.view.ReflectItemView;

public class KuroKHouseActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null marks the bindings as cleared.
   */
  private KuroKHouseActivity target;

  @UiThread
  public KuroKHouseActivity_ViewBinding(KuroKHouseActivity target) {
    // Uses the window's decor view as the search root, so the content view has to be set before
    // this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public KuroKHouseActivity_ViewBinding(KuroKHouseActivity target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or the view has another class, naming the field in
    // the message.
    target.iv1 = Utils.findRequiredViewAsType(source, R.id.iv_1, "field 'iv1'", ImageView.class);
    target.iv2 = Utils.findRequiredViewAsType(source, R.id.iv_2, "field 'iv2'", ImageView.class);
    target.iv3 = Utils.findRequiredViewAsType(source, R.id.iv_3, "field 'iv3'", ImageView.class);
    target.iv4 = Utils.findRequiredViewAsType(source, R.id.iv_4, "field 'iv4'", ImageView.class);
    target.iv5 = Utils.findRequiredViewAsType(source, R.id.iv_5, "field 'iv5'", ImageView.class);
    target.item1 = Utils.findRequiredViewAsType(source, R.id.item_1, "field 'item1'", ReflectItemView.class);
    target.item2 = Utils.findRequiredViewAsType(source, R.id.item_2, "field 'item2'", ReflectItemView.class);
    target.item3 = Utils.findRequiredViewAsType(source, R.id.item_3, "field 'item3'", ReflectItemView.class);
    target.item4 = Utils.findRequiredViewAsType(source, R.id.item_4, "field 'item4'", ReflectItemView.class);
    target.item5 = Utils.findRequiredViewAsType(source, R.id.item_5, "field 'item5'", ReflectItemView.class);
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.mainLayout, "field 'mainLayout'", RelativeLayout.class);
    target.khMainUpView = Utils.findRequiredViewAsType(source, R.id.kh_MainUpView, "field 'khMainUpView'", MainUpView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    KuroKHouseActivity target = this.target;
    // Guards against a second unbind touching fields of an activity this binding no longer owns.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound view so the activity's fields no longer hold them after unbinding.
    target.iv1 = null;
    target.iv2 = null;
    target.iv3 = null;
    target.iv4 = null;
    target.iv5 = null;
    target.item1 = null;
    target.item2 = null;
    target.item3 = null;
    target.item4 = null;
    target.item5 = null;
    target.mainLayout = null;
    target.khMainUpView = null;
  }
}
