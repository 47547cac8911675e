/*
 * Shows the message layout and adds no other behavior.
 */
package com.brivetor.common.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.brivetor.common.R;

public class MessageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
    }
}
