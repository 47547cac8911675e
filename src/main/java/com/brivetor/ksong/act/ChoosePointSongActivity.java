/*
 * Shows the user's requested-song list eight songs per page, and swaps in a recommendation
 * fragment when that list has no songs. Each load calls ResourcePresenter.loadMedia with curPage.
 * The reply comes back through deliverResponse and handleResList, which trim it into resList and
 * post to the handler. The handler then refreshes the adapter and the count and page labels, and
 * moves focus to the first row once. curPage, totalPages, totalCount, selectedPosition and
 * scrollDirection are shared by the key handlers, the page buttons and the handler, so a page
 * change sets scrollDirection before loadPage for the selection to land on the right row.
 */
package com.brivetor.ksong.act;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dr.iptv.msg.res.base.Response;
import com.dr.iptv.msg.res.media.MediaPlayerResponse;
import com.dr.iptv.msg.res.res.ResListResponse;
import com.dr.iptv.msg.vo.ResVo;
import com.dr.iptv.util.PageBean;
import com.google.gson.Gson;
import com.brivetor.http.callback.BeanResponseCallback;
import com.brivetor.http.callback.HttpUtils;
import com.brivetor.utils.FocusUtil;
import com.brivetor.util.Logger;
import com.brivetor.common.base.BaseActivity;
import com.brivetor.common.bean.MediaResListOptRequestN;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.ksong.R;
import com.brivetor.ksong.adapter.ChooseSongAdapter;
import com.brivetor.ksong.callback.ResponseCallback;
import com.brivetor.ksong.fragment.RecommondFragment;
import com.brivetor.ksong.presenter.ResourcePresenter;
import com.brivetor.process.constant.ConstantCode;
import com.brivetor.process.constant.OkhttpsArg;

import java.util.ArrayList;
import java.util.List;

import tv.prisazo.cn.libfocuslayout.leanback.PrisazoGridLayoutManager;
import tv.prisazo.cn.libfocuslayout.leanback.PrisazoVerticalGridView;

// 说明：点歌界面
public class ChoosePointSongActivity extends BaseActivity implements View.OnKeyListener, ResponseCallback {
    private static final String TAG = "ChoosePointSongActivity";
    private LinearLayout layoutTop;
    private FrameLayout fragmentContainer;

    private TextView songNumText, pageText;
    private ImageButton leftButton, rightButton;
    private Button clearButton, historyButton;
    private PrisazoVerticalGridView songList;
    /**
     * Handler message codes. MSG_UPDATE_LIST always chains a MSG_FOCUS_FIRST 100 ms later, and
     * MSG_SHOW_RECOMMEND acts only while totalCount is 0.
     */
    public static final int MSG_UPDATE_LIST = 101;  // 刷新适配器
    public static final int MSG_FOCUS_FIRST = 102; // 焦点回到第一个item上
    public static final int MSG_SHOW_RECOMMEND = 103; // 根据totalcount判断是显示列表还是显示推荐页



    /**
     * Copied from the server's page bean in handleResList; nextPage and handleKeyNav stop paging
     * forward once curPage reaches it.
     */
    private int totalPages;  // 总页数
    /**
     * Sent with every load and then overwritten with the page number the server reports back, so
     * the label always shows the server's page.
     */
    public int curPage = 1; // 当前页
    private List<ResVo> resList = new ArrayList<>();
    public int pageSize = 8; // 每页显示8首歌
    private RecommondFragment recommondFragment;

    private int totalCount;
    private String pageInfo;

    private ChooseSongAdapter<ResVo> adapter;
    /**
     * Stays -1 until the adapter reports a selection. updateList restores it when no page change
     * is pending, and handleKeyNav compares it with the first and last rows.
     */
    private int selectedPosition = -1;
    /**
     * Cleared by the first MSG_FOCUS_FIRST. Until then onResume skips reloading, because initLogo
     * has already started a load.
     */
    private boolean firstLoad = true;
    /**
     * Set by a page change just before loadPage, and reset by updateList after each refresh.
     */
    private int scrollDirection; // 0 keep selection 1 browse next 2 browse pre


    private ResourcePresenter presenter;


