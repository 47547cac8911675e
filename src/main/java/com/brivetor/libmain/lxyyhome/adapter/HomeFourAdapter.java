/*
 * Builds a vertical home list in which each row is a horizontal grid with its own
 * HomeFourItemAdapter. A HomeLayoutConfig supplies the row count, view types, layouts, heights,
 * spans, per-row limits, titles and click handling. setRows or setRow stores row data by row
 * position, cut to the row's limit, and then rebinds that row; all binding happens in the payload
 * form of onBindViewHolder. Cell events return through ItemSelectListener with the cell index and
 * row position: focus goes to the FocusChangeListener and clicks go to the data provider.
 * setDataProvider must be called before the adapter is attached.
 */
package com.brivetor.libmain.lxyyhome.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivetor.util.Logger;
import com.brivetor.common.adapter.base.holder.BaseViewHolder;
import com.brivetor.libmain.R;
import com.brivetor.libmain.listener.FocusChangeListener;
import com.brivetor.libmain.listener.ItemSelectListener;
import com.brivetor.libmain.lxyyhome.layout.HomeLayoutConfig;
import com.brivetor.libmain.lxyyhome.viewholder.BottomViewHolder;
import com.brivetor.libmain.lxyyhome.viewholder.GridViewHolder;

import java.util.List;

import tv.prisazo.cn.libfocuslayout.leanback.PrisazoGridLayoutManager;
import tv.prisazo.cn.libfocuslayout.leanback.PrisazoHorizontalGridView;

@Deprecated
public class HomeFourAdapter extends RecyclerView.Adapter implements ItemSelectListener {

    /**
     * TYPE_LIST and any unknown type use the plain row layout, TYPE_LIST_4TITLE uses the row with
     * a title, and TYPE_BOTTOM uses the common bottom layout.
     */
    public static final int TYPE_LIST = 0, TYPE_LIST_4TITLE = 1, TYPE_BOTTOM = 2;

    /**
     * Row lists keyed by outer row position; each value is already cut to the row's limit.
     */
    private SparseArray<List> rowData = new SparseArray<>();

    private HomeLayoutConfig dataProvider;

    private FocusChangeListener listener;

    private String TAG = "HomeFourAdapter";

    private Context context;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseViewHolder) holder, position);
    }

    /**
     * RecyclerView calls this form for every bind, so the two-argument bindItem, which is empty,
     * never does the work.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                 int position,
                                 @NonNull List payloads) {
        bindItemWithPayloads((BaseViewHolder) holder, position, payloads);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public HomeFourAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        return dataProvider.getViewType(position);
    }

    @NonNull
    public BaseViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_LIST:
                return new GridViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_list, parent, false));
            case TYPE_LIST_4TITLE:
                return new GridViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_list_4title, parent, false));
            case TYPE_BOTTOM:
                return new BottomViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_common_bottom_layout, parent, false));
            default:
                return new GridViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_list, parent, false));
        }
    }

    public void bindItem(@NonNull BaseViewHolder holder, int position) {

    }

    /**
     * Only grid rows are filled. Each bind creates a new inner adapter tied to this row position,
     * sets the grid's height and row count from the provider, and hands it the stored list cut
     * again to the row limit. The title changes only when the provider returns non-empty text.
     */
    public void bindItemWithPayloads(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        GridViewHolder gridViewHolder = null;
        TextView titleView = null;

        if (holder instanceof GridViewHolder) {
            gridViewHolder = ((GridViewHolder) holder);
            titleView = gridViewHolder.titleView;
        } else if (holder instanceof BottomViewHolder) {
            BottomViewHolder bottomView = (BottomViewHolder) holder;
        }

        Object rowObject = rowData.get(position);

        if (gridViewHolder != null) {
            String title = dataProvider.getValue(position);
            if (titleView != null && !TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
            int layoutId = dataProvider.getLayoutRes(position);
            int itemHeight = dataProvider.getItemHeight(position);
            PrisazoHorizontalGridView recyclerView = gridViewHolder.recyclerView;
            recyclerView.setRowHeight(itemHeight);
            recyclerView.setNumRows(dataProvider.getSpanSize(position));
            PrisazoGridLayoutManager layoutManager = (PrisazoGridLayoutManager) recyclerView.getLayoutManager();
            layoutManager.setFocusOutAllowed(true, true);
            layoutManager.setFocusScrollStrategy(1);
            HomeFourItemAdapter itemAdapter = (HomeFourItemAdapter) gridViewHolder.getAdapter();
            itemAdapter = new HomeFourItemAdapter(context, layoutId);
            gridViewHolder.setAdapter(itemAdapter);
            itemAdapter.setListener(this, position);
            recyclerView.setAdapter(itemAdapter);
            itemAdapter.setItemsFromObject(trimRow(((List) rowObject), position));
        }
    }

    @Override
    public int getItemCount() {
        return dataProvider.getColumnCount();
    }

    /**
     * Elements 0 and 1 go to row 0 and elements 2 to 5 go to row 1, each cut further by the row
     * limit. A five-element list fills only row 0, and a shorter one changes nothing.
     */
    public <S> void setRows(List<S> list) {
        if (list == null) return;
        int size = list.size();
        List l;
        if (size >= 2) {
            l = trimRow(list.subList(0, 2),0);
            rowData.put(0, l);
            notifyItemChanged(0);
        }
        if (size >= 6) {
            l = trimRow(list.subList(2, 6),1);
            rowData.put(1, l);
            notifyItemChanged(1);
        }
    }

    /**
     * Keeps at most the row limit, for example 4 of 10 elements when the limit is 4; a null or
     * empty list is ignored. The stored value is a subList view, so the caller must not change the
     * source list's size afterwards.
     */
    public void setRow(List list, int position) {
        if (list == null) return;
        int size = list.size();
        if (size == 0) return;
        int maxItem = dataProvider.getMaxItems(position);
        int add = size >= maxItem ? maxItem : size;

        List l = trimRow(list.subList(0, add),position);
        rowData.put(position, l);
        notifyItemChanged(position);
    }

    /**
     * Cuts a list to the row limit; null stays null, and an empty list is returned as it is.
     */
    public <S> List<S> trimRow(List<S> list, int position) {
        int maxItem = dataProvider.getMaxItems(position);
        if (list == null) return null;
        int size = list.size();
        if (size == 0) {
            return list;
        }
        if (size >= maxItem) {
            return list.subList(0, maxItem);
        }
        return list.subList(0, size);
    }

    /**
     * listener is used without a null check, so setListener must be called before any cell gains
     * focus.
     */
    @Override
    public void onItemFocus(View view, boolean hasFocus, int position, int parentPosition) {
        listener.onFocusChange(hasFocus, position, parentPosition);
    }

    /**
     * Called when a cell is clicked; hands the whole row list, with the cell and row indices, to
     * the data provider.
     */
    @Override
    public void onItemMove(View view,int position, int parentPosition) {
        Object rowObject = rowData.get(parentPosition);
        dataProvider.bindItems(rowObject, position, parentPosition);
        Logger.debug(TAG, "onItemClick: " + parentPosition + " == " + position);
    }

    public void setDataProvider(HomeLayoutConfig dataProvider) {
        this.dataProvider = dataProvider;
    }

    /**
     * Returns the live map, so changes made through it appear at the next bind of that row.
     */
    public SparseArray<List> getRowData() {
        return rowData;
    }

    public void setListener(FocusChangeListener listener) {
        this.listener = listener;
    }
}
