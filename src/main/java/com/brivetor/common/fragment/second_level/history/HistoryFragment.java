/*
 * Shows one page of the user's play history as a D-pad-driven list, with a play-all button on one
 * side and a ProgressImage position indicator on the other. loadHistoryPage fetches page
 * currentPage of pageSize rows through UserStoreProcess, copies them into historyItems and
 * refreshes the adapter; resuming, paging and deleting a row all go back through it. Inside the
 * selected row, the itemViews pair tracks which element is highlighted: the song area, the collect
 * button or the delete button. The select, key, focus and click listeners all read and update that
 * pair, so the highlight, the icons and what a click does stay in step. A global focus listener
 * records the latest focus change, and refreshList uses it after a reload to decide where the
 * selection goes.
 */
package com.brivetor.common.fragment.second_level.history;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dr.iptv.msg.res.res.ResListResponse;
import com.dr.iptv.msg.res.user.play.PlayHisDelResponse;
import com.dr.iptv.msg.res.user.store.StoreAddResponse;
import com.dr.iptv.msg.res.user.store.StoreDelResponse;
import com.dr.iptv.msg.vo.ResVo;
import com.dr.iptv.util.PageBean;
import com.brivetor.util.Logger;
import com.brivetor.utils.FocusUtil;
import com.brivetor.util.ToastUtil;
import com.brivetor.utils.adapter.ItemAdapter;
import com.brivetor.utils.adapter.ViewHolder;
import com.brivetor.common.R;
import com.brivetor.common.base.BaseFragment;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.common.view.ProgressImage;
import com.brivetor.http.callback.ResponseCallback;
import com.brivetor.process.UserStoreProcess;
import com.brivetor.process.constant.ConstantCode;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放历史二级页
 */
