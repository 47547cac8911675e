/*
 * Callbacks FocusGridLayoutManager uses to decide interception, adjust scroll targets, learn of
 * more data and report scroll and focus events.
 */
package tv.prisazo.cn.artistinfo.layoutmanager;

public interface InterceptFocusListener {

    boolean shouldIntercept(int currentPosition, int direction);

    int interceptTargetScrollCalc(int targetScrollPosition, int direction);

    void afterScroll(int position);

    void beforeScroll();

    boolean hasMoreData();

    void scrollToPendingPosition(int position);

    void fixMissPagePart();

    void onFocusUp(int currentPosition);
}
