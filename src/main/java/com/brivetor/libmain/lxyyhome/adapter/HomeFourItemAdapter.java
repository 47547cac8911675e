/*
 * Binds one cell of a home grid row from a ResVo or ElementVo, showing its image and name. Focus
 * and clicks are reported with the cell index and the row position given by setListener. The outer
 * adapter creates one instance per row bind and calls setListener, then setItemsFromObject.
 */
package com.brivetor.libmain.lxyyhome.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dr.iptv.msg.vo.ElementVo;
import com.dr.iptv.msg.vo.ResVo;
import com.brivetor.common.adapter.base.BaseRecyclerAdapter;
import com.brivetor.common.adapter.base.holder.BaseViewHolder;
import com.brivetor.library_base_project.util.ImageLoader;
import com.brivetor.libmain.R;
import com.brivetor.libmain.listener.ItemSelectListener;

import java.util.List;

public class HomeFourItemAdapter extends BaseRecyclerAdapter{

    private static final String TAG = "HomeFourItemAdapter";

    private ItemSelectListener listener;

    /**
     * Index of the outer row this adapter serves, passed back as parentPosition; it stays 0 until
     * setListener is called.
     */
    private int position;

    public HomeFourItemAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    protected void bindItemData(final BaseViewHolder holder,  Object data,
                                final int index, List payloads) {
        View focusView = holder.findView(R.id.glf_container);
        ImageView imageView = (ImageView) holder.findView(R.id.iv_image);
        TextView textView = (TextView) holder.findView(R.id.tv_name);

        // Data of any other type is bound with empty image and text strings.
        String image = "";
        String text = "";

        if (data instanceof ResVo) {
            image = ((ResVo) data).getImage();
            text = ((ResVo) data).getName();
        } else if (data instanceof ElementVo) {
            image = ((ElementVo) data).getImageVA();
            text = ((ElementVo) data).getImgDesA();
        }

        // The image loads only on a full bind, so a payload update keeps the current image.
        if(payloads == null || payloads.isEmpty()){
            ImageLoader.load(image, imageView, R.mipmap.img_default,true);
        }

        if(textView!=null){
            textView.setText(text);
        }

        // Without the focus container, the cell gets no listeners.
        if(focusView == null)return;

        // index is the cell position captured at bind time; listener is read when the event fires,
        // so it can be set after binding.
        focusView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (listener != null) {
                    listener.onItemFocus(v,hasFocus,index,position);
                }
            }
        });
        focusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemMove(v,index,position);
                }
            }
        });
    }

    /**
     * Routes the two-argument bind to the base class's bindItem.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.bindItem((BaseViewHolder) holder, position);
    }

    public void setItemsFromObject(Object data) {
        setItems((List) data);
    }

    public void setListener(ItemSelectListener listener,int position) {
        this.listener = listener;
        this.position = position;
    }
}
