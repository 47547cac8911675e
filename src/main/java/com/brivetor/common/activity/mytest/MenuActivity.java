/*
 * Sets up a screen with four buttons and a RecyclerView, registering this activity as the click
 * listener of each button so that onClick can tell them apart by view id.
 */
package com.brivetor.common.activity.mytest;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.brivetor.common.R;
import com.brivetor.common.base.BaseActivity;

public class MenuActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The fields button1 to button4 hold the views with ids button6 to button9, so onClick
     * compares ids, not field names.
     */
    private Button button1;
    private Button button2;
    private Button button3;
    private Button button4;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_recyc_menu);

        bindViews();
    }

    private void bindViews() {
        button1 = (Button) findViewById(R.id.button6);
        button1.setOnClickListener(this);

        button2 = (Button) findViewById(R.id.button7);
        button2.setOnClickListener(this);

        button3 = (Button) findViewById(R.id.button8);
        button3.setOnClickListener(this);

        button4 = (Button) findViewById(R.id.button9);
        button4.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    @Override
    public void onClick(View v) {

        // Dispatch uses the clicked view's id, which matches the ids bound in bindViews.
        int viewId = v.getId();

        if (viewId == R.id.button6) {

        } else if (viewId == R.id.button7) {

        } else if (viewId == R.id.button8) {

        } else if (viewId == R.id.button9) {

        }
    }
}
