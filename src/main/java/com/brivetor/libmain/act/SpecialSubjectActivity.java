/*
 * Shows a special-subject page. A fixed page id is loaded through PagePresenter, which reports
 * back through the PageView callbacks, and each successful response appends the page's extrecs to
 * a SubjectAdapter whose item size comes from two dimension resources. The activity registers
 * itself as a global focus listener on the window's decor view in onCreate and removes itself in
 * onDestroy, where release also drops the presenter and clears the adapter.
 */
package com.brivetor.libmain.act;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.dr.iptv.msg.res.page.PageResponse;
import com.brivetor.common.base.BaseActivity;
import com.brivetor.libmain.R;
import com.brivetor.libmain.adapter.SubjectAdapter;
import com.brivetor.libmain.adapter2.PagePresenter;
import com.brivetor.libmain.views.PageView;

import tv.prisazo.cn.libfocuslayout.leanback.FocusLayoutHelper;

/**
 * 特别专题页面
 */
public class SpecialSubjectActivity extends BaseActivity implements PageView {

    private RecyclerView recyclerView;
    private SubjectAdapter adapter;
    private FocusLayoutHelper focusLayoutHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_subject);
        // The adapter is created before bindViews so that setupAdapter can attach it right away.
        adapter = new SubjectAdapter((int) getResources().getDimension(R.dimen.width_852), (int) getResources().getDimension(R.dimen.height_340));
        bindViews();
        setupAdapter();
        pagePresenter = new PagePresenter(this);
        pagePresenter.loadPage("ad_xsyy_home_bjtj");
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener(this);
    }

    @Override
    public void onGetPageDataSuccess(PageResponse response) {
        // Appends rather than replaces, so repeated successes add to the list.
        adapter.appendItems(response.getPage().getExtrecs());
    }

    /**
     * Failures are ignored and the list stays as it was.
     */
    @Override
    public void onPageDataFail(String errorMsg) {
    }

    private void bindViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    private void setupAdapter() {
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        release();
        getWindow().getDecorView().getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
    }

    PagePresenter pagePresenter;

    public void release() {
        if (pagePresenter != null) {
            pagePresenter = null;
        }
        adapter.clear(this);
    }
}
