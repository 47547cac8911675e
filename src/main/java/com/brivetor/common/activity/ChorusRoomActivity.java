/*
 * Shows the chorus room layout. Tapping its test image opens a ChorusDialog of type 0 anchored at
 * the tapped view.
 */
package com.brivetor.common.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.brivetor.common.R;
import com.brivetor.common.base.BaseActivity;
import com.brivetor.common.view.ChorusDialog;

public class ChorusRoomActivity extends BaseActivity implements View.OnClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chorus_room);
        ImageView itemView = findView(R.id.test);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A new dialog is built for every click and positioned relative to the clicked view v.
        ChorusDialog chorusDialog = new ChorusDialog(this);
        chorusDialog.setType(0);
        if (!chorusDialog.isShowing()) {
            chorusDialog.showAt(v);
        } else {
            chorusDialog.dismiss();
        }
    }
}
