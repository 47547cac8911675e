/*
 * Converts paged server results into ResVoAll items, and splits one ResVoAll page into fixed-size
 * local pages. getPageBeanResVo and getPageBean copy each non-null element through
 * BeanPropertiesUtil.copyProperties and carry over all paging fields. The list and single-item
 * converters instead copy a fixed set of fields by hand, and the ListDetailVo variant also takes
 * sort and hisSort. getPageBeanList slices a page's data list into sublists of maxCount items and
 * wraps each in a new PageBean.
 */
package com.brivetor.common.util;

import com.dr.iptv.msg.vo.ListDetailVo;
import com.dr.iptv.msg.vo.ResVo;
import com.dr.iptv.util.PageBean;
import com.brivetor.common.bean.BeanPropertiesUtil;
import com.brivetor.common.bean.ResVoAll;

import java.util.ArrayList;
import java.util.List;

public class ResVoUtils {

    public static String TAG =  "ResVoUtils";

    /**
     * A null page or an empty data list returns null rather than an empty page. Null elements are
     * dropped, so the new list can be shorter than the source while the copied totalCount still
     * counts them.
     */
    public static PageBean<ResVoAll> getPageBeanResVo(PageBean<ResVo> pageBean){
        PageBean<ResVoAll> pageBeanNew = new PageBean<ResVoAll>();
        ArrayList<ResVoAll> resVoAllList = new ArrayList<ResVoAll>();
        try {
            if (pageBean == null){
                return null;
            }
            List<ResVo> resVoList = pageBean.getDataList();
            if (resVoList == null || resVoList.size() == 0){
                return null;
            }
            for (int i = 0; i < resVoList.size(); i++){
                ResVo resVo = resVoList.get(i);
                if (resVo!=null){
                    ResVoAll resVoAll = new ResVoAll();
                    BeanPropertiesUtil.copyProperties(resVo, resVoAll);
                    resVoAllList.add(resVoAll);
                }
            }
            pageBeanNew.setDataList(resVoAllList);
            pageBeanNew.setCur(pageBean.getCur());
            pageBeanNew.setFirst(pageBean.getFirst());
            pageBeanNew.setTotalPage(pageBean.getTotalPage());
            pageBeanNew.setTotalCount(pageBean.getTotalCount());
            pageBeanNew.setStart(pageBean.getStart());
            pageBeanNew.setPre(pageBean.getPre());
            pageBeanNew.setNext(pageBean.getNext());
            pageBeanNew.setLast(pageBean.getLast());
            pageBeanNew.setPageSize(pageBean.getPageSize());
        }catch (Exception e){
            e.printStackTrace();
        }
        return pageBeanNew;
    }

    /**
     * Follows the same steps and the same null and empty rules as getPageBeanResVo, applied to
     * ListDetailVo elements.
     */
    public static PageBean<ResVoAll> getPageBean(PageBean<ListDetailVo> pageBean){
        PageBean<ResVoAll> pageBeanNew = new PageBean<ResVoAll>();
        ArrayList<ResVoAll> resVoAllList = new ArrayList<ResVoAll>();
        try {
            if (pageBean == null){
                return null;
            }
            List<ListDetailVo> resVoList = pageBean.getDataList();
            if (resVoList == null || resVoList.size() == 0){
                return null;
            }
            for (int i = 0; i < resVoList.size(); i++){
                ListDetailVo resVo = resVoList.get(i);
                if (resVo!=null){
                    ResVoAll resVoAll = new ResVoAll();
                    BeanPropertiesUtil.copyProperties(resVo, resVoAll);
                    resVoAllList.add(resVoAll);
                }
            }
            pageBeanNew.setDataList(resVoAllList);
            pageBeanNew.setCur(pageBean.getCur());
            pageBeanNew.setFirst(pageBean.getFirst());
            pageBeanNew.setTotalPage(pageBean.getTotalPage());
            pageBeanNew.setTotalCount(pageBean.getTotalCount());
            pageBeanNew.setStart(pageBean.getStart());
            pageBeanNew.setPre(pageBean.getPre());
            pageBeanNew.setNext(pageBean.getNext());
            pageBeanNew.setLast(pageBean.getLast());
            pageBeanNew.setPageSize(pageBean.getPageSize());
        }catch (Exception e){
            e.printStackTrace();
        }
        return pageBeanNew;
    }

