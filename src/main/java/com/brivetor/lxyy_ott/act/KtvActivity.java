/*
 * Full-screen host for the karaoke player: it inflates a single fragment container, supplies no
 * background drawable, and places a KtvPlayFragment built from the launching intent's extras.
 */
package com.brivetor.lxyy_ott.act;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.brivetor.common.base.BaseActivity;
import com.brivetor.lxyy_ott.R;
import com.brivetor.videoplay.karaok.KtvPlayFragment;

public class KtvActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_fragment);
        initLogo();
    }
    @Override
    protected void initLogo(){
        super.initLogo();
        // onCreate calls initLogo after setContentView, so the fragment container already exists
        // here.
        replaceFragment(R.id.fragment,KtvPlayFragment.newInstance(getIntent().getExtras()),KtvPlayFragment.TAG);
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return null;
    }

}
