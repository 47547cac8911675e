/*
 * Two-button screen whose focus listeners make the focused button wider, give it a highlight
 * background, and record which of the two was focused last.
 */
package com.brivetor.common.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.brivetor.common.R;
import com.brivetor.common.base.BaseActivity;

public class SongHistoryActivity extends BaseActivity {

    private static int FOCUS_SHARE = 0x00;
    private static int FOCUS_SONG = 0x01;
    /**
     * Static, so the last focused button is shared by every instance of this screen and kept for
     * as long as the process lives.
     */
    private static int focusedButton = FOCUS_SHARE;

    private Button shareButton;
    private Button songButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_history);
        shareButton = (Button) findView(R.id.btn_share);
        songButton = (Button) findView(R.id.btn_song);
        setupFocusListeners();
    }

    private void setupFocusListeners() {
        shareButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus the button widens to 1.2 times over 100 ms and switches to
                // btn_shape_confirm; losing focus reverses both, so only the focused button stands
                // out.
                if(hasFocus){
                    focusedButton = FOCUS_SHARE;
                    shareButton.animate().scaleX(1.2f).setDuration(100).start();
                    shareButton.setBackgroundResource(R.drawable.btn_shape_confirm);
                } else {
                    shareButton.animate().scaleX(1.0f).setDuration(100).start();
                    shareButton.setBackgroundResource(R.drawable.bg_song_friends);
                }
            }
        });
        songButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The song button follows the same focus handling as the share button and records
                // FOCUS_SONG.
                if(hasFocus){
                    focusedButton = FOCUS_SONG;
                    songButton.animate().scaleX(1.2f).setDuration(100).start();
                    songButton.setBackgroundResource(R.drawable.btn_shape_confirm);
                } else {
                    songButton.animate().scaleX(1.0f).setDuration(100).start();
                    songButton.setBackgroundResource(R.drawable.bg_song_friends);
                }
            }
        });
    }
}
