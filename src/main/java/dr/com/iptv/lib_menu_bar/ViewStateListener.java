/*
 * Show and hide contract; BottomViewManager implements it, and the bar's back key calls hide.
 */
package dr.com.iptv.lib_menu_bar;

public interface ViewStateListener {
    void show();
    void hide();
}
