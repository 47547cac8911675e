/*
 * Holds the first tab's loaded data and turns list positions into items. Page and MV responses sit
 * in maps keyed by a Point whose x..y is that block's inclusive position range. getElementAt,
 * getResourceAt and getHeaderPage search those ranges. The fill methods instead expand one
 * response into LevelItem entries, one per position from start to end, usually with a title in the
 * first slot. They also record the last filled range in startPosition and endPosition.
 */
package com.brivetor.libmain.lxyyhome.fragment_first.presenter;

import android.graphics.Point;

import com.dr.iptv.msg.res.page.PageResponse;
import com.dr.iptv.msg.res.res.ResListResponse;
import com.dr.iptv.msg.vo.ElementVo;
import com.dr.iptv.msg.vo.ResVo;
import com.brivetor.libmain.entity.response.MvListResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirstState {
    private ResListResponse favoriteResponse;
    private Point currentPoint;
    private HashMap<Point, PageResponse> pageResponses = new HashMap<>();
    private HashMap<Point, MvListResponse> mvResponses = new HashMap<>();

    /**
     * Overwritten by every fill call, so these describe only the most recently filled range.
     */
    public int startPosition;
    public int endPosition;

    public MvTag clsdTag;

    public MvTag tlyTag;

    public MvTag sylsTag;

    public void setFavoriteResponse(ResListResponse favoriteResponse) {
        this.favoriteResponse = favoriteResponse;
    }

    public Point getCurrentPoint() {
        return currentPoint;
    }

    public void setCurrentPoint(Point currentPoint) {
        this.currentPoint = currentPoint;
    }

    /**
     * Skips the x == 0 header block, then finds the range that contains position. Ad pages read
     * extrecs and other pages read layrecs, at index position - x; for the free zone at (1, 4),
     * position 3 gives index 2. An index past the list returns null, as does a position outside
     * every range.
     */
    public ElementVo getElementAt(int position) {

        for (Point points : pageResponses.keySet()) {

            if (points.x != 0 && points.y >= position && points.x <= position) {

                PageResponse pageResponse = pageResponses.get(points);

                int currentPostion = position - points.x;

                if (pageResponse.getPage().getPageId().equals(FirstPresenter.PAGE_ID_AD_TZ)
                        || pageResponse.getPage().getPageId().equals(FirstPresenter.PAGE_ID_AD_BJTJ)) {
                    if (currentPostion >= pageResponse.getPage().getExtrecs().size()) {
                        return null;
                    }
                    return pageResponse.getPage().getExtrecs().get(currentPostion);
                } else {

                    if (currentPostion >= pageResponse.getPage().getLayrecs().size()) {
                        return null;
                    }

                    return pageResponse.getPage().getLayrecs().get(currentPostion);
                }

            }

        }

        return null;
    }

    /**
     * Here the first position of each range is a title slot, so the offset is position - (x + 1).
     * For the block at (26, 34), position 26 gives -1 and returns null, and position 27 gives item
     * 0.
     */
    public ResVo getResourceAt(int position) {

        for (Point points : mvResponses.keySet()) {

            if (points.y >= position && points.x <= position) {

                MvListResponse mvListResponse = mvResponses.get(points);

                int relativePosition = position - (points.x + 1);

                if (relativePosition < 0 || relativePosition >= mvListResponse.getPb().getDataList().size()) { //超出指定范围
                    return null;
                }

                return mvListResponse.getPb().getDataList().get(relativePosition);

            }
        }

        return null;
    }

    public HashMap<Point, PageResponse> getPageResponses() {
        return pageResponses;
    }

    public HashMap<Point, MvListResponse> getMvResponses() {
        return mvResponses;
    }

    /**
     * One rendered slot. Depending on the fill method, it carries a title, a single element, a
     * single resource, or, for the dynamic layer, a whole element list.
     */
    public static class LevelItem {
        public String layerName;
        public ElementVo element;
        public ResVo resource;
        public String title;
        public String subtitle;
        public int index;
        public int startIndex;
        public int endIndex;
        public List<ElementVo> layerElements;
    }

    /**
     * Returns the page stored under an x == 0 range, which onPageLoaded assigns only to the main
     * page; null until that page has loaded.
     */
    public PageResponse getHeaderPage() {
        for (Point points : pageResponses.keySet()) {
            if (points.x == 0) {
                return pageResponses.get(points);
            }
        }
        return null;
    }

    public ResListResponse getFavoriteResponse() {
        return favoriteResponse;
    }

    /**
     * Maps position to item; a later fill covering the same positions replaces the earlier items.
     */
    Map<Integer, LevelItem> levelItems = new HashMap<>();

    public void putLevelItem(Integer position, LevelItem item) {
        levelItems.put(position, item);
    }

    public LevelItem getLevelItem(int position) {
        return levelItems.get(position);
    }

    /**
     * Fills nothing unless both layrecs and dynrecs are present. Position 0 takes layrecs[0],
     * position 1 takes the whole dynrecs list, and each later position i takes layrecs[i - 1]. So
     * with start 0 and end 3 the slots get layrecs 0, dynrecs, layrecs 1 and layrecs 2. Positions
     * past the list get an item with no element.
     */
    public void fillLayerItems(PageResponse page, int start, int end) {
        if (page == null || page.getPage().getLayrecs() == null || page.getPage().getDynrecs() == null) {
            return;
        }

        startPosition = start;
        endPosition = end;

        for (int i = start; i <= end; i++) {

            LevelItem layerItem = new LevelItem();
            layerItem.layerName = "第一层";
            layerItem.index = i;


            //填充每个layer

            if (i == 1) {

                layerItem.layerElements = page.getPage().getDynrecs();

            } else if (i == 0) {

                layerItem.element = page.getPage().getLayrecs().get(0);

            } else if (page.getPage().getLayrecs().size() > i - 1) {

                layerItem.element = page.getPage().getLayrecs().get(i - 1);
            }

            putLevelItem(layerItem.index, layerItem);

        }

    }

    /**
     * The start slot carries the fixed title, and position i gets data item i - start - 1. With
     * start 13 and end 20 that is the title plus items 0 to 6; positions without data stay empty.
     */
    public void fillFavoriteItems(ResListResponse favoriteRes, int start, int end) {

        if (favoriteRes == null) {
            return;
        }

        startPosition = start;
        endPosition = end;

        for (int i = start; i <= end; i++) {

            LevelItem layerItem = new LevelItem();
            layerItem.layerName = "第四层";
            layerItem.index = i;


            //填充每个layer

            if (i == start) { //显示标题

                layerItem.title = "猜你喜欢|总有一个是你喜欢";

            } else if (favoriteRes.getPb().getDataList().size() > (i - start - 1)) {

                layerItem.resource = favoriteRes.getPb().getDataList().get(i - start - 1);

            }

            putLevelItem(layerItem.index, layerItem);

        }

    }

    /**
     * The type picks both the title and the source list. Types 2, 3 and 5 have a title and any
     * other type gets none; 3 and 5 read extrecs, the rest read layrecs. Slot i uses index i -
     * start - 1, and a null or too-short list leaves that slot empty instead of failing.
     */
    public void fillPageItems(PageResponse page, int type, int start, int end) {
        if (page == null) {
            return;
        }

        startPosition = start;
        endPosition = end;

        for (int i = start; i <= end; i++) {

            LevelItem layerItem = new LevelItem();
            layerItem.index = i;

            if (i == start) { //显示标题，需区分页面

                if (type == 2) {
                    layerItem.title = "免费专区|好东西都在这";
                } else if (type == 3) {
                    layerItem.title = "精选推荐|最新最棒的都在这";
                } else if (type == 5) {
                    layerItem.title = "精选专题|最新最棒的都集合在这";
                }


            } else {

                if (type == 3 || type == 5) { //精选推荐，走拓展推荐


                    int relativePostion = i - start - 1;

                    if (page.getPage().getExtrecs() == null || page.getPage().getExtrecs().size() <= (relativePostion)) {
                        //无对应数据

                    } else { //正常填充

                        layerItem.element = page.getPage().getExtrecs().get(i - start - 1);

                    }


                } else { //其它走单元推荐

                    int relativePostion = i - start - 1;

                    if (page.getPage().getLayrecs() == null || page.getPage().getLayrecs().size() <= (relativePostion)) {

                        //无对应数据

                    } else {

                        layerItem.element = page.getPage().getLayrecs().get(i - start - 1);

                    }

                }

            }

            putLevelItem(layerItem.index, layerItem);

        }

    }

    /**
     * Uses the same layout as fillFavoriteItems, with the title and layer name supplied by the
     * caller; nothing is filled when the data list is null.
     */
    public void fillMvItems(MvListResponse mvListResponse, int layer, int start, int end, String title, String layerName) {
        if (mvListResponse == null || mvListResponse.getPb().getDataList() == null) {
            return;
        }

        startPosition = start;
        endPosition = end;

        for (int i = start; i <= end; i++) {

            LevelItem layerItem = new LevelItem();
            layerItem.index = i;
            layerItem.layerName = layerName;

            if (i == start) { //显示标题

                layerItem.title = title;

            } else {
                int relativePostion = i - start - 1;

                if (mvListResponse.getPb().getDataList().size() <= (relativePostion)) {

                    //无对应数据

                } else {

                    layerItem.resource = mvListResponse.getPb().getDataList().get(i - start - 1);

                }
            }


            putLevelItem(layerItem.index, layerItem);

        }

    }


}