    /**
     * Created on the main thread, so every UI update triggered by a network reply runs there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE_LIST:
                    updateList();
                    updatePageInfo();
                    // The 100 ms delay gives the grid time to lay out the new rows, so
                    // findViewHolderForAdapterPosition(0) can return a holder; if it returns null,
                    // no focus request is made.
                    handler.sendEmptyMessageDelayed(MSG_FOCUS_FIRST, 100);
                    break;
                case MSG_SHOW_RECOMMEND:  // 当点歌列表为空时,展示推荐列表
                    // Re-checked here because a load that succeeded within the 500 ms delay may
                    // already have set a positive count.
                    if (totalCount == 0) showRecommend();
                    break;
                case MSG_FOCUS_FIRST:
                    // Only the first refresh moves focus to row 0; later refreshes rely on the
                    // selected position set in updateList.
                    if (firstLoad) {
                        firstLoad = false;
                        songList.scrollToPosition(0);
                        ChooseSongAdapter.SongViewHolder viewHolder =
                                (ChooseSongAdapter.SongViewHolder) songList.findViewHolderForAdapterPosition(0);
                        if (viewHolder != null) FocusUtil.requestFocus(viewHolder.leftLayout);
                    }
                    break;
            }
        }
    };

    // 操作已点列表后的回调,重新加载当前页
    BeanResponseCallback playCallback = new BeanResponseCallback<MediaPlayerResponse>(MediaPlayerResponse.class) {
        // Runs only on success, so the labels and rows reflect the server's state after the
        // operation.
        @Override
        public void onSuccess(MediaPlayerResponse response) {
            loadPage(); // 重新加载当前页
        }
    };
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.tv_left) {
                prevPage();  // 上一页
            } else if (viewId == R.id.tv_right) {
                nextPage(); // 下一页
            } else if (viewId == R.id.song_clear) {
                // 删除所有已点歌曲
                optResList("all", 1, "del", ConstantCommon.userId, playCallback, true);

            } else if (viewId == R.id.song_history) {
                //历史播放记录
                keyHandler.openHistory();

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ksong_choose);
        initViews();
        initLogo();
    }

    /**
     * Finds the views and wires listeners. The history, left and right buttons send DOWN focus to
     * R.id.ll_left, but onKey sees DOWN first and may redirect it.
     */
    private void initViews() {
        layoutTop = findView(R.id.layout_top);
        fragmentContainer = findView(R.id.fragment);

        songNumText = findViewById(R.id.text_songnum);
        pageText = findViewById(R.id.tv_page);
        leftButton = findViewById(R.id.tv_left);
        rightButton = findViewById(R.id.tv_right);

        clearButton = findViewById(R.id.song_clear);
        historyButton = findViewById(R.id.song_history);
        songList = findViewById(R.id.song_list);

        historyButton.setOnKeyListener(this);
        leftButton.setOnKeyListener(this);
        rightButton.setOnKeyListener(this);
        historyButton.setNextFocusDownId(R.id.ll_left);
        leftButton.setNextFocusDownId(R.id.ll_left);
        rightButton.setNextFocusDownId(R.id.ll_left);

        clearButton.setOnClickListener(clickListener);
        historyButton.setOnClickListener(clickListener);
        leftButton.setOnClickListener(clickListener);
        rightButton.setOnClickListener(clickListener);


        // Focus starts on the clear button because the grid has no rows until the first load
        // returns.
        FocusUtil.requestFocus(clearButton);
    }

    @Override
    protected void initLogo() {
        super.initLogo();

        initList();
        loadPage(); //获取已点列表
        // 500延时为展示推荐列表
        handler.sendEmptyMessageDelayed(MSG_SHOW_RECOMMEND, 500);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after creation; this guard prevents a second load while
        // firstLoad is still true.
        if (!firstLoad) {
            loadPage(); //获取已点列表
            // 500延时为展示推荐列表
            handler.sendEmptyMessageDelayed(MSG_SHOW_RECOMMEND, 500);
        }
    }

    //显示推荐列表
    private void showRecommend() {
        // This can be reached from both the handler and updatePageInfo. Each call commits a new
        // fragment under the same tag, so recommondFragment always refers to the latest one.
        if (totalCount == 0) {
            layoutTop.setVisibility(View.GONE);
            songList.setVisibility(View.GONE);
            clearButton.setVisibility(View.GONE);
            fragmentContainer.setVisibility(View.VISIBLE);
            FocusUtil.requestFocus(historyButton);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();  // 开启一个事务
            // 添加fragment到事务
            recommondFragment = RecommondFragment.newInstance();
            transaction.replace(R.id.fragment, recommondFragment, "RecommondFragment");
            // 提交事务
            transaction.commitAllowingStateLoss();
        }
    }

    // 设置主布局的焦点
    public void updatePageInfo() {
        // pageInfo is reused for both labels: with totalCount 20, curPage 2 and totalPages 3, the
        // labels read "20" and "2/3".
        pageInfo = totalCount + "";
        songNumText.setText(pageInfo + "");
        pageInfo = (curPage) + "/" + (totalPages);
        pageText.setText(pageInfo + "");

        // The list, top bar and clear button are visible only with a positive count; otherwise the
        // recommendation fragment replaces them.
        if (totalCount > 0) {
            layoutTop.setVisibility(View.VISIBLE);
            songList.setVisibility(View.VISIBLE);
            clearButton.setVisibility(View.VISIBLE);
            fragmentContainer.setVisibility(View.GONE);
        } else {
            showRecommend();
        }
    }


    /**
     * Replaces the rows, then picks the selection. For example, after nextPage row 0 is selected;
     * after prevPage on a full page, row 7 (resList.size() - 1) is selected.
     */
    private void updateList() {
        adapter.setItems(resList);
        if (scrollDirection == 1) {
            songList.setSelectedPosition(0);
        } else if (scrollDirection == 2) {
            songList.setSelectedPosition(resList.size() - 1);
        } else {
            songList.setSelectedPosition(selectedPosition);
        }
        scrollDirection = 0;
    }

