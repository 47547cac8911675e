/*
 * Shows the favorite screen: a recommend grid and a hot grid, each four columns wide, stacked in a
 * ScrollView with a search icon. On create it wires both grids, then asks the presenter for page 1
 * of 12 recommend items and for 8 hot items. Replies arrive through showRecommend and showHot,
 * which swap the adapter lists and redraw. A click on either grid plays the item at its position
 * with that grid's list type, and dispatchKeyEvent moves D-pad focus between the grids across the
 * rows where they meet.
 */
package com.brivetor.libvideomenu.act.favorite.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dr.iptv.msg.res.res.ResListResponse;
import com.brivetor.common.base.BaseActivity;
import com.brivetor.common.bean.response.HotListResponse;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.libmain.R;
import com.brivetor.libvideomenu.act.favorite.contract.FavoriteContract;
import com.brivetor.libvideomenu.act.favorite.model.FavoriteModel;
import com.brivetor.libvideomenu.act.favorite.presenter.FavoritePresenter;

public class YourFavoriteActivity extends BaseActivity implements FavoriteContract.FavoriteView {

    ScrollView scrollView;

    MyPrisazoVerticalGridView recommendGrid;
    RecommendAdapter recommendAdapter;

    ImageView searchIcon;
    TextView divider;
    MyPrisazoVerticalGridView hotGrid;
    HotAdapter hotAdapter;

    FavoritePresenter presenter;

    /**
     * One listener serves both grids, and the parent argument tells which adapter and play type
     * apply.
     */
    MyPrisazoVerticalGridView.OnItemClickListener itemClickListener =new MyPrisazoVerticalGridView.OnItemClickListener() {
        @Override
        public void onItemClick(MyPrisazoVerticalGridView parent, View view, int position) {
            if (parent==recommendGrid){
                if (recommendAdapter.getItems().size()>=position){
                    // The same type constant fills both of the first two arguments, and the
                    // clicked grid position picks the item.
                    keyHandler.play(ConstantCommon.type_recommend, ConstantCommon.type_recommend, false, position);
                }
            }else if (parent==hotGrid){
                if (hotAdapter.getItems().size()>=position){
                    keyHandler.play(ConstantCommon.type_hot_3_3, ConstantCommon.type_hot_3_3, false, position);
                }
            }
        }
    };

    public static void start(Context context){
        context.startActivity(new Intent(context,YourFavoriteActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_your_favorite_video);
        initLogo();
    }

    @Override
    public void initLogo() {
        initViews();


        initRecommendGrid();
        initHotGrid();

        presenter=new FavoritePresenter(YourFavoriteActivity.this,new FavoriteModel());
        // 12 recommend items fill three rows of four, positions 0 to 11; 8 hot items fill two
        // rows, and the key handling below relies on these shapes.
        presenter.loadRecommend(1,12);
        presenter.loadHot(8);

    }

    public void initViews() {
        scrollView = findViewById(R.id.scrv_content);

        searchIcon = findViewById(R.id.iv_search);
        recommendGrid = findViewById(R.id.rcv_favorite);
        hotGrid = findViewById(R.id.rcv_hot);
        divider = findViewById(R.id.tv_div);

        divider.setVisibility(View.GONE);
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyHandler.openSearch(1);
            }
        });
        divider.getViewTreeObserver().addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {

            }
        });

    }

    public void initRecommendGrid() {
        recommendGrid.setNumColumns(4);
        recommendGrid.addItemDecoration(new SpaceItemDecoration((int) getResources().getDimension(R.dimen.width_10),(int) getResources().getDimension(R.dimen.width_20)));
        recommendAdapter = new RecommendAdapter(context);
        recommendGrid.setAdapter(recommendAdapter);
        recommendGrid.setOnItemClickListener(itemClickListener);
    }

    public void initHotGrid() {
        hotGrid.setNumColumns(4);
        hotGrid.addItemDecoration(new SpaceItemDecoration((int) getResources().getDimension(R.dimen.width_10),(int) getResources().getDimension(R.dimen.width_20)));
        hotAdapter = new HotAdapter(context);
        hotGrid.setAdapter(hotAdapter);
        hotGrid.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void showRecommend(ResListResponse resListResponse) {
        // The presenter calls this only after the model has checked that pb and its data list are
        // present and non-empty, so no null check is needed here.
        recommendAdapter.setItems(resListResponse.getPb().getDataList());
        recommendAdapter.notifyDataSetChanged();
    }

    @Override
    public void showHot(HotListResponse hotListResponse) {
        hotAdapter.setItems(hotListResponse.getData());
        hotAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean isActive() {
        return !isFinishing();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction()== KeyEvent.ACTION_DOWN){
            View selectView1=recommendGrid.getFocusedChild();
            View selectView2=hotGrid.getFocusedChild();

            int recommendSelectPosition=recommendGrid.getSelectPosition();
            int hotSelectPosition=hotGrid.getSelectPosition();

            // With the 12 items requested, positions 8 to 11 are the recommend grid's bottom row.
            // DOWN there scrolls to the bottom and focuses the same column in the hot grid's top
            // row; for example, 10 minus 8 gives hot position 2.
            if (selectView1!=null && (recommendSelectPosition>=8 && recommendSelectPosition<=11)){
                if (event.getKeyCode()== KeyEvent.KEYCODE_DPAD_DOWN){
                    scrollView.fullScroll(View.FOCUS_DOWN);
                    hotGrid.setDefaultSelect(recommendSelectPosition-8);
                    // Returning true consumes the key, so the default focus search does not move
                    // focus a second time.
                    return true;
                }
            }
            // Positions 0 to 3 are the hot grid's top row. UP scrolls to the top and focuses the
            // same column in the recommend bottom row, for example 1 goes to 9, or the last
            // recommend item when that row is shorter.
            if (selectView2!=null && (hotSelectPosition>=0 && hotSelectPosition<=3)){
                int recommendCount=recommendAdapter.getItems().size();
                if (event.getKeyCode()== KeyEvent.KEYCODE_DPAD_UP){
                    scrollView.fullScroll(View.FOCUS_UP);
                    // With 7 recommend items and hot position 2, (7-1)/4*4 is 4, plus 2 gives 6,
                    // which is within the limit of 6, so item 6 is focused; from hot position 3
                    // the result is 7, which is capped to 6.
                    recommendGrid.setDefaultSelect(Math.min((recommendCount-1)/4*4+hotSelectPosition,recommendCount-1));
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

}
