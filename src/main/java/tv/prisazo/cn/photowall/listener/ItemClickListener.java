package tv.prisazo.cn.photowall.listener;

import android.view.View;

import tv.prisazo.cn.photowall.entity.HisElementVo;

public interface ItemClickListener {
    void onItemClick(int position, HisElementVo data, View view);
}