    /**
     * Lets focus leave the grid in both directions so the top buttons stay reachable. The
     * presenter is built with this activity as its ResponseCallback and a page size of 8, and the
     * adapter reports each selection to onItemSelected.
     */
    private void initList() {
        ((PrisazoGridLayoutManager) songList.getLayoutManager()).setFocusOutAllowed(true, true);
        ((PrisazoGridLayoutManager) songList.getLayoutManager()).setFocusScrollStrategy(1);

        presenter = new ResourcePresenter(this, pageSize);
        adapter = new ChooseSongAdapter<>(context, (v, position) -> onItemSelected(v, position), presenter);
        songList.setAdapter(adapter);
    }

    private void onItemSelected(ResVo vo, int position) {
        if (position != selectedPosition)
            selectedPosition = position;
    }


    /**
     * A success code copies totalPages, totalCount and the server's page number, refills resList
     * and posts MSG_UPDATE_LIST. A null reply or any other code posts MSG_SHOW_RECOMMEND.
     */
    private void handleResList(ResListResponse response) {
        if (response != null) {
            Logger.log(TAG, "已经点歌" + response.getPb().getDataList().size());
            if (response.getCode() == ConstantCode.code_success) {
                this.totalPages = response.getPb().getTotalPage();
                this.totalCount = response.getPb().getTotalCount();
                resList.clear();
                PageBean<ResVo> voPageBean = response.getPb();
                List<ResVo> rList = voPageBean.getDataList();
                curPage = voPageBean.getCur();
                List<ResVo> datas;
                int total = response.getPb().getTotalCount();
                // Trims the last page once the total reaches 100. For example, with total 203 and
                // page 26, 26*8 = 208 > 203, so only the first 203 % 8 = 3 rows are kept.
                if (curPage * pageSize > total && total >= 100) {
                    datas = rList.subList(0, total % pageSize);
                } else {
                    datas = rList;
                }
                resList.addAll(datas);
                handler.sendEmptyMessage(MSG_UPDATE_LIST);
            } else
                handler.sendEmptyMessage(MSG_SHOW_RECOMMEND);
        } else {
            handler.sendEmptyMessage(MSG_SHOW_RECOMMEND);

        }
    }


    private void loadPage() {
        presenter.loadMedia(curPage);
    }

    /**
     * Keys consumed by handleKeyNav never reach the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (handleKeyNav(keyCode))
            return true;
        return super.onKeyDown(keyCode, event);
    }

    //显示前一页
    public void prevPage() {
        // On page 1 no request is sent. Otherwise the previous page loads with scrollDirection 2,
        // so its last row gets selected.
        if (curPage <= 1) {
            curPage = 1;
        } else {
            curPage--;
            scrollDirection = 2;
            loadPage();
        }
    }

    //显示下一页
    public void nextPage() {
        // No request is sent once curPage has reached totalPages. Otherwise the next page loads
        // with its first row selected.
        if (curPage >= totalPages) {
            curPage = totalPages;
        } else {
            curPage++;
            scrollDirection = 1;
            loadPage();
        }
    }

    //点歌接口
    public void optResList(String resCode, int mediaType, String optType, String userId, BeanResponseCallback callback,
                           boolean showFloat) {
        MediaResListOptRequestN requestObj = new MediaResListOptRequestN();
        requestObj.setResCode(resCode);
        requestObj.setMediaType(mediaType);
        requestObj.setOptType(optType);
        requestObj.setUserId(userId);
        Logger.log(TAG, "optResList: " + new Gson().toJson(requestObj) + "url= " + OkhttpsArg.opt_reslist);
        HttpUtils.postJson(context, OkhttpsArg.opt_reslist, "", requestObj, callback, showFloat);
    }

    /**
     * UP on row 0 loads the previous page and returns true only when a load starts. DOWN on the
     * last row returns true even on the final page, so that key press never moves focus away from
     * the grid.
     */
    public boolean handleKeyNav(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP && selectedPosition == 0) {
            if (curPage <= 1) {
                curPage = 1;
            } else {
                curPage--;
                scrollDirection = 2;
                loadPage();
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && selectedPosition >= resList.size() - 1) {
            if (curPage >= totalPages) {
                curPage = totalPages;
            } else {
                curPage++;
                scrollDirection = 1;
                loadPage();
            }
            return true;
        }

        return false;
    }

    @Override
    public <T extends Response> void deliverResponse(T response) {
        Logger.log(TAG, " onDataSuccess: " + curPage);
        if (response instanceof ResListResponse)
            handleResList((ResListResponse) response);
    }

    @Override
    public void deliverError(String method) {
        Logger.log(TAG, " onFail: " + curPage);
        if (handler != null)
            handler.sendEmptyMessage(MSG_SHOW_RECOMMEND);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) { // 焦点移动到推荐列表
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (fragmentContainer.isShown()) {
                if (recommondFragment != null) {
                    FocusUtil.requestFocus(recommondFragment.getView().findViewById(R.id.dhg_list));
                    return true;
                }
            } else if (adapter != null && adapter.getItemCount() == 1) {
                FocusUtil.requestFocus(songList);
            }
        }
        return false;
    }

}
