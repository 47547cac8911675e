package com.brivetor.libmain.listener;

import android.view.View;

/**
 * <p>
 *     视图焦点事件回调
 * </p>
 */
public interface ViewFocusListener {

    /**
     * 视图获取焦点
     * @param parentId      父视图id
     * @param view          当前视图
     * @param hashFocus     是否获得焦点
     */
    void onViewFocus(int parentId,View view,boolean hashFocus);

}
