/*
 * Shows the user's favourites one page of six rows at a time, with a play-all button, a progress
 * indicator and, in each row, a song area and a delete button. Each load requests the current
 * page, refills resultList and refreshes the adapter, then restores the selection based on the
 * last key pressed. UP and DOWN at the list edges, or on the progress image, change pageIndex and
 * reload; deleting an entry also reloads. Which part of the selected row is highlighted is tracked
 * in itemViews and painted by the selection, key and focus listeners, because the ListView only
 * selects whole rows.
 */
package com.brivetor.common.fragment.second_level.collect;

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
import com.dr.iptv.msg.res.user.store.StoreDelResponse;
import com.dr.iptv.msg.vo.ResVo;
import com.dr.iptv.util.PageBean;
import com.brivetor.utils.FocusUtil;
import com.brivetor.util.Logger;
import com.brivetor.util.ToastUtil;
import com.brivetor.utils.adapter.CommonAdapter;
import com.brivetor.utils.adapter.ListViewHolder;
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
 * 收藏
 */
public class CollectFragment extends BaseFragment {
    private View rootView;

    RelativeLayout rootLayout;
    Button playAllButton;
    ProgressImage progressImage;
    ListView listView;

    UserStoreProcess storeProcess;
    ResListResponse listResponse;
    BaseAdapter adapter;

    List<ResVo> resultList = new ArrayList<>();
    /**
     * pageIndex is 1-based and each page holds 6 rows; selectPosition is the selected row's index
     * within the current page.
     */
    int pageIndex = 1, pageSize = 6, selectPosition;

    /**
     * Views from the latest global focus change; refreshAdapter reads focusView to decide how to
     * restore the selection.
     */
    View oldFocusView, focusView;

