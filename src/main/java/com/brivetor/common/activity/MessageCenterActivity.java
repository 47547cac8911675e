/*
 * Shows the message-center layout on top of BaseActivity and adds nothing else.
 */
package com.brivetor.common.activity;

import android.os.Bundle;

import com.brivetor.common.R;
import com.brivetor.common.base.BaseActivity;

public class MessageCenterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
    }
}
