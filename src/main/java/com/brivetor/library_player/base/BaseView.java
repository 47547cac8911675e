/*
 * View side of the pair; receives its presenter, reports whether active.
 */
package com.brivetor.library_player.base;

public interface BaseView<V extends BasePresenter> {


    void setPresenter(V presenter);

    boolean isActive();
}
