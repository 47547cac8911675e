/*
 * Shows the signed-in user's list of already requested songs one page at a time and lets the
 * remote-control user delete a song, open it for playback or page through the list. Each page is
 * fetched with loadPlayedList, and its callback refills resVoList in place, because the adapter is
 * bound to that same list object. The callback then posts MSG_REFRESH_LIST to the handler, which
 * redraws the list and the count title. selectedIndex, curPage and scrollMode are shared by the
 * key, selection and click handlers to decide which row is acted on and which row is selected
 * after a reload.
 */
package com.brivetor.libksong.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dr.iptv.msg.res.media.MediaPlayerResponse;
import com.dr.iptv.msg.res.res.ResListResponse;
import com.dr.iptv.msg.vo.ResVo;
import com.dr.iptv.util.PageBean;
import com.brivetor.util.adapter.CommonAdapter;
import com.brivetor.util.adapter.ViewHolder;
import com.brivetor.util.Logger;
import com.brivetor.util.CommonUtil;
import com.brivetor.util.ToastUtil;
import com.brivetor.common.base.BaseActivity;
import com.brivetor.common.constant.ActionConstant;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.common.view.ProgressImage;
import com.brivetor.http.callback.ResponseCallback;
import com.brivetor.libksong.R;
import com.brivetor.process.MediaPlayerProcess;
import com.brivetor.process.constant.ConstantCode;

import java.util.ArrayList;
import java.util.List;

public class AlreadyPointSongActivity extends BaseActivity {

    private static final String TAG = "AlreadyPointSongActivity";
    private RelativeLayout mainRelayout;
    private TextView resvoCountView;
    private ListView pointSongList;
    private ProgressImage progressImage;

    String countTitle;

    BaseAdapter adapter;

    List<ResVo> resVoList = new ArrayList<>();
    int curPage = 1;
    int pageSize = 7;
    int totalPage;
    int totalCount;

