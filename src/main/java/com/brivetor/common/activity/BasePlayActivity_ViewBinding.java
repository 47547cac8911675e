/*
 * Binds the views of a BasePlayActivity layout to the activity's fields, and later clears them.
 * Either constructor looks up each required view id under a root view, checks the view's type and
 * writes it into the matching activity field. unbind then nulls those same fields. The
 * one-argument constructor uses the window's decor view as the root, so it must run after the
 * activity's content view is set. Construction must come before unbind, and unbind may run only
 * once.
 */
package com.brivetor.common.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivetor.common.R;
import com.brivetor.lib_view.text.ScTextview;

public class BasePlayActivity_ViewBinding implements Unbinder {
  /**
   * This is the activity whose fields were filled. unbind sets it to null, and that is how a
   * second unbind is detected.
   */
  private BasePlayActivity target;

  @UiThread
  public BasePlayActivity_ViewBinding(BasePlayActivity target) {
    // The whole window's decor view is the search root, so any view in the activity's content
    // hierarchy can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BasePlayActivity_ViewBinding(BasePlayActivity target, View source) {
    // Stored before the lookups so that unbind can reach the same activity later.
    this.target = target;

    // Each lookup throws if the id is missing under source or the view has another type, and the
    // quoted field name goes into that error. Because the lookups run in order, a failure partway
    // through leaves the earlier fields assigned.
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.frameLayout, "field 'frameLayout'", FrameLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.ivPlayIcon = Utils.findRequiredViewAsType(source, R.id.iv_play_icon, "field 'ivPlayIcon'", ImageView.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
    target.ivLeft = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'ivLeft'", ImageView.class);
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    target.tvCur = Utils.findRequiredViewAsType(source, R.id.tv_cur, "field 'tvCur'", TextView.class);
    target.upImageView = Utils.findRequiredViewAsType(source, R.id.iv_up, "field 'upImageView'", ImageView.class);
    target.playImageView = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'playImageView'", ImageView.class);
    target.nextImageView = Utils.findRequiredViewAsType(source, R.id.iv_next, "field 'nextImageView'", ImageView.class);
    target.tvShowtime = Utils.findRequiredViewAsType(source, R.id.tv_showtime, "field 'tvShowtime'", TextView.class);
    // This lookup expects the library's ScTextview type rather than a plain TextView, so the
    // layout must use that view class for this id.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.sc_tv_name, "field 'tvName'", ScTextview.class);
    target.vocalTractImageView = Utils.findRequiredViewAsType(source, R.id.iv_vocal_tract, "field 'vocalTractImageView'", ImageView.class);
    target.circulationImageView = Utils.findRequiredViewAsType(source, R.id.iv_circulation, "field 'circulationImageView'", ImageView.class);
    target.starImageView = Utils.findRequiredViewAsType(source, R.id.iv_star, "field 'starImageView'", ImageView.class);
    target.lrcImageView = Utils.findRequiredViewAsType(source, R.id.iv_lrc, "field 'lrcImageView'", ImageView.class);
    target.plyerlvImageView = Utils.findRequiredViewAsType(source, R.id.iv_plyerlv, "field 'plyerlvImageView'", ImageView.class);
    target.followShowImageView = Utils.findRequiredViewAsType(source, R.id.iv_follow_show, "field 'followShowImageView'", ImageView.class);
    target.llControl = Utils.findRequiredViewAsType(source, R.id.ll_control, "field 'llControl'", LinearLayout.class);
    target.llLv = Utils.findRequiredViewAsType(source, R.id.ll_lv, "field 'llLv'", LinearLayout.class);
    target.seekbar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'seekbar'", SeekBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read and cleared before any field is touched. A second call therefore hits the
    // null check and throws instead of nulling the fields twice.
    BasePlayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every view reference lets the activity's views be collected even if this binding
    // object is kept.
    target.frameLayout = null;
    target.progressBar = null;
    target.ivPlayIcon = null;
    target.lv = null;
    target.ivLeft = null;
    target.ivRight = null;
    target.tvCur = null;
    target.upImageView = null;
    target.playImageView = null;
    target.nextImageView = null;
    target.tvShowtime = null;
    target.tvName = null;
    target.vocalTractImageView = null;
    target.circulationImageView = null;
    target.starImageView = null;
    target.lrcImageView = null;
    target.plyerlvImageView = null;
    target.followShowImageView = null;
    target.llControl = null;
    target.llLv = null;
    target.seekbar = null;
  }
}
