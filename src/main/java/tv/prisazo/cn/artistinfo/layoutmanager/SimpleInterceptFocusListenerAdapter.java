/*
 * Default InterceptFocusListener: it never asks to intercept, passes scroll targets through
 * unchanged, reports no more data and ignores every event, so subclasses override only what they
 * need.
 */
package tv.prisazo.cn.artistinfo.layoutmanager;

public class SimpleInterceptFocusListenerAdapter implements InterceptFocusListener{
    /**
     * Returning false makes FocusGridLayoutManager use the default focus search until overridden.
     */
    @Override
    public boolean shouldIntercept(int currentPosition, int direction) {
        return false;
    }

    @Override
    public int interceptTargetScrollCalc(int targetScrollPosition, int direction) {
        return targetScrollPosition;
    }

    @Override
    public void afterScroll(int position) {

    }

    @Override
    public void beforeScroll() {

    }

    @Override
    public boolean hasMoreData() {
        return false;
    }

    @Override
    public void scrollToPendingPosition(int position) {

    }

    @Override
    public void fixMissPagePart() {

    }

    @Override
    public void onFocusUp(int currentPosition) {

    }
}
