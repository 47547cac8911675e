/*
 * Full-screen player host that uses the intent's accompany flag to choose between the karaoke
 * fragment and the regular video fragment. Both are built from the same extras bundle and placed
 * into one container.
 */
package com.brivetor.lxyy_ott.act;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.brivetor.common.base.BaseActivity;
import com.brivetor.library_player.constant.ExtraKeys;
import com.brivetor.lxyy_ott.R;
import com.brivetor.videoplay.VideoPlayFragment;
import com.brivetor.videoplay.karaok.KtvPlayFragment;

public class VideoActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_fragment);
        initLogo();
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return null;
    }

    @Override
    protected void initLogo() {
        super.initLogo();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // getBooleanExtra defaults to false when the extra is absent, so regular video is the
        // fallback.
        if (intent.getBooleanExtra(ExtraKeys.accompanyKey, false)) {
            // Both branches register their fragment under VideoPlayFragment.TAG.
            replaceFragment(R.id.fragment, KtvPlayFragment.newInstance(bundle), VideoPlayFragment.TAG);
        } else {
            replaceFragment(R.id.fragment, VideoPlayFragment.newInstance(bundle), VideoPlayFragment.TAG);
        }

    }

}
