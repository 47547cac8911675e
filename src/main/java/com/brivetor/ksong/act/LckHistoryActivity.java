/*
 * Pages through the user's play history eight rows at a time, and lets each row be deleted, added
 * to the song list, collected or played; it also offers play-all and clear-all. Each action builds
 * a request object, posts it as JSON through HttpUtils, and reacts in a BeanResponseCallback only
 * when the reply code equals ConstantCode.code_success. curPage, totalPages and isLastPage are
 * shared by the page buttons, the delete callbacks and loadHistoryPage. onResume calls
 * loadHistoryPage, so the page is fetched again each time the screen returns. Playing one song
 * chains three calls: add it, set its play status, then open the player through PageNavigator.
 */
package com.brivetor.ksong.act;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dr.iptv.msg.req.media.MediaAddResRequest;
import com.dr.iptv.msg.req.media.MediaAddRessRequest;
import com.dr.iptv.msg.req.user.play.PlayHisDelRequest;
import com.dr.iptv.msg.req.user.play.PlayHisResListRequest;
import com.dr.iptv.msg.req.user.store.StoreAddRequest;
import com.dr.iptv.msg.res.media.MediaAddResResponse;
import com.dr.iptv.msg.res.media.MediaPlayerResponse;
import com.dr.iptv.msg.res.res.ResListResponse;
import com.dr.iptv.msg.res.user.play.PlayHisDelResponse;
import com.dr.iptv.msg.res.user.store.StoreAddResponse;
import com.dr.iptv.msg.vo.ResVo;
import com.dr.iptv.util.PageBean;
import com.brivetor.http.callback.BeanResponseCallback;
import com.brivetor.http.callback.HttpUtils;
import com.brivetor.common.base.BaseActivity;
import com.brivetor.common.base.PageNavigator;
import com.brivetor.common.bean.MediaResListOptRequestN;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.ksong.R;
import com.brivetor.ksong.adapter.HistoryAdapter;
import com.brivetor.process.constant.ConstantCode;
import com.brivetor.process.constant.ConstantValue;
import com.brivetor.process.constant.OkhttpsArg;

import java.util.ArrayList;
import java.util.List;

public class LckHistoryActivity extends BaseActivity implements View.OnClickListener {

