/*
 * Binds the three views AlreadyPointSongActivity needs from its layout into that activity's
 * fields, and nulls them again on unbind. The one-argument constructor searches the window's decor
 * view, and the two-argument one searches any given root. Each lookup throws at once if the id is
 * absent or the view has another type.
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
import com.brivetor.common.view.ProgressImage;

public class AlreadyPointSongActivity_ViewBinding implements Unbinder {
  /**
   * Kept until unbind. It is null afterwards, which is how a second unbind is detected.
   */
  private AlreadyPointSongActivity target;

  @UiThread
  public AlreadyPointSongActivity_ViewBinding(AlreadyPointSongActivity target) {
    // The decor view is the window's root, so the content view must already be set when this runs,
    // or the lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AlreadyPointSongActivity_ViewBinding(AlreadyPointSongActivity target, View source) {
    this.target = target;

    // The quoted string names the field in the exception message when the view is missing or has
    // the wrong class.
    target.tvResvoCount = Utils.findRequiredViewAsType(source, R.id.tv_resvo_count, "field 'tvResvoCount'", TextView.class);
    target.lvPointSong = Utils.findRequiredViewAsType(source, R.id.lv_point_song, "field 'lvPointSong'", ListView.class);
    target.progressImage = Utils.findRequiredViewAsType(source, R.id.progressImage, "field 'progressImage'", ProgressImage.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlreadyPointSongActivity target = this.target;
    // Unbinding is allowed once. A second call finds target null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvResvoCount = null;
    target.lvPointSong = null;
    target.progressImage = null;
  }
}