    /**
     * ResVo转换为ResVoAll
     * @param list
     * @return
     */
    public static ArrayList<ResVoAll> getResVoALlFromList(List<ResVo> list){
        // A null list gives null and an empty list gives an empty ArrayList. Null elements are
        // skipped, so positions can shift relative to the input.
        if (null==list) return null;
        ArrayList<ResVoAll> allList = new ArrayList<ResVoAll>();

        for (int i = 0; i < list.size(); i++){
            ResVo vo = list.get(i);
            if (vo!=null) {
                ResVoAll resVoAll = getResVoAllFromVo(vo);
                allList.add(resVoAll);
            }
        }
        return allList;
    }

    /**
     * ListDetailVo 转 ResVoAll
     * @param list
     * @return
     */
    public static ArrayList<ResVoAll> getResVoALlFromListD(List<ListDetailVo> list){
        // Uses the same null, empty and skipping rules as getResVoALlFromList, applied to
        // ListDetailVo elements.
        if (null==list) return null;
        ArrayList<ResVoAll> allList = new ArrayList<ResVoAll>();

        for (int i = 0; i < list.size(); i++){
            ListDetailVo vo = list.get(i);
            if (vo!=null) {
                ResVoAll resVoAll = getResVoAllFromVo(vo);
                allList.add(resVoAll);
            }
        }
        return allList;
    }

    public static ResVoAll getResVoAllFromVo(ResVo vo){
        if (vo == null){
            return null;
        }
        // Only artist code and name, code, name, flag and image are copied; every other ResVoAll
        // field keeps its default.
        ResVoAll resVoAll = new ResVoAll();

        resVoAll.setArtistCode(vo.getArtistCode());
        resVoAll.setArtistName(vo.getArtistName());
        resVoAll.setCode(vo.getCode());
        resVoAll.setName(vo.getName());
        resVoAll.setFlag(vo.getFlag());
        resVoAll.setImage(vo.getImage());
        return resVoAll;
    }

    public static ResVoAll getResVoAllFromVo(ListDetailVo vo){
        if (vo == null){
            return null;
        }
        ResVoAll resVoAll = new ResVoAll();

        resVoAll.setArtistCode(vo.getArtistCode());
        resVoAll.setArtistName(vo.getArtistName());
        // Unlike the ResVo overload, this one also copies sort and hisSort.
        resVoAll.setSort(vo.getSort());
        resVoAll.setHisSort(vo.getHisSort());
        resVoAll.setCode(vo.getCode());
        resVoAll.setName(vo.getName());
        resVoAll.setFlag(vo.getFlag());
        resVoAll.setImage(vo.getImage());
        return resVoAll;
    }

    /**
     * ResVoAll分页
     * @param pageBean      资源
     * @param maxCount      一页显示的数量
     * @return      返回一个新的集合
     */
    public static List<PageBean<ResVoAll>> getPageBeanList(PageBean<ResVoAll> pageBean,  int maxCount) {

        // A null page or a non-positive maxCount returns null, whereas an empty data list further
        // down returns an empty list.
        if (pageBean == null || maxCount <= 0) {
            return null;
        }

        List<PageBean<ResVoAll>> newPageBeanList = new ArrayList<PageBean<ResVoAll>>();
        List<ResVoAll> resList = pageBean.getDataList();
        int totalCount = pageBean.getTotalCount();
        // This is ceiling division of totalCount by maxCount: 25 items at 10 per page gives (24 /
        // 10) + 1 = 3 pages, and a totalCount of 0 gives 1.
        int totalPage = (totalCount - 1) / maxCount + 1;

        if (resList == null || resList.size() == 0) {//资源集合为空，不分页
            return newPageBeanList;
        }

        List<ResVoAll> resVoList = null;

        for (int i = 0; i < totalPage; i++) {
            int tCur = i + 1;//页数
            // Page i covers indexes from i*maxCount up to (i+1)*maxCount, capped at totalCount;
            // with 25 items at 10 per page, the third page spans 20 to 25. The bounds come from
            // totalCount, not resList.size(), so resList must hold at least totalCount items or
            // subList throws.
            int subStart = i * maxCount;
            int subEnd = (tCur) * maxCount;
            if (subEnd >= totalCount) {
                subEnd = totalCount;
            }

            // subList returns a view backed by resList, so every page shares elements with the
            // source list, and a structural change to resList invalidates the pages.
            resVoList = resList.subList(subStart, subEnd);

            PageBean<ResVoAll> newPageBean = new PageBean<ResVoAll>();
            newPageBean.setPageSize(maxCount);//一页多少条
            newPageBean.setCur(tCur);//页数
            newPageBean.setTotalPage(totalPage);//总页数
            newPageBean.setTotalCount(totalCount);//总条数
            newPageBean.setDataList(resVoList);//本地资源list
            // Index i always equals the current list size, so this appends the pages in order.
            newPageBeanList.add(i, newPageBean);
        }

        return newPageBeanList;
    }
}
