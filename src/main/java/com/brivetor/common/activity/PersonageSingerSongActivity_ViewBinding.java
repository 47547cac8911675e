/*
 * Binds the singer screen's image, three TextViews and song ListView into
 * PersonageSingerSongActivity's fields, then nulls them on unbind. Lookups run under the decor
 * view or a given root, and each throws if its id is absent or the view is of another class. After
 * unbind, target is null and a second unbind throws IllegalStateException.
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

public class PersonageSingerSongActivity_ViewBinding implements Unbinder {
  private PersonageSingerSongActivity target;

  @UiThread
  public PersonageSingerSongActivity_ViewBinding(PersonageSingerSongActivity target) {
    // The content view must already be set, since every view is searched for under the decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonageSingerSongActivity_ViewBinding(PersonageSingerSongActivity target, View source) {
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
    PersonageSingerSongActivity target = this.target;
    // The null target marks a binding already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.singerImage = null;
    target.tvSingerName = null;
    target.tvSingerSongTop = null;
    target.tvNoneRes = null;
    target.lvSongList = null;
  }
}
