/*
 * Runs a panel with two 0–100 seek bars and a help button. yVolume and bVolume are read lazily
 * from preferences under "volumeY" and "volumeB" (default 100) and shown on the bars. A progress
 * change from either bar updates the matching field and label and posts an
 * OptMediaEvent("updateProgress") with index 1 or 2 and the new value. D-pad left and right step a
 * focused bar by 10, and saveVolumes writes the fields back. The help button hides the panel and
 * posts a CollectEvent asking for the splash view.
 */
package com.brivetor.videoplay.karaok.picksong;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivetor.util.PreferenceUtil;
import com.brivetor.libvideoplay.R;
import com.brivetor.videoplay.karaok.event.CollectEvent;
import com.brivetor.videoplay.karaok.event.OptMediaEvent;

import org.greenrobot.eventbus.EventBus;

public class VolumeController implements View.OnClickListener, View.OnKeyListener, SeekBar.OnSeekBarChangeListener {
    Context context;
    View rootView;
    SeekBar yBar;
    SeekBar bBar;
    TextView yText;
    TextView bText;
    Button helpButton;

    /**
     * -1 marks a value not yet loaded. loadVolumes reads preferences only while either field is
     * negative, and after that it returns the in-memory values.
     */
    private int yVolume = -1;
    private int bVolume = -1;

    public VolumeController(Context context, ViewGroup parent) {
        this.context = context;
        initViews(parent);
        // setProgress fires onProgressChanged when the value changes, so construction can already
        // post updateProgress events.
        refreshViews();
    }

    public View getView() {
        return this.rootView;
    }

    /**
     * 加载布局并绑定控件
     */
    public void initViews(ViewGroup parent) {
        rootView = LayoutInflater.from(context).inflate(R.layout.view_volume_controller, parent, false);
        yBar = rootView.findViewById(R.id.seek_bar_1);
        bBar = rootView.findViewById(R.id.seek_bar_2);
        yText = rootView.findViewById(R.id.text_progress_1);
        bText = rootView.findViewById(R.id.text_progress_2);
        helpButton = rootView.findViewById(R.id.bt_help);
        yBar.setOnKeyListener(this);
        bBar.setOnKeyListener(this);
        yBar.setOnSeekBarChangeListener(this);
        bBar.setOnSeekBarChangeListener(this);
        helpButton.setOnClickListener(this);
    }

    public float[] loadVolumes() {

        if (yVolume < 0 || bVolume < 0) {
            yVolume = PreferenceUtil.getInt(context, "volumeY", 100);
            bVolume = PreferenceUtil.getInt(context, "volumeB", 100);
        }

        // Converts to player gain: a stored 80 becomes 0.8f.
        return new float[]{yVolume / 100f, bVolume / 100f};
    }

    public void refreshViews() {
        loadVolumes();
        // A stored value outside 0..100 is not shown, and that bar keeps its layout value.
        if (yVolume >= 0 && yVolume <= 100) {
            yBar.setProgress(yVolume);
            yText.setText(yVolume + "");
        }
        if (bVolume >= 0 && bVolume <= 100) {

            bBar.setProgress(bVolume);
            bText.setText(bVolume + "");
        }
    }

    public void saveVolumes() {
        Log.e("VolumeController", "saveVolumeYb: volumeY = " + yVolume + ", volumeB = " + bVolume);
        PreferenceUtil.putInt(context, "volumeY", yVolume);
        PreferenceUtil.putInt(context, "volumeB", bVolume);
    }

    @Override
    public void onClick(View v) {
        rootView.setVisibility(View.GONE);
        CollectEvent collectEvent = new CollectEvent();
        collectEvent.action = "show_splash_view";
        EventBus.getDefault().post(collectEvent);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                // Steps of 10 rely on SeekBar clamping: from 5, the target -5 becomes 0, and from
                // 95, the target 105 becomes max. At either end the key is not consumed, so focus
                // can move off the bar.
                if (v == yBar && yBar.getProgress() > 0) {
                    int progress = yBar.getProgress() - 10;
                    yBar.setProgress(progress);
                    return true;
                } else if (v == bBar && bBar.getProgress() > 0) {
                    int progress = bBar.getProgress() - 10;
                    bBar.setProgress(progress);
                    return true;
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (v == yBar && yBar.getProgress() < yBar.getMax()) {
                    int progress = yBar.getProgress() + 10;
                    yBar.setProgress(progress);
                    return true;
                } else if (v == bBar && bBar.getProgress() < bBar.getMax()) {
                    int progress = bBar.getProgress() + 10;
                    bBar.setProgress(progress);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        if (seekBar == yBar) {
            yText.setText(i + "");
            yVolume = i;
        } else if (seekBar == bBar) {
            bText.setText(i + "");
            bVolume = i;
        }
        OptMediaEvent event = new OptMediaEvent("updateProgress");
        if (seekBar == yBar) {
            // index 1 is the first slider, 2 the second. A change from any other SeekBar
            // still posts, with index unset.
            event.index = 1;
        } else if (seekBar == bBar) {
            event.index = 2;
        }
        event.progress = i;
        EventBus.getDefault().post(event);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

}