public class HistoryFragment extends BaseFragment {
    /**
     * Built once in setupList over historyItems; that list is cleared and refilled in place on
     * each load, so the adapter is never replaced.
     */
    BaseAdapter historyAdapter;
    List<ResVo> historyItems = new ArrayList<>();
    ListView historyList;
    ProgressImage progressImage;
    Button playAllButton;
    /**
     * Last response whose code was success; its page bean supplies the total count, the total
     * pages and the page number to fall back to when a later request fails.
     */
    ResListResponse listResponse;
    /**
     * Set by the global focus listener on each focus change; refreshList reads only newFocus.
     */
    View oldFocus;
    View newFocus;
    UserStoreProcess userStoreProcess;
    /**
     * One-based page number sent with each request; the paging code changes it before a request,
     * and a successful response overwrites it with the page the server reports.
     */
    int currentPage = 1;
    /**
     * Rows per page; also turns a row index into an absolute zero-based position, as page 3, row 2
     * gives (3-1)*6+2 = 14.
     */
    int pageSize = 6;
    RelativeLayout historyLayout;
    /**
     * Index within the current page of the last selected row, not the absolute position; the key
     * listener compares it with 0 and the list size to detect the page edges.
     */
    int selectPosition;
    /**
     * Mirrors the list's focus state, so a row selected while focus is elsewhere is tracked
     * without drawing a focused background.
     */
    boolean hasListFocus = false;
    private View fragmentView;
    private ViewTreeObserver.OnGlobalFocusChangeListener focusChangeListener;
    // [0] = selected row view, [1] = highlighted element inside that row
    View itemViews[] = new View[]{null, null};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // With no parent there is nothing to attach to, so no view is built and none of the
        // listeners are registered.
        if (container == null) {
            return null;
        }
        fragmentView = inflater.inflate(R.layout.fragment_history, container, false);
        setupViews();
        return fragmentView;
    }

    public void setupViews() {
        // Order matters: setupList reads the ids of progressImage and playAllButton, and
        // setupListeners registers on the found views, so findViews has to run first.
        findViews();
        setupList();
        setupListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log(tag, "onResume: ");
        // Reloads on every resume, so the screen shows the server's current history for the page
        // currentPage last held.
        loadHistoryPage();
    }

    @Override
    public void onDestroyView() {
        // The focus listener was added to the layout's tree observer; removing it here stops it
        // from writing oldFocus and newFocus after this view tree is torn down.
        if (historyLayout != null && focusChangeListener != null) {
            historyLayout.getViewTreeObserver().removeOnGlobalFocusChangeListener(focusChangeListener);
        }
        super.onDestroyView();
    }

    private void setupListeners() {

        playAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same call a row click on the song area makes, but without a start position.
                mainActivity.playRouter.play("plist", "history", 1);
            }
        });

        playAllButton.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down is handled: right moves focus into the list, and the other three
                // directions are consumed so focus stays on the button; any other key returns
                // false and gets the button's default handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        FocusUtil.requestFocus(historyList);
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        return true;
                    }
                }
                return false;
            }
        });

        progressImage.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                int action = event.getAction();
                // Key-up is passed on untouched. On key-down, up and down page through the history
                // instead of moving focus, left returns focus to the list, and right is consumed
                // so focus stays on the indicator.
                if (action == KeyEvent.ACTION_UP) {
                    return false;
                } else {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        return handlePageKey(keyCode);
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        return handlePageKey(keyCode);
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        FocusUtil.requestFocus(historyList);
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        return true;
                    }
                }
                return false;
            }
        });

        focusChangeListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                Log.i(tag, "onGlobalFocusChanged: newFocus = " + newFocus + " ------- oldFocus = " + oldFocus);
                // Only stores the pair; the parameters shadow the fields, hence the qualified
                // assignments.
                HistoryFragment.this.oldFocus = oldFocus;
                HistoryFragment.this.newFocus = newFocus;
            }
        };
        historyLayout.getViewTreeObserver().addOnGlobalFocusChangeListener(focusChangeListener);
    }

    private void findViews() {
        historyLayout = (RelativeLayout) fragmentView.findViewById(R.id.rl_fragment_history);
        playAllButton = (Button) fragmentView.findViewById(R.id.bt_play_all);
        progressImage = (ProgressImage) fragmentView.findViewById(R.id.progressImage);
        historyList = (ListView) fragmentView.findViewById(R.id.lv_history);
    }

    private void setupList() {
        historyAdapter = new ItemAdapter<ResVo>(context, historyItems, R.layout.item_list_fragment_history) {
            @Override
            public void convert(ViewHolder holder, ResVo vo) {
                // The number shown is one-based and counts across pages: on page 3 with pageSize
                // 6, the third row (position 2) shows 2+1+12 = 15.
                int pos = holder.getPosition() + 1 + (currentPage - 1) * pageSize;
                holder.setText(R.id.tv_song_number, pos + "");
                holder.setText(R.id.tv_song_name, vo.getName());
                holder.setText(R.id.tv_singer_name, vo.getArtistName());
                Button bt_collect = (Button) holder.getView(R.id.bt_collect);
                // Flag 1 means the item is in the user's collection; binding draws only the
                // unfocused icon, and the select, key and focus listeners apply the focused
                // variant when the highlight lands on the button.
                if (vo.getFlag() == 1) {
                    bt_collect.setBackgroundResource(R.mipmap.collect_ok_normal);
                } else {
                    bt_collect.setBackgroundResource(R.mipmap.collect_no_normal);
                }
            }
        };
        historyList.setAdapter(historyAdapter);
        // These targets apply when the key listener returns false: right from the delete button
        // reaches progressImage, and left from the song area reaches the play-all button.
        historyList.setNextFocusRightId(progressImage.getId());
        historyList.setNextFocusLeftId(playAllButton.getId());

        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i(tag, "onItemClick: 点击列表条目");
                // A ListView click arrives for the whole row, so the highlighted element in
                // itemViews[1] decides whether the click deletes, toggles the collection or plays;
                // before any row has been selected there is nothing to act on.
                if (itemViews[1] == null || historyItems.size() == 0)
                    return;
                if (itemViews[1].getId() == R.id.bt_del_record) {
                    deleteHistory(historyItems.get(position));
                } else if (itemViews[1].getId() == R.id.bt_collect) {
                    toggleCollect(historyItems.get(position));
                } else if (itemViews[1].getId() == R.id.ll_song) {
                    // The player is given a zero-based index across all history, so the page
                    // offset is added: page 2, row 4 becomes 6+4 = 10.
                    position = (currentPage - 1) * pageSize + position;
                    mainActivity.playRouter.play("plist", "history", 1, position);
                }
            }
        });

        historyList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Logger.log(tag, "onItemSelected: position = " + position);
                View currentView = null;
                // The highlight keeps the same kind of element as the row changes: the old element
                // gets its unfocused look, and the matching element in the new row becomes the
                // target. The focused look is drawn only while the list itself has focus.
                if (itemViews[1] == null || itemViews[1].getId() == R.id.ll_song) {
                    if (itemViews[1] != null) {
                        itemViews[1].setBackgroundResource(R.drawable.transparency);
                    }
                    currentView = view.findViewById(R.id.ll_song);
                    if (hasListFocus) {
                        currentView.setBackgroundResource(R.drawable.bg_list_item_focus);
                    }
                } else if (itemViews[1].getId() == R.id.bt_del_record) {
                    itemViews[1].setBackgroundResource(R.mipmap.collect_delete_normal);
                    currentView = view.findViewById(R.id.bt_del_record);
                    if (hasListFocus) {
                        currentView.setBackgroundResource(R.mipmap.collect_delete_focus);
                    }
                } else if (itemViews[1].getId() == R.id.bt_collect) {
                    // selectPosition still holds the previous row here, so it picks the icon to
                    // restore on the old button; the bounds check guards a previous index that a
                    // reload has left past the end of the list.
                    if (selectPosition < historyItems.size() && historyItems.get(selectPosition) != null) {
                        if (historyItems.get(selectPosition).getFlag() == 1) {
                            itemViews[1].setBackgroundResource(R.mipmap.collect_ok_normal);
                        } else {
                            itemViews[1].setBackgroundResource(R.mipmap.collect_no_normal);
                        }
                    }
                    currentView = view.findViewById(R.id.bt_collect);
                    if (hasListFocus) {
                        // The new row's own flag picks which focused icon to draw.
                        if (historyItems.get(position).getFlag() == 1) {
                            currentView.setBackgroundResource(R.mipmap.collect_ok_focus);
                        } else {
                            currentView.setBackgroundResource(R.mipmap.collect_no_focus);
                        }
                    }
                }
                // Stored only after the old element was reset, because the branches above need the
                // previous values.
                itemViews[0] = view;
                itemViews[1] = currentView;
                selectPosition = position;
                position = (currentPage - 1) * pageSize + position;
                // The indicator gets the total count and the absolute zero-based position, e.g.
                // row 5 on page 4 gives 18+5 = 23.
                progressImage.setProgress(listResponse.getPb().getTotalCount(), position, 1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        historyList.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Log.i(tag, "onKey: event.getAction() = " + event.getAction() + " ======== keycode = " + keyCode);
                Log.i(tag, "onKey: itemViews[0] = " + itemViews[0] + " ======= itemViews[1] = " + itemViews[1]);
                // Key-up and an empty page are left to the ListView's default handling.
                if (event.getAction() == KeyEvent.ACTION_UP || historyItems.size() == 0)
                    return false;
                // Up on the first row and down on the last row become page changes instead of
                // moving focus out of the list; up and down on the rows in between return false
                // and move the selection, which fires onItemSelected.
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP && selectPosition == 0) {
                    return handlePageKey(keyCode);
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && selectPosition >= historyItems.size() - 1) {
                    return handlePageKey(keyCode);
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && itemViews[1] != null && itemViews[1].getId() == R.id.bt_collect) {
                    if (historyItems.get(selectPosition).getFlag() == 1) {
                        itemViews[1].setBackgroundResource(R.mipmap.collect_ok_normal);
                    } else {
                        itemViews[1].setBackgroundResource(R.mipmap.collect_no_normal);
                    }
                    itemViews[1] = itemViews[0].findViewById(R.id.ll_song);
                    itemViews[1].setBackgroundResource(R.drawable.bg_list_item_focus);
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && itemViews[1] != null && itemViews[1].getId() == R.id.bt_collect) {
                    if (historyItems.get(selectPosition).getFlag() == 1) {
                        itemViews[1].setBackgroundResource(R.mipmap.collect_ok_normal);
                    } else {
                        itemViews[1].setBackgroundResource(R.mipmap.collect_no_normal);
                    }
                    itemViews[1] = itemViews[0].findViewById(R.id.bt_del_record);
                    itemViews[1].setBackgroundResource(R.mipmap.collect_delete_focus);
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && itemViews[1] != null && itemViews[1].getId() == R.id.bt_del_record) {
                    itemViews[1].setBackgroundResource(R.mipmap.collect_delete_normal);
                    itemViews[1] = itemViews[0].findViewById(R.id.bt_collect);
                    if (selectPosition < historyItems.size()) {
                        if (historyItems.get(selectPosition).getFlag() == 1) {
                            itemViews[1].setBackgroundResource(R.mipmap.collect_ok_focus);
                        } else {
                            itemViews[1].setBackgroundResource(R.mipmap.collect_no_focus);
                        }
                    }
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && itemViews[1] != null && itemViews[1].getId() == R.id.ll_song) {
                    itemViews[1].setBackgroundResource(R.drawable.transparency);
                    itemViews[1] = itemViews[0].findViewById(R.id.bt_collect);
                    if (historyItems.get(selectPosition).getFlag() == 1) {
                        itemViews[1].setBackgroundResource(R.mipmap.collect_ok_focus);
                    } else {
                        itemViews[1].setBackgroundResource(R.mipmap.collect_no_focus);
                    }
                    return true;
                }
                return false;
            }
        });

        historyList.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs when focus enters or leaves the list as a whole; it swaps the tracked
                // element between its focused and unfocused look without changing which element is
                // tracked.
                hasListFocus = hasFocus;
                // itemViews[0] is set only by onItemSelected, so nothing is redrawn until a row
                // has been selected.
                if (itemViews[0] != null) {
                    if (hasFocus) {
                        if (itemViews[1].getId() == R.id.ll_song) {
                            itemViews[1].setBackgroundResource(R.drawable.bg_list_item_focus);
                        } else if (itemViews[1].getId() == R.id.bt_del_record) {
                            itemViews[1].setBackgroundResource(R.mipmap.collect_delete_focus);
                        } else if (itemViews[1].getId() == R.id.bt_collect) {
                            if (historyItems.get(selectPosition).getFlag() == 1) {
                                itemViews[1].setBackgroundResource(R.mipmap.collect_ok_focus);
                            } else {
                                itemViews[1].setBackgroundResource(R.mipmap.collect_no_focus);
                            }
                        }
                    } else {
                        if (itemViews[1].getId() == R.id.ll_song) {
                            itemViews[1].setBackgroundResource(R.drawable.transparency);
                        } else if (itemViews[1].getId() == R.id.bt_del_record) {
                            itemViews[1].setBackgroundResource(R.mipmap.collect_delete_normal);
                        } else if (itemViews[1].getId() == R.id.bt_collect) {
                            if (historyItems.get(selectPosition).getFlag() == 1) {
                                itemViews[1].setBackgroundResource(R.mipmap.collect_ok_normal);
                            } else {
                                itemViews[1].setBackgroundResource(R.mipmap.collect_no_normal);
                            }
                        }
                    }
                }
            }
        });
    }

    public void loadHistoryPage() {
        if (userStoreProcess == null) {
            // Created on first use, here or in whichever row action runs first.
            userStoreProcess = new UserStoreProcess(context);
        }
        userStoreProcess.getUserPlayHisResList(1, ConstantCommon.userId,currentPage,pageSize, new ResponseCallback<ResListResponse>(ResListResponse.class) {
            @Override
            public void onSuccess(ResListResponse listResponse) {
                handleListResponse(listResponse);
            }

            public void handleListResponse(ResListResponse listResponse) {
                if (listResponse.getCode() == ConstantCode.code_success) {
                    Logger.log(tag, "成功获取播放记录");
                    // Stored before the rows change, so the select listener and refreshList, which
                    // read the page bean, see the new totals.
                    HistoryFragment.this.listResponse = listResponse;
                    historyItems.clear();
                    PageBean<ResVo> pageBean = listResponse.getPb();
                    List<ResVo> list = pageBean.getDataList();
                    // The server's page number replaces the one that was requested.
                    currentPage = pageBean.getCur();
                    if (list.size() != 0) {
                        int total_item = listResponse.getPb().getTotalCount();
                        List<ResVo> subList = list;
                        // Trims the page when the total is at least 100 and this page would run
                        // past it: with 100 items on page 17, 17*6 = 102 > 100, so only 100 % 6 =
                        // 4 rows are kept.
                        if (currentPage * pageSize > total_item && total_item >= 100) {
                            subList = list.subList(0, total_item % pageSize);
                        }
                        historyItems.addAll(subList);
                        refreshList();
                    } else {
                        // historyItems was already cleared, so this shows an empty list;
                        // refreshList is not called because it returns early when there are no
                        // rows.
                        historyAdapter.notifyDataSetChanged();
                    }
                } else if (HistoryFragment.this.listResponse != null) {
                    // The page number stays with the rows still on screen.
                    currentPage = HistoryFragment.this.listResponse.getPb().getCur();
                }
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                // A failed request leaves the rows, so the page number stays with them too.
                if (HistoryFragment.this.listResponse != null) {
                    currentPage = HistoryFragment.this.listResponse.getPb().getCur();
                }
            }
        }, false);
    }

    public void toggleCollect(final ResVo vo) {
        // The current flag picks the request: 1 removes the item from the collection and any other
        // value adds it. Nothing changes locally until the server reports success.
        final String resCode = vo.getCode();
        if (userStoreProcess == null) {
            userStoreProcess = new UserStoreProcess(context);
        }
        if (vo.getFlag() == 1) {
            userStoreProcess.delUserStore(new String[]{resCode}, 1, ConstantCommon.userId, new ResponseCallback<StoreDelResponse>(StoreDelResponse.class) {
                @Override
                public void onSuccess(StoreDelResponse deleteResponse) {
                    handleDeleteResponse(deleteResponse);
                }

                public void handleDeleteResponse(StoreDelResponse deleteResponse) {
                    if (deleteResponse.getCode() == ConstantCode.code_success) {
                        Logger.log(tag, "onSuccess: 成功删除收藏");
                        // Math.abs(flag - 1) turns 1 into 0 and 0 into 1; vo is the object held in
                        // historyItems, so the row shows the new state the next time it is bound.
                        vo.setFlag(Math.abs(vo.getFlag() - 1));
                        // The focused icon is redrawn only if the highlight is still on a collect
                        // button, since on any other element it would not fit.
                        if (itemViews[1] != null && itemViews[1].getId() == R.id.bt_collect) {
                            itemViews[1].setBackgroundResource(R.mipmap.collect_no_focus);
                        }
                    }
                }
            }, false);
        } else {
            userStoreProcess.addUserStore(resCode, 1, ConstantCommon.userId, new ResponseCallback<StoreAddResponse>(StoreAddResponse.class) {
                @Override
                public void onSuccess(StoreAddResponse addResponse) {
                    handleAddResponse(addResponse);
                }

                public void handleAddResponse(StoreAddResponse addResponse) {
                    if (addResponse.getCode() == ConstantCode.code_success) {
                        Logger.log(tag, "onSuccess: 成功添加收藏");
                        // Same flip as in the removal branch, here turning 0 into 1.
                        vo.setFlag(Math.abs(vo.getFlag() - 1));
                        if (itemViews[1] != null && itemViews[1].getId() == R.id.bt_collect) {
                            itemViews[1].setBackgroundResource(R.mipmap.collect_ok_focus);
                        }
                    }
                }
            }, false);
        }

    }

    public void deleteHistory(ResVo vo) {
        // The server takes an array of codes; this sends just the one row.
        String resCode[] = new String[]{vo.getCode()};
        if (userStoreProcess == null) {
            userStoreProcess = new UserStoreProcess(context);
        }
        userStoreProcess.delUserPlayHis(resCode, 1, ConstantCommon.userId, new ResponseCallback<PlayHisDelResponse>(PlayHisDelResponse.class) {
            @Override
            public void onSuccess(PlayHisDelResponse deleteResponse) {
                handleDeleteHistoryResponse(deleteResponse);
            }

            public void handleDeleteHistoryResponse(PlayHisDelResponse deleteResponse) {
                if (deleteResponse.getCode() == ConstantCode.code_success) {
                    Logger.log(tag, "onSuccess: 成功删除收藏");
                    // If this row was the last on its page, that page would be empty after the
                    // delete, so the reload steps back one page; on page 1 it stays at 1. For
                    // example, deleting the only row on page 3 reloads page 2.
                    if (historyItems.size() <= 1) {
                        if (currentPage > 1) {
                            currentPage--;
                        } else {
                            currentPage = 1;
                        }
                    }
                    // The page is reloaded so the list reflects the deletion as the server now
                    // reports it.
                    loadHistoryPage();
                }
            }
        }, false);

    }

    private void refreshList() {
        Logger.log(tag, "refreshAdapter: selectPosition = " + selectPosition);
        // With no rows there is nothing to select; the caller refreshes the empty list itself.
        if (historyItems.size() == 0) {
            return;
        }
        historyAdapter.notifyDataSetChanged();
        // While the list has focus, the last key the activity recorded decides the selection:
        // after paging up from the top row the last row is selected, and after paging down from
        // the bottom row the first row is, so the cursor appears to carry on across the page edge.
        // After Enter the selection is left alone and only the indicator is updated.
        if (newFocus != null && newFocus.getId() == historyList.getId()) {
            if (mainActivity.keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                historyList.setSelection(historyItems.size() - 1);
            } else if (mainActivity.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                historyList.setSelection(0);
            } else if (mainActivity.keyCode == KeyEvent.KEYCODE_ENTER) {
                progressImage.setProgress(listResponse.getPb().getTotalCount(), (currentPage - 1) * pageSize + selectPosition, 1);
            }
        } else if (newFocus != null && newFocus.getId() == progressImage.getId()) {
            // When paging was done from the indicator, only the indicator is redrawn for the new
            // page, using the old selectPosition.
            progressImage.setProgress(listResponse.getPb().getTotalCount(), (currentPage - 1) * pageSize + selectPosition, 1);
        }
        progressImage.setFocusable(true);
    }

    public boolean handlePageKey(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            // Up on the first page only shows a toast. Otherwise currentPage changes before the
            // request, and a failed request sets it back from the last stored response.
            if (currentPage <= 1) {
                currentPage = 1;
                ToastUtil.show(context, getString(R.string.page_first));
            } else {
                currentPage--;
                loadHistoryPage();
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            // Down on or past the last page clamps to the total page count and shows a toast.
            if (currentPage >= listResponse.getPb().getTotalPage()) {
                currentPage = listResponse.getPb().getTotalPage();
                ToastUtil.show(context, getString(R.string.page_end));
            } else {
                currentPage++;
                loadHistoryPage();
            }
        } else {
            // Any other key is reported as not handled, so the calling key listener returns false.
            return false;
        }
        return true;
    }
}
