/*
 * Fills the activity's view fields by looking up each id under a root view with
 * findRequiredViewAsType, and sets them back to null on unbind. That lookup fails when a view is
 * missing or has another type.
 */
package com.brivetor.common.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivetor.common.R;

public class PersonageSingerSongActivity2_ViewBinding implements Unbinder {
  private PersonageSingerSongActivity2 target;

  @UiThread
  public PersonageSingerSongActivity2_ViewBinding(PersonageSingerSongActivity2 target) {
    // Uses the window's decor view as the root for the lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonageSingerSongActivity2_ViewBinding(PersonageSingerSongActivity2 target, View source) {
    this.target = target;

    target.singerImage = Utils.findRequiredViewAsType(source, R.id.singer_image, "field 'singerImage'", ImageView.class);
    target.tvSingerName = Utils.findRequiredViewAsType(source, R.id.tv_singer_name, "field 'tvSingerName'", TextView.class);
    target.tvSingerSongTop = Utils.findRequiredViewAsType(source, R.id.tv_singer_song_top, "field 'tvSingerSongTop'", TextView.class);
    target.tvNoneRes = Utils.findRequiredViewAsType(source, R.id.tv_none_res, "field 'tvNoneRes'", TextView.class);
    target.lvSongList = Utils.findRequiredViewAsType(source, R.id.lv_song_list, "field 'lvSongList'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonageSingerSongActivity2 target = this.target;
    // unbind works once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.singerImage = null;
    target.tvSingerName = null;
    target.tvSingerSongTop = null;
    target.tvNoneRes = null;
    target.lvSongList = null;
  }
}