    private int resType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // bindViews must run before initAll, because initListAdapter and initSelectionListener use
        // pointSongList.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_already_point);
        bindViews();
        initAll();
    }

    @Override
    protected void initAll() {
        // The adapter is created before loadPlayedList is called, so it exists when the list
        // response triggers notifyDataSetChanged.
        super.initAll();
        loadIntentParams();
        bindMainLayout();
        initListAdapter();
        initSelectionListener();
        loadPlayedList();
    }

    private void bindMainLayout() {
        mainRelayout = (RelativeLayout) findViewById(R.id.mainRelayout);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    protected void loadIntentParams() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        // Defaults to 1 when the extra is missing; with no intent or no extras, the field keeps
        // its initial value 0.
        resType = bundle.getInt("resType", 1);
    }

    public void refreshTitle(){
        countTitle = "总共 "+totalCount+" 首歌曲";
        resvoCountView.setText(countTitle);
    }

    int selectedIndex;
    public static final int MSG_REFRESH_LIST = 0x65;

    /**
     * Picks the row to select from scrollMode: 1 selects the first row (after paging down), 2
     * selects the last row (after paging up), and any other value restores selectedIndex (for
     * example after a delete reloads the same page).
     */
    private void refreshListView() {
        Logger.log(TAG, "刷新listview  collectCur = "+curPage);

        adapter.notifyDataSetChanged();

        if (scrollMode == 1){
            CommonUtil.focusList(pointSongList);
            pointSongList.setSelection(0);
        }else if (scrollMode == 2){
            CommonUtil.focusList(pointSongList);
            pointSongList.setSelection(resVoList.size()-1);
        }else {
            CommonUtil.focusList(pointSongList);
            pointSongList.setSelection(selectedIndex);
        }
        // Reset so that later reloads that are not page turns keep the current row.
        scrollMode = 0;
    }

    /**
     * Created with no looper argument during construction, so it handles messages on the thread
     * that created the activity; the list callback posts here rather than touching views itself.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_REFRESH_LIST) {
                refreshListView();
                refreshTitle();
            }
        }
    };


    ResponseCallback deleteCallback = new ResponseCallback(MediaPlayerResponse.class) {
        @Override
        public void onSuccess(Object object) {
            MediaPlayerResponse response = (MediaPlayerResponse) object;
            handleDeleteResponse(response);

        }

        public void handleDeleteResponse(MediaPlayerResponse response) {
            if (response.getCode() == ConstantCode.code_success) {
                Logger.log(TAG, "删除已点歌曲成功");
                // On success the current page is fetched again; curPage is not changed.
                loadPlayedList();
            }
        }
    };

    /**
     * 获取已点歌曲列表
     */
    private void loadPlayedList() {
        MediaPlayerProcess process = new MediaPlayerProcess(context);
        // Requests page curPage of size pageSize for the current user; the first argument 1 and
        // the trailing false are passed through to MediaPlayerProcess unchanged.
        process.getMediaResList(1, ConstantCommon.userId, curPage, pageSize, new ResponseCallback(ResListResponse.class) {
            @Override
            public void onSuccess(Object object) {
                /**
                 * 网络响应回调写在这
                 */
                ResListResponse response = (ResListResponse) object;
                handleListResponse(response);
            }

            public void handleListResponse(ResListResponse response) {
                Logger.log(TAG, "已经点歌" + response.getPb().getDataList().size());
                if (response.getCode() == ConstantCode.code_success) {
                    totalPage = response.getPb().getTotalPage();
                    totalCount = response.getPb().getTotalCount();

                    // Cleared and refilled rather than replaced, because the adapter holds this
                    // list instance.
                    resVoList.clear();
                    PageBean<ResVo> pb = response.getPb();
                    List<ResVo> list = pb.getDataList();
                    // curPage is overwritten with the page number the server reports.
                    curPage = pb.getCur();
                    int totalCount = response.getPb().getTotalCount();

                    List<ResVo> volistTmp = list;
                    // For example, with totalCount 103 and pageSize 7, page 15 gives 15*7 = 105 >
                    // 103, so only the first 103 % 7 = 5 items are kept. This trimming applies
                    // only when totalCount is at least 100.
                    if (curPage*pageSize > totalCount && totalCount>=100){//最后一页只保留不足一页的部分
                        volistTmp = list.subList(0,totalCount%pageSize);
                    }
                    resVoList.addAll(volistTmp);
                    handler.sendEmptyMessage(MSG_REFRESH_LIST);
                }
            }
        }, false);

    }

    public void deleteCurrent() {
        // Uses the row last recorded by the selection listener, not the row whose button was
        // clicked.
        String resCode = resVoList.get(selectedIndex).getCode();
        MediaPlayerProcess process = new MediaPlayerProcess(context);
        process.optResList(resCode, 1, "del", ConstantCommon.userId, deleteCallback, true);
    }

    private void initListAdapter() {
        adapter = new CommonAdapter<ResVo>(context, resVoList, R.layout.item_list_already_point) {

            @Override
            public void convert(ViewHolder holder, ResVo item) {

                // The displayed number is absolute across pages; for example, row 0 on page 3 with
                // pageSize 7 shows 15.
                int index = holder.getPosition();
                LinearLayout llName = (LinearLayout) holder.getView(R.id.ll_name);
                ((TextView) holder.getView(R.id.tv_name)).setText((index + 1 + (curPage - 1) * pageSize) + "   " + item.getName());
                ((TextView) holder.getView(R.id.tv_singer_name)).setText(item.getArtistName());
                Button deleteBtn = (Button) holder.getView(R.id.bt_collect_delete);

                llName.setOnClickListener(clickListener);
                deleteBtn.setOnClickListener(clickListener);

            }
        };
        pointSongList.setAdapter(adapter);
        // The list itself is disabled while its rows' child views can take focus, so the name area
        // and the delete button receive focus and clicks through clickListener.
        pointSongList.setEnabled(false);
        pointSongList.setItemsCanFocus(true);
        pointSongList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger.log(TAG, "onItemClick: currentDuration =" + position);
            }
        });

        Logger.log(TAG, "alreadyPointActivity：initListView: 初始化adapter成功");
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.log(TAG, "onClick: v = " + v);
            int vid = v.getId();
            // Both branches act on selectedIndex, which onItemSelected keeps up to date.
            if (vid == R.id.bt_collect_delete){
                deleteCurrent();
            }else if (vid == R.id.ll_name){
                openVideo();
            }
        }
    };

    private void openVideo(){
        Bundle bundle = new Bundle();
        bundle.putInt("mediaType", 1);
        bundle.putString("type", "plist");
        bundle.putInt("resType", 1);
        bundle.putBoolean("typeIsPoint", true);


        // Converts the page-relative row to an absolute position; for example, row 3 on page 2
        // with pageSize 7 becomes 10.
        bundle.putInt("position", selectedIndex+(curPage-1)*pageSize);


        pageJumper.startAction(ActionConstant.action_VideoActivity, bundle);
    }


    //选中监听
    private void initSelectionListener() {

        pointSongList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Logger.log(TAG, "onItemSelected: currentDuration = " + position);
                selectedIndex = position;
                // Passes the absolute position and totalCount to the progress indicator.
                progressImage.setProgress(totalCount, position + (curPage - 1) * pageSize, 1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }


    /**
     * Set to 1 or 2 only by handlePagingKey just before a reload, and read once by
     * refreshListView.
     */
    int scrollMode = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A handled paging key is consumed, so the default focus movement does not run.
        if (handlePagingKey(keyCode)) return true;
        return super.onKeyDown(keyCode, event);
    }

    public boolean handlePagingKey(int keyCode) {
        // Up on the first row goes to the previous page; on page 1 a toast is shown instead. The
        // key is consumed in both cases, so focus stays in the list.
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP && selectedIndex <= 0) {// 在列表顶部按上键翻到上一页
            if (curPage <= 1) {
                curPage = 1;
                ToastUtil.show(context, getString(R.string.page_first));
            } else {
                curPage--;
                scrollMode = 2;
                loadPlayedList();
            }
            return true;
        }
        // Down on the last loaded row goes to the next page; on the last page a toast is shown
        // instead.
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && selectedIndex >= resVoList.size() - 1) {// 在列表底部按下键翻到下一页
            if (curPage >= totalPage) {
                curPage = totalPage;
                ToastUtil.show(context, getString(R.string.page_end));
            } else {
                curPage++;
                scrollMode = 1;
                loadPlayedList();
            }
            return true;
        }
        return false;
    }

    private void bindViews() {
        resvoCountView = (TextView) findViewById(R.id.tv_resvo_count);
        pointSongList = (ListView) findViewById(R.id.lv_point_song);
        progressImage = (ProgressImage) findViewById(R.id.progressImage);

    }


}
