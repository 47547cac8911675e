/*
 * Presenter side of a view/presenter pair; binds a view, reports attachment.
 */
package com.brivetor.library_player.base;

public interface BasePresenter<P extends BaseView> {


    void attachView(P view);

    boolean isViewAttached();
}
