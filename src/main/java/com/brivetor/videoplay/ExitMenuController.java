/*
 * Adds media paging to LoadMoreHandler: whether more media exists, and loading the previous page.
 */
package com.brivetor.videoplay;

import tv.prisazo.cn.libfocuslayout.listener.LoadMoreHandler;

public interface ExitMenuController extends LoadMoreHandler {
    boolean hasMoreMedia();         //media是否支持加载

    void loadPreviousPage();
}