    private HistoryAdapter adapter;
    private RecyclerView recyclerView;
    private Button formerButton;
    private Button nextButton;
    private Button playAllButton;
    private Button clearAllButton;
    private TextView pageText;
    private List<ResVo> historyList = new ArrayList<>();
    /**
     * One-based page number sent as the request's cur field; the delete callback and the page
     * buttons move it before reloading.
     */
    private int curPage = 1;
    /**
     * Updated only by a fetch that returns rows, or reset to 1 by clear-all.
     */
    private int totalPages = 1;
    /**
     * Set when a fetch returns no rows or after clear-all, and checked first by the next-page
     * button.
     */
    private boolean isLastPage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_play);
        initLogo();
    }

    @Override
    protected void initLogo() {
        super.initLogo();
        adapter = new HistoryAdapter(this);
        recyclerView = findViewById(R.id.lck_history_rv);
        formerButton = findViewById(R.id.lck_his_former);
        nextButton = findViewById(R.id.lck_his_next);
        playAllButton = findViewById(R.id.lck_history_play_all);
        clearAllButton = findViewById(R.id.lck_his_clear_all);
        pageText = findViewById(R.id.lck_history_page);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        formerButton.setNextFocusDownId(R.id.lck_history_rv);
        nextButton.setNextFocusDownId(R.id.lck_history_rv);
        playAllButton.setNextFocusDownId(R.id.lck_history_rv);
        // Pointing a direction at the view itself keeps focus in place. Clear-all blocks up, down
        // and left, so focus can leave it only to the right, into the list.
        playAllButton.setNextFocusRightId(playAllButton.getId());
        clearAllButton.setNextFocusDownId(clearAllButton.getId());
        clearAllButton.setNextFocusUpId(clearAllButton.getId());
        clearAllButton.setNextFocusRightId(R.id.lck_history_rv);
        clearAllButton.setNextFocusLeftId(clearAllButton.getId());

        formerButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        playAllButton.setOnClickListener(this);
        clearAllButton.setOnClickListener(this);

        // The adapter reports per-row actions here; every callback uses the current user and the
        // row's code.
        adapter.setListener(new HistoryAdapter.HistoryActionListener() {
            @Override
            public void onDeleteSelected(ResVo vo) {
                // Range "0" with a single code deletes just this entry. On code 10000000 the
                // current page is fetched again. If that was the page's only row and it is not
                // page 1, the previous page is fetched instead.
                deleteHistoryItem(1, ConstantCommon.userId, "0", vo.getCode(), new BeanResponseCallback<PlayHisDelResponse>(PlayHisDelResponse.class) {
                    @Override
                    public void onSuccess(PlayHisDelResponse response) {
                        if (response.getCode() == ConstantCode.code_success) {
                            if (adapter.getItemCount() <= 1 && curPage > 1) {
                                curPage--;
                            }
                            loadHistoryPage();
                        }
                    }
                }, false);
            }

            @Override
            public void onOrderSelected(ResVo vo) {
                // Adds the song through add_res and reports the result with a toast; the history
                // page is not reloaded.
                addRes(ConstantCommon.userId, vo.getCode(), new BeanResponseCallback<MediaAddResResponse>(MediaAddResResponse.class) {
                    @Override
                    public void onSuccess(MediaAddResResponse response) {
                        if (response.getCode() == ConstantCode.code_success) {
                            Toast.makeText(LckHistoryActivity.this, "添加成功!", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(LckHistoryActivity.this, "添加失败!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, false);
            }

            @Override
            public void onCollectSelected(ResVo vo) {
                // Collects the song with resource type 1 and reports the outcome with a toast.
                addToStore(1, ConstantCommon.userId, vo.getCode(), new BeanResponseCallback<StoreAddResponse>(StoreAddResponse.class) {
                    @Override
                    public void onSuccess(StoreAddResponse response) {
                        if (response.getCode() == ConstantCode.code_success) {
                            Toast.makeText(LckHistoryActivity.this, "收藏成功!", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(LckHistoryActivity.this, "收藏失败!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, false);
            }

            @Override
            public void onSongSelected(ResVo vo) {
                // Three requests in order: add the song, then set its play status, then open the
                // player. Each step runs only after the previous one returns the success code.
                addRes(ConstantCommon.userId, vo.getCode(), new BeanResponseCallback<MediaAddResResponse>(MediaAddResResponse.class) {
                    @Override
                    public void onSuccess(MediaAddResResponse response) {
                        if (response.getCode() == ConstantCode.code_success) {
                            updatePlayStatus(ConstantCommon.userId, vo.getCode(), new BeanResponseCallback<MediaPlayerResponse>(MediaPlayerResponse.class) {
                                @Override
                                public void onSuccess(MediaPlayerResponse response) {
                                    if (response.getCode() == ConstantCode.code_success) {
                                        new PageNavigator(LckHistoryActivity.this).play("plist", "history", true, 0);
                                    }
                                }
                            }, false);
                        }
                    }
                }, false);

            }
        });


    }

    @Override
    public void onClick(View v) {
        // On page 1 a toast is shown and no request is sent.
        if (v.getId() == R.id.lck_his_former) {
            if (curPage == 1) {
                Toast.makeText(this, "当前为第一页", Toast.LENGTH_SHORT).show();
            } else {
                curPage--;
                loadHistoryPage();
            }
        } else if (v.getId() == R.id.lck_his_next) {
            // Forward paging is blocked either by isLastPage or by curPage equal to totalPages;
            // for example, on page 3 of 3 the toast is shown and nothing is fetched.
            if (isLastPage) {
                Toast.makeText(this, "当前为最后页", Toast.LENGTH_SHORT).show();
            } else {
                if (curPage == totalPages) {
                    Toast.makeText(this, "当前为最后页", Toast.LENGTH_SHORT).show();
                } else {
                    curPage++;
                    loadHistoryPage();
                }
            }
        } else if (v.getId() == R.id.lck_history_play_all) {
            //跳转界面
            addAllToPlaylist(ConstantCommon.userId, new BeanResponseCallback<MediaAddResResponse>(MediaAddResResponse.class) {
                @Override
                public void onSuccess(MediaAddResResponse response) {
                    if (response.getCode() == ConstantCode.code_success) {
                        new PageNavigator(LckHistoryActivity.this).play("plist", "history", true, 0);
                    }
                }
            }, false);
        } else if (v.getId() == R.id.lck_his_clear_all) {
            // Range "1" is sent without codes. On success the adapter is emptied and curPage,
            // totalPages and the page label are reset to the first page.
            deleteHistory(1, ConstantCommon.userId, "1", new BeanResponseCallback<PlayHisDelResponse>(PlayHisDelResponse.class) {
                @Override
                public void onSuccess(PlayHisDelResponse response) {
                    if (response.getCode() == ConstantCode.code_success) {
                        // A fresh empty list clears the adapter without waiting for a reload.
                        ArrayList<ResVo> resVos = new ArrayList<>();
                        adapter.setItems(resVos);
                        curPage = 1;
                        totalPages = 1;
                        isLastPage = true;
                        pageText.setText(String.valueOf(curPage) + " / " + String.valueOf(totalPages));
                    }
                }
            }, false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadHistoryPage();
    }

    /**
     * Fetches page curPage with eight rows of resource type 1. Rows update totalPages and the
     * label; an empty page sets isLastPage and leaves the label unchanged. The adapter gets the
     * new list either way, so an empty page clears the rows. A reply without the success code
     * changes nothing.
     */
    private void loadHistoryPage() {
        fetchHistoryList(1, ConstantCommon.userId, curPage, 8, new BeanResponseCallback<ResListResponse>(ResListResponse.class) {
            @Override
            public void onSuccess(ResListResponse response) {
                if (response.getCode() == ConstantCode.code_success) {
                    List<ResVo> items = new ArrayList<>();
                    if (response != null && response.getPb() != null && response.getPb().getDataList() != null && response.getPb().getDataList().size() != 0) {
                        isLastPage = false;
                        PageBean<ResVo> voPageBean = response.getPb();
                        totalPages = voPageBean.getTotalPage();
                        pageText.setText(String.valueOf(curPage) + " / " + String.valueOf(totalPages));
                        items.addAll(voPageBean.getDataList());
                    } else {
                        isLastPage = true;
                    }

                    adapter.setItems(items);
                }
            }
        }, false);
    }


    /**
     * 查询播放历史列表
     *
     * @param resType
     * @param userId
     * @param cur
     * @param pageSize
     * @param callback
     */
    public void fetchHistoryList(int resType, String userId, int cur, int pageSize,
                                 BeanResponseCallback callback, boolean isNeed) {
        PlayHisResListRequest requestBean = new PlayHisResListRequest();
        //客户端标识
        requestBean.setProject(ConstantValue.project);
        requestBean.setKlokFlag(0);
        requestBean.setNodeCode(ConstantValue.nodeCode);
        //每页显示条目数
        requestBean.setPageSize(pageSize);
        //当前页面
        requestBean.setCur(cur);
        requestBean.setResType(resType);
        //用户编号
        requestBean.setUserId(userId);
        requestBean.setKlokFlag(1);
        HttpUtils.postJson(this, OkhttpsArg.reslist, "", requestBean, callback, isNeed);
    }

    /**
     * 删除播放历史
     *
     * @param restype
     * @param userid
     * @param range   删除范围 0：所选；1：全部
     * @param callback
     */
    public void deleteHistory(int restype, String userid, String range,
                              BeanResponseCallback callback, boolean isNeed) {
        PlayHisDelRequest requestObj = new PlayHisDelRequest();
        //客户端标识
        requestObj.setProject(ConstantValue.project);
        requestObj.setNodeCode(ConstantValue.nodeCode);

        requestObj.setResType(restype);

        requestObj.setUserId(userid);
        /** 删除类型：所有，所选 */
        requestObj.setRange(range);

        HttpUtils.postJson(this, OkhttpsArg.play_del_res, "", requestObj, callback, isNeed);
    }

    /**
     * 删除播放历史中记录
     *
     * @param restype
     * @param userid
     * @param range   删除范围 0：所选；1：全部
     * @param codes
     * @param callback
     */
    private void deleteHistoryItem(int restype, String userid, String range, String codes,
                                   BeanResponseCallback callback, boolean isNeed) {
        PlayHisDelRequest requestObj = new PlayHisDelRequest();
        //客户端标识
        requestObj.setProject(ConstantValue.project);
        requestObj.setNodeCode(ConstantValue.nodeCode);

        requestObj.setResType(restype);

        requestObj.setUserId(userid);
        /** 删除类型：所有，所选 */
        requestObj.setRange(range);
        requestObj.setCodes(new String[]{codes});
        HttpUtils.postJson(this, OkhttpsArg.play_del_res, "", requestObj, callback, isNeed);
    }

    /**
     * 添加到收藏接口
     *
     * @param resType
     * @param userId
     * @param resCode
     * @param callback
     */
    private void addToStore(int resType, String userId, String resCode,
                            BeanResponseCallback callback, boolean isNeed) {
        StoreAddRequest requestObj = new StoreAddRequest();
        //客户端标识
        requestObj.setProject(ConstantValue.project);
        requestObj.setNodeCode(ConstantValue.nodeCode);

        requestObj.setResType(resType);

        requestObj.setUserId(userId);
        /** 资源code */
        requestObj.setResCode(resCode);

        HttpUtils.postJson(this, OkhttpsArg.store_add_res, "", requestObj, callback, isNeed);
    }

    /**
     * 添加
     *
     * @param userId
     * @param resCode
     * @param callback
     */
    private void addRes(String userId, String resCode, BeanResponseCallback callback, boolean isNeed) {
        MediaAddResRequest requestObj = new MediaAddResRequest();
        requestObj.setUserId(userId);
        requestObj.setResCode(resCode);
        HttpUtils.postJson(this, OkhttpsArg.add_res, "", requestObj, callback, isNeed);
    }

    /**
     * 设置播放状态
     *
     * @param userId
     * @param resCode
     * @param callback
     */
    private void updatePlayStatus(String userId, String resCode, BeanResponseCallback callback, boolean isNeed) {
        MediaResListOptRequestN requestObj = new MediaResListOptRequestN();
        requestObj.setUserId(userId);
        requestObj.setResCode(resCode);
        requestObj.setMediaType(1);
        requestObj.setPlayStatus(0);
        HttpUtils.postJson(this, OkhttpsArg.opt_reslist, "", requestObj, callback, isNeed);
    }

    /**
     * 全部添加
     *
     * @param userId
     * @param callback
     */
    private void addAllToPlaylist(String userId, BeanResponseCallback callback, boolean isNeed) {
        // Posts to the literal path "media/add/ress" instead of an OkhttpsArg constant, with
        // source type 102, an empty music-type array and mode "random".
        MediaAddRessRequest requestObj = new MediaAddRessRequest();
        requestObj.setProject(ConstantValue.project);
        requestObj.setNodeCode(ConstantValue.nodeCode);
        requestObj.setUserId(userId);
        requestObj.setSourceType(102);
        requestObj.setMusicType(new String[0]);
        requestObj.setMode("random");
        HttpUtils.postJson(this, "media/add/ress", "", requestObj, callback, isNeed);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