    /**
     * True while the list has focus; the selection listener paints focused backgrounds only in
     * that case.
     */
    boolean listFocused = false;
    /**
     * Slot 0 holds the selected row's view and slot 1 holds the highlighted part of that row,
     * either the song area or the delete button. Both stay null until a row is first selected.
     */
    View[] itemViews = {null, null};
    private ViewTreeObserver.OnGlobalFocusChangeListener focusChangeListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // With no container, no view is inflated, and init is skipped.
        if (container == null) return null;
        rootView = inflater.inflate(R.layout.fragment_collect, container, false);
        init();
        return rootView;
    }

    public void init() {
        bindViews();
        setupAdapter();
        bindListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info(logTag, "onResume: ");
        // The list reloads on every resume, so it reflects changes made on other screens.
        loadPage();
    }

    @Override
    public void onDestroyView() {
        // The focus listener is removed before the view is destroyed, using the reference saved
        // when it was registered.
        if (rootLayout != null && focusChangeListener != null) {
            rootLayout.getViewTreeObserver().removeOnGlobalFocusChangeListener(focusChangeListener);
        }
        super.onDestroyView();
    }

    private void bindListeners() {
        playAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseActivity.pageJump.playList("plist", "collect", 1);
            }
        });
        playAllButton.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // On key-down all four directions are consumed: RIGHT moves focus to the list and
                // the other three keep focus on the button. Key-up events return false.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {

                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        FocusUtil.requestFocus(listView);
                        return true;
                    }
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        return true;
                    }
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        return true;
                    }
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        return true;
                    }
                }
                return false;
            }
        });
        progressImage.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Key-up events are passed on. LEFT returns focus to the list, UP and DOWN turn
                // the page, and RIGHT is swallowed.
                if (event.getAction() == KeyEvent.ACTION_UP) return false;
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    FocusUtil.requestFocus(listView);
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    return turnPage(keyCode);
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    return turnPage(keyCode);
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    return true;
                }
                return false;
            }
        });
        focusChangeListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                Log.i(logTag, "onGlobalFocusChanged: newFocus = " + newFocus + " ------- oldFocus = " + oldFocus);
                oldFocusView = oldFocus;
                focusView = newFocus;
            }
        };
        rootLayout.getViewTreeObserver().addOnGlobalFocusChangeListener(focusChangeListener);
    }

    private void bindViews() {
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.rl_fragment_collect);
        playAllButton = (Button) rootView.findViewById(R.id.bt_play_all);
        progressImage = (ProgressImage) rootView.findViewById(R.id.progressImage);
        listView = (ListView) rootView.findViewById(R.id.lv_collect);
    }

    private void setupAdapter() {
        adapter = new CommonAdapter<ResVo>(context, resultList, R.layout.item_list_fragment_collect) {
            @Override
            public void convert(ListViewHolder holder, ResVo t) {
                // The number shown is the absolute position: page 3, row 2 gives 2 + 1 + 12 = 15.
                int index = holder.getPosition() + 1 + ((pageIndex - 1) * pageSize);
                holder.setText(R.id.tv_song_number, "" + index);
                holder.setText(R.id.tv_song_name, t.getName());
                holder.setText(R.id.tv_singer_name, t.getArtistName());
            }
        };
        listView.setAdapter(adapter);
        listView.setNextFocusRightId(progressImage.getId());
        listView.setNextFocusLeftId(playAllButton.getId());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A click acts on the highlighted part of the row, not on the row itself; before
                // any selection there is no part, so nothing happens.
                if (itemViews[1] == null) {
                    return;
                }

                if (itemViews[1].getId() == R.id.bt_delete) {
                    deleteCollect(resultList.get(position));
                } else if (itemViews[1].getId() == R.id.ll_song) {
                    // Zero-based index across all pages: page 2, row 0 gives 6.
                    int index = (pageIndex - 1) * pageSize + position;
                    baseActivity.pageJump.playListAt("plist", "collect", 1, index);
                }
            }
        });

        listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Logger.info(logTag, "onItemSelected: position = " + position);
                selectPosition = position;
                int index = (pageIndex - 1) * pageSize + position;
                progressImage.setProgress(listResponse.getPb().getTotalCount(), index, 1);

                View viewTemp = null;

                // The highlighted part carries over between rows. If delete was highlighted, the
                // new row's delete button is highlighted; otherwise its song area is. The old part
                // is reset to its normal background first.
                if (itemViews[1] == null || itemViews[1].getId() == R.id.ll_song) {
                    if (itemViews[1] != null) {
                        itemViews[1].setBackgroundResource(R.drawable.transparency);
                    }
                    viewTemp = view.findViewById(R.id.ll_song);
                    if (listFocused) {
                        viewTemp.setBackgroundResource(R.drawable.bg_list_item_focus);
                    }
                } else if (itemViews[1] != null && itemViews[1].getId() == R.id.bt_delete) {
                    itemViews[1].setBackgroundResource(R.mipmap.collect_delete_normal);
                    viewTemp = view.findViewById(R.id.bt_delete);
                    if (listFocused) {
                        viewTemp.setBackgroundResource(R.mipmap.collect_delete_focus);
                    }
                }
                itemViews[0] = view;
                itemViews[1] = viewTemp;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        listView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Log.i(logTag, "onKey: event.getAction() = " + event.getAction() + " ======== keycode = " + keyCode);
                Log.i(logTag, "onKey: itemViews[0] = " + itemViews[0]
                        + " ======= itemViews[1] = " + itemViews[1]);

                if (event.getAction() == KeyEvent.ACTION_UP) return false;

                // UP on the first row goes back one page, and DOWN on the last row goes forward
                // one page. With an empty list, size - 1 is -1, so DOWN always turns the page.
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP && selectPosition == 0) {
                    return turnPage(keyCode);
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && selectPosition >= resultList.size() - 1) {
                    return turnPage(keyCode);
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    // LEFT from delete moves the highlight to the same row's song area and
                    // consumes the key. From the song area it returns false, letting the list's
                    // LEFT focus target, the play-all button, take over.
                    if (itemViews[1] != null && itemViews[1].getId() == R.id.bt_delete) {
                        itemViews[1].setBackgroundResource(R.mipmap.collect_delete_normal);
                        itemViews[1] = itemViews[0].findViewById(R.id.ll_song);
                        itemViews[1].setBackgroundResource(R.drawable.bg_list_item_focus);
                        return true;
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    // RIGHT from the song area moves the highlight to delete; from delete it
                    // returns false, so focus passes to the progress image.
                    if (itemViews[1] != null && itemViews[1].getId() == R.id.ll_song) {
                        itemViews[1].setBackgroundResource(R.drawable.transparency);
                        itemViews[1] = itemViews[0].findViewById(R.id.bt_delete);
                        itemViews[1].setBackgroundResource(R.mipmap.collect_delete_focus);
                        return true;
                    }
                }
                return false;
            }
        });
        listView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The focus flag is recorded even before any row is selected; after that, gaining
                // or losing focus swaps the highlighted part between its focused and normal
                // background.
                listFocused = hasFocus;
                if (itemViews[0] == null) {
                    return;
                }
                if (hasFocus) {
                    if (itemViews[1].getId() == R.id.ll_song) {
                        itemViews[1].setBackgroundResource(R.drawable.bg_list_item_focus);
                    } else if (itemViews[1].getId() == R.id.bt_delete) {
                        itemViews[1].setBackgroundResource(R.mipmap.collect_delete_focus);
                    }
                } else {
                    if (itemViews[1].getId() == R.id.ll_song) {
                        itemViews[1].setBackgroundResource(R.drawable.transparency);
                    } else if (itemViews[1].getId() == R.id.bt_delete) {
                        itemViews[1].setBackgroundResource(R.mipmap.collect_delete_normal);
                    }
                }
            }
        });
    }

    /**
     * 请求收藏数据
     */
    public void loadPage() {
        // The store process is created on first use and shared with deleteCollect.
        if (storeProcess == null) storeProcess = new UserStoreProcess(context);
        storeProcess.getUserStoreResList(1, ConstantCommon.userId, pageIndex, pageSize, new ResponseCallback(ResListResponse.class) {
            @Override
            public void onSuccess(Object data) {
                handleList((ResListResponse) data);
            }

            public void handleList(ResListResponse resListResponse) {
                if (resListResponse.getCode() == ConstantCode.code_success) {
                    Logger.info(logTag, "成功获取收藏记录");
                    listResponse = resListResponse;
                    // The rows are cleared and refilled in place rather than reassigned.
                    resultList.clear();
                    PageBean<ResVo> pb = resListResponse.getPb();
                    List<ResVo> listTemp = pb.getDataList();
                    // The page number is taken from the server's current page, which replaces the
                    // value set by turnPage or deleteCollect.
                    pageIndex = pb.getCur();
                    int totalCount = resListResponse.getPb().getTotalCount();
                    List<ResVo> dataList2Add;

                    // Display is capped at 100 entries. For page 17 with 6 rows, 17 * 6 = 102 >
                    // 100, so at most 100 - 96 = 4 rows are kept. For page 18 the limit is 100 -
                    // 102 = -2, which Math.max turns into 0, giving an empty page instead of an
                    // invalid subList end.
                    if (pageIndex * pageSize > 100 && totalCount >= 100) {
                        dataList2Add = listTemp.subList(0, Math.max(0, Math.min(listTemp.size(), 100 - (pageIndex - 1) * pageSize)));
                    } else {
                        dataList2Add = listTemp;
                    }

                    resultList.addAll(dataList2Add);
                    refreshAdapter();
                } else if (listResponse != null) {
                    // The page number stays with the rows still on screen.
                    pageIndex = listResponse.getPb().getCur();
                }
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                // A failed request leaves the rows, so the page number stays with them too.
                if (listResponse != null) {
                    pageIndex = listResponse.getPb().getCur();
                }
            }
        }, false);
    }

    /**
     * 删除指定的收藏
     */
    public void deleteCollect(ResVo resVo) {
        String[] codes = {resVo.getCode()};
        if (storeProcess == null) storeProcess = new UserStoreProcess(context);
        storeProcess.delUserStore(codes, 1, ConstantCommon.userId, new ResponseCallback(StoreDelResponse.class) {
            @Override
            public void onSuccess(Object data) {
                handleDelete((StoreDelResponse) data);
            }

            public void handleDelete(StoreDelResponse response) {
                if (response.getCode() == ConstantCode.code_success) {
                    Logger.info(logTag, "onSuccess: 成功删除收藏");
                    // When the last row on a page is deleted, the page number steps back one
                    // unless it is already page 1, so the reload does not land on a page with no
                    // rows.
                    if (resultList.size() <= 1) {
                        if (pageIndex > 1) {
                            pageIndex--;
                        } else {
                            pageIndex = 1;
                        }
                    }
                    loadPage();
                }
            }
        }, false);
    }

    private void refreshAdapter() {
        Logger.info(logTag, "refreshAdapter: selectPosition = " + selectPosition);

        // Adapter refresh comes before restoring the selection, so setSelection works on the new
        // rows.
        adapter.notifyDataSetChanged();
        progressImage.setFocusable(true);

        if (focusView == null) return;
        // Restoring depends on the key last recorded in baseActivity.lastKeyCode. UP means a move
        // back a page, so the last row is selected; DOWN selects the first row; ENTER, the path
        // after a click such as delete, only updates the progress. Nothing is restored if no focus
        // change has been seen yet.
        if (focusView.getId() == listView.getId()) {
            if (baseActivity.lastKeyCode == KeyEvent.KEYCODE_DPAD_UP) {
                listView.setSelection(resultList.size() - 1);
            } else if (baseActivity.lastKeyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                listView.setSelection(0);
            } else if (baseActivity.lastKeyCode == KeyEvent.KEYCODE_ENTER) {
                int index = (pageIndex - 1) * pageSize + selectPosition;
                progressImage.setProgress(listResponse.getPb().getTotalCount(), index, 1);
            }
        } else if (focusView.getId() == progressImage.getId()) {
            int index = (pageIndex - 1) * pageSize + selectPosition;
            progressImage.setProgress(listResponse.getPb().getTotalCount(), index, 1);
        }
    }

    /**
     * Returns true for UP and DOWN so the key is consumed even when no page turn happens, and
     * false for any other key. At either end the page number is clamped and a toast is shown
     * instead of a reload. DOWN reads the page count from listResponse, so it needs a loaded
     * response.
     */
    public boolean turnPage(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            if (pageIndex <= 1) {
                pageIndex = 1;
                ToastUtil.showToast(context, getString(R.string.page_first));
            } else {
                pageIndex--;
                loadPage();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (pageIndex >= listResponse.getPb().getTotalPage()) {
                pageIndex = listResponse.getPb().getTotalPage();
                ToastUtil.showToast(context, getString(R.string.page_end));
            } else {
                pageIndex++;
                loadPage();
            }
            return true;
        }
        return false;
    }
}
