/*
 * Binds views in a Butter Knife style for PointSearchActivity: the constructor looks up six views
 * by ID and assigns them to the activity's fields, and unbind nulls them again. The one-argument
 * constructor searches the window's decor view. A binding can be cleared only once, because a
 * second unbind throws.
 */
package com.brivetor.common.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivetor.common.R;
import com.open.androidtvwidget.keyboard.SkbContainer;
import com.open.androidtvwidget.view.GridViewTV;
import com.open.androidtvwidget.view.MainUpView;

public class PointSearchActivity_ViewBinding implements Unbinder {
  private PointSearchActivity target;

  @UiThread
  public PointSearchActivity_ViewBinding(PointSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PointSearchActivity_ViewBinding(PointSearchActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing view or a view of another type fails here, at bind time.
    target.tvEdit = Utils.findRequiredViewAsType(source, R.id.tv_edit, "field 'tvEdit'", TextView.class);
    target.tvResType = Utils.findRequiredViewAsType(source, R.id.tv_resType, "field 'tvResType'", TextView.class);
    target.skbContainer = Utils.findRequiredViewAsType(source, R.id.skbContainer, "field 'skbContainer'", SkbContainer.class);
    target.gvSearchSinger = Utils.findRequiredViewAsType(source, R.id.gv_search_singer, "field 'gvSearchSinger'", GridViewTV.class);
    target.lvSearchSongList = Utils.findRequiredViewAsType(source, R.id.lv_search_song_list, "field 'lvSearchSongList'", ListView.class);
    target.mainUpView1 = Utils.findRequiredViewAsType(source, R.id.mainUpView1, "field 'mainUpView1'", MainUpView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PointSearchActivity target = this.target;
    // target is nulled on the first unbind, so a second call throws IllegalStateException instead
    // of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvEdit = null;
    target.tvResType = null;
    target.skbContainer = null;
    target.gvSearchSinger = null;
    target.lvSearchSongList = null;
    target.mainUpView1 = null;
  }
}
