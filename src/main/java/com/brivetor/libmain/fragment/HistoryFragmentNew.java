/*
 * Shows the user's play history in a four-column grid, grouped into "today", "within a week" and
 * "earlier" sections, each led by a header item. initViews sets up the grid and calls loadHistory,
 * which requests the first 100 records, sorts each record into a bucket with daysBetween and hands
 * the assembled list to historyAdapter. Tapping an item deletes that record and reloads the list,
 * while the clear button asks for confirmation in a dialog and deletes every record. When the list
 * is empty or cleared, notifyEmpty tells the host activity through HistoryEmptyListener, but only
 * while the loading flag is set. onResume and loadHistory set that flag and onPause clears it.
 */
package com.brivetor.libmain.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dr.iptv.msg.req.user.play.PlayHisDelRequest;
import com.dr.iptv.msg.req.user.play.PlayHisResListRequest;
import com.dr.iptv.msg.res.res.ResListResponse;
import com.dr.iptv.msg.res.user.play.PlayHisDelResponse;
import com.dr.iptv.msg.vo.ResVo;
import com.brivetor.http.callback.BeanResponseCallback;
import com.brivetor.http.callback.HttpUtils;
import com.brivetor.common.base.BaseFragment;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.common.view.dialog.ClearDialog;
import com.brivetor.libmain.R;
import com.brivetor.libmain.fragment.utils.HistoryGridAdapter;
import com.brivetor.libmain.fragment.utils.HistoryItem;
import com.brivetor.libmain.fragment.utils.HistoryListAdapter;
import com.brivetor.libmain.lxyyhome.view.SmoothVerticalScrollView;
import com.brivetor.process.constant.ConstantCode;
import com.brivetor.process.constant.ConstantValue;
import com.brivetor.process.constant.OkhttpsArg;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HistoryFragmentNew extends BaseFragment implements View.OnClickListener
{

    public static final String TAG = "HistoryFragment";
    /**
     * Gate for notifyEmpty: set true by onResume and loadHistory, set false by onPause.
     */
    private boolean loading = false;
    private HistoryEmptyListener emptyListener;
    private SmoothVerticalScrollView scrollView;
    private RecyclerView historyList;
    private LinearLayout clearButton;
    private ClearDialog clearDialog;


    public static HistoryFragmentNew newInstance()
    {
        return new HistoryFragmentNew();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_history_new, container, false);
        bindViews(rootView);
        initViews();
        return rootView;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        loading = true;
    }

    private void initViews()
    {
        scrollView = rootView.findViewById(R.id.his_scroll_view);
        scrollView.setCenter(true);
        historyList = rootView.findViewById(R.id.his_rec_view);
        // Four columns across, with rows growing vertically.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context,4);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        historyList.setLayoutManager(gridLayoutManager);
        // An item click is treated as a delete request for that record, not as playback.
        historyAdapter.setOnItemClickListener(new HistoryListAdapter.OnHistoryClickListener()
        {
            @Override
            public void onItemClick(ResVo resVo)
            {
                deleteItem(resVo);
            }
        });
        historyList.setAdapter(historyAdapter);
        loadHistory();
    }

    private void bindViews(View rootView)
    {
        clearButton = rootView.findViewById(R.id.history_clear);
        clearButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.history_clear)
        {
            // The dialog and its listener are built once and reused for later clicks.
            if(clearDialog == null)
            {
                clearDialog = new ClearDialog(context, R.style.ClearDialog);
                clearDialog.setListener(new ClearDialog.OnClickListener()
                {
                    @Override
                    public void onOK()
                    {
                        // Clearing sends range 1 with no codes, whereas deleteItem sends range "0"
                        // with a single code; both use resType 1.
                        deleteRecords(1, ConstantCommon.userId, 1, new BeanResponseCallback<PlayHisDelResponse>(PlayHisDelResponse.class)
                        {
                            @Override
                            public void onSuccess(PlayHisDelResponse commonResponse) {
                                handleResponse(commonResponse);
                            }

                            public void handleResponse(PlayHisDelResponse commonResponse)
                            {
                                // Only a success code reports emptiness; the grid's items are not
                                // changed here.
                                if(commonResponse.getCode() == ConstantCode.code_success)
                                {
                                    notifyEmpty();
                                }
                            }
                        }, false);

                        // The dialog closes right after the request is sent, without waiting for
                        // the response.
                        clearDialog.dismiss();
                    }

                    @Override
                    public void onCancel()
                    {
                        clearDialog.dismiss();
                    }
                });
                clearDialog.setTitleMsg("是否清空所有历史记录？");
            }

            // The check keeps repeated clicks from calling show on a dialog that is already up.
            if(!clearDialog.isShowing())
            {
                clearDialog.show();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        loading = false;
    }

    /**
     * Field initializers run at construction whatever their position in the class, so this adapter
     * already exists when initViews uses it.
     */
    private HistoryGridAdapter historyAdapter = new HistoryGridAdapter();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement HistoryEmptyListener; the cast throws
        // ClassCastException otherwise.
        emptyListener = (HistoryEmptyListener)context;
    }

    public interface HistoryEmptyListener{
        void onHistoryEmpty();
    }

    public void loadHistory()
    {
        // Setting the flag here lets a reload started after a delete still report emptiness.
        loading = true;
        loadRecords(1, ConstantCommon.userId, 1, 100, new BeanResponseCallback<ResListResponse>(ResListResponse.class) {
            @Override
            public void onSuccess(ResListResponse commonResponse) {
                handleResponse(commonResponse);
            }

            public void handleResponse(ResListResponse commonResponse)
            {
                if (commonResponse.getCode() == ConstantCode.code_success)
                {
                    // A missing page block, a missing list or a list of size zero all count as
                    // empty history.
                    if (commonResponse == null || commonResponse.getPb() == null || commonResponse.getPb().getDataList() == null || commonResponse.getPb().getDataList().size() == 0) {
                        notifyEmpty();
                        return;
                    }
                    //正常
                    List<ResVo> resVos = commonResponse.getPb().getDataList();
                    List<HistoryItem> showList = new ArrayList<>();
                    List<HistoryItem> list1 = new ArrayList<>();
                    List<HistoryItem> list2 = new ArrayList<>();
                    List<HistoryItem> list3 = new ArrayList<>();
                    boolean flag1 = false;
                    boolean flag2 = false;
                    boolean flag3 = false;
                    for (int i = 0; i < resVos.size(); i++)
                    {
                        ResVo resVo = resVos.get(i);
                        String playTime = resVo.getPlayTime();
                        //当天
                        double daysBetween = daysBetween(playTime, "yyyy-MM-dd HH:mm:ss");
                        // Values below 1, including 0 from a parse failure and negative values,
                        // fall into "today"; 1 through 7 is "week"; anything larger is "longer".
                        if (daysBetween < 1)
                        {
                            list1.add(new HistoryItem(i,1,resVo,"today",""));
                            flag1 = true;
                        } else if (daysBetween >= 1 && daysBetween <= 7)
                        {   //一周内
                            list2.add(new HistoryItem(i,1,resVo,"week",""));
                            flag2 = true;
                        } else
                        {   //更早之前
                            list3.add(new HistoryItem(i,1,resVo,"longer",""));
                            flag3 = true;
                        }
                    }
                    // The limits keep showList to at most 100 records plus its headers: each
                    // section's bound is 100 plus the number of headers up to and including its
                    // own. For example, with 3 today, 2 week and 1 longer record, the list grows
                    // to 4, then 7, then 9 entries, well under the bounds 101, 102 and 103.
                    int total = 101;
                    if (flag1)
                    {
                        showList.add(new HistoryItem(0,4,null,"today","今天"));
                        for (int j = 0; j < list1.size() && showList.size() < total; j++) {
                            showList.add(list1.get(j));
                        }
                    }

                    // With a today section the week bound is 101, allowing 102 entries in total;
                    // without one it is 100, allowing 101.
                    int start2 = flag1 ? total : 100;
                    if (flag2 && (showList.size() < start2))
                    {
                        showList.add(new HistoryItem(0,4,null,"week","一周内"));
                        for (int j = 0; j < list2.size() && showList.size() < (start2 + 1); j++) {
                            showList.add(list2.get(j));
                        }
                    }

                    // Bounds are 102 after both earlier sections, 101 after exactly one of them
                    // and 100 after neither, so each bound leaves room for one header per present
                    // section.
                    int start3 = (flag1 && flag2) ? (total + 1) : ((!flag1 && !flag2) ? 100 : total);
                    // A header is added only while the bound is not yet reached, so a section
                    // whose records could not fit gets no header.
                    if (flag3 && (showList.size() < start3))
                    {
                        showList.add(new HistoryItem(0,4,null,"longer","更早之前"));
                        for (int j = 0; j < list3.size() && showList.size() < (start3 + 1); j++) {
                            showList.add(list3.get(j));
                        }
                    }
                    // Records keep their original index i from the response; headers all use 0.
                    historyAdapter.setItems(showList);
                }
            }

        }, false);
    }


    public void deleteItem(ResVo resVo)
    {
        PlayHisDelRequest historyPlayDelRequest = new PlayHisDelRequest();
        historyPlayDelRequest.setProject(ConstantValue.project);
        historyPlayDelRequest.setResType(1);
        historyPlayDelRequest.setUserId(ConstantCommon.userId);
        historyPlayDelRequest.setRange("0");
        // Only the clicked record's code is sent, with range "0".
        historyPlayDelRequest.setCodes(new String[]{resVo.getCode()});
        HttpUtils.postJson(getContext(), OkhttpsArg.play_del_res, "", historyPlayDelRequest, new BeanResponseCallback<PlayHisDelResponse>(PlayHisDelResponse.class)
        {
            @Override
            public void onSuccess(PlayHisDelResponse commonResponse)
            {
                handleResponse(commonResponse);
            }

            public void handleResponse(PlayHisDelResponse commonResponse)
            {
                if (commonResponse.getCode() == ConstantCode.code_success)
                {
                    // A successful delete triggers a full reload, which can end in notifyEmpty if
                    // nothing is left.
                    loadHistory();
                }
            }

        }, false);
    }


    /**
     * Posts to the same endpoint as deleteItem but sets no codes, with the range passed as its
     * decimal string.
     */
    public void deleteRecords(int resType, String userId, int range, BeanResponseCallback callback, boolean noProgress)
    {
        PlayHisDelRequest historyPlayDelRequest = new PlayHisDelRequest();
        historyPlayDelRequest.setProject(ConstantValue.project);
        historyPlayDelRequest.setResType(resType);
        historyPlayDelRequest.setUserId(userId);
        historyPlayDelRequest.setRange(String.valueOf(range));
        HttpUtils.postJson(getContext(), OkhttpsArg.play_del_res, "", historyPlayDelRequest, callback, noProgress);
    }

    /**
     * Posts a list request for page cur of pageSize records for the user; project and node code
     * come from ConstantValue.
     */
    public void loadRecords(int resType, String userId, int cur, int pageSize, BeanResponseCallback callback, boolean noProgress)
    {
        PlayHisResListRequest historyResListRequest = new PlayHisResListRequest();
        historyResListRequest.setProject(ConstantValue.project);
        historyResListRequest.setKlokFlag(0);
        historyResListRequest.setNodeCode(ConstantValue.nodeCode);
        historyResListRequest.setPageSize(pageSize);
        historyResListRequest.setCur(cur);
        historyResListRequest.setResType(resType);
        historyResListRequest.setUserId(userId);
        HttpUtils.postJson(getContext(), OkhttpsArg.reslist, "", historyResListRequest, callback, noProgress);
    }

    /**
     * 计算给定时间距今的大致天数（解析失败返回0）
     */
    public int daysBetween(String time1,String format)
    {
        int n=0;
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat(format);
        try {
            // The difference is approximate: years count 365 days, months count 30, and
            // day-of-month differences are added. For a record on day 30 of the previous month,
            // checked on day 2, the result is 1*30 + (2 - 30) = 2, so it lands in the "week"
            // bucket.
            n=(new Date().getYear()-simpleDateFormat.parse(time1).getYear())*365+(new Date().getMonth()-simpleDateFormat.parse(time1).getMonth())*30+(new Date().getDate()-simpleDateFormat.parse(time1).getDate());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return n;
    }

    private void notifyEmpty()
    {
        // Only reports while resumed or while a load started by this fragment is active, not
        // after onPause.
        if(!loading)
        {
            return;
        }
        // Calls the host activity captured in onAttach.
        emptyListener.onHistoryEmpty();
    }



}
