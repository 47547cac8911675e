/*
 * Turns list responses into flat ResVo lists, or into pages keyed by page number starting at 1. A
 * ListResponse item is copied field by field (code, name, artist code and name, image, flag) into
 * a new ResVo. ResListResponse items are used as they are, and a lone ResVo is wrapped on its own.
 * alterResponse converts one response type into the other with a Gson JSON round trip, so only
 * fields whose JSON names match are carried over. Any other input type gives an empty map or list.
 */
package com.brivetor.common.service.play;

import com.dr.iptv.msg.res.list.ListResponse;
import com.dr.iptv.msg.res.res.ResListResponse;
import com.dr.iptv.msg.vo.ListDetailVo;
import com.dr.iptv.msg.vo.ResVo;
import com.dr.iptv.util.PageBean;
import com.google.gson.Gson;
import com.brivetor.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayUtils {
    public static String TAG = PlayUtils.class.getSimpleName();
    /**
     * 说明:传入列表或者资源类型的数据，返回按页号分组的PageBean集合
     *
     * @param t        列表、资源列表或者单个资源
     * @param limitPge 需要设置分页的pageSize
     * @return 页号到PageBean的映射
     */
    public static <T> Map<Integer, PageBean<ResVo>> setAllBeanData(T t, int limitPge) {
        // This map stays empty for input of any other type, including null.
        Map<Integer, PageBean<ResVo>> pageBeanMap = new HashMap<>();
        if (t instanceof ListResponse || t instanceof ResListResponse) {
            // This is a working list that is drained page by page, so removing items from it does
            // not shrink the response's own list.
            List<ResVo> modelList = new ArrayList<>();
            if (t instanceof ListResponse) {
                List<ListDetailVo> mListDetailVo = ((ListResponse) t).getPb().getDataList();
                for (int i = 0; i < mListDetailVo.size(); i++) {
                    ListDetailVo listDetail = mListDetailVo.get(i);
                    ResVo resV = new ResVo();
                    resV.setCode(listDetail.getCode());
                    resV.setName(listDetail.getName());
                    resV.setArtistCode(listDetail.getArtistCode());
                    resV.setArtistName(listDetail.getArtistName());
                    resV.setImage(listDetail.getImage());
                    resV.setFlag(listDetail.getFlag());
                    modelList.add(resV);
                }
            } else {
                modelList.addAll(((ResListResponse) t).getPb().getDataList());
            }
            int itemCount = modelList.size();
            // This is ceiling division. For example, 25 items with limitPge 10 gives 24/10+1 = 3
            // pages. limitPge must be above zero, or the division throws ArithmeticException. With
            // no items the loop never runs and the map stays empty.
            int pageSize = (itemCount - 1) / limitPge + 1;
            // 如果listPager长度大于0就分页
            int index = 0;
            // Each pass moves up to limitPge items from the front into a new page. The 25-item
            // example gives pages of 10, 10 and 5 under keys 1, 2 and 3.
            while (modelList.size() > 0) {
                index++;
                PageBean<ResVo> pageBean = new PageBean<>();
                pageBean.setCur(index);
                pageBean.setTotalCount(itemCount);
                pageBean.setTotalPage(pageSize);
                //临时存放分页的数据
                List<ResVo> pageDataList = new ArrayList<>();
                //从头部截取一页的数据
                if (modelList.size() < limitPge) {
                    List<ResVo> listTemPage = modelList.subList(0, modelList.size());
                    pageDataList.addAll(listTemPage);
                    // Clearing the subList view removes those items from modelList, which is what
                    // lets the loop end.
                    listTemPage.clear();
                } else {
                    List<ResVo> listTemPage = modelList.subList(0, limitPge);
                    pageDataList.addAll(listTemPage);
                    listTemPage.clear();
                }
                // pageSize is set to the number of items on this page, not to limitPge, so the
                // last page in the example gets 5.
                pageBean.setPageSize(pageDataList.size());
                pageBean.setDataList(pageDataList);
                pageBeanMap.put(index, pageBean);
            }
        } else if (t instanceof ResVo) {
            ResVo mediaModel = (ResVo) t;
            // The single-resource page gets count, page total and current page all set to 1, but
            // its pageSize is never set.
            PageBean<ResVo> pageBean = new PageBean<>();
            pageBean.setTotalCount(1);
            pageBean.setTotalPage(1);
            pageBean.setCur(1);
            List dataList = new ArrayList<>();
            dataList.add(mediaModel);
            pageBean.setDataList(dataList);
            pageBeanMap.put(1, pageBean);
        }
        Logger.log(TAG, "setAllBeanData: pageBeanMap.reqSize() = " + pageBeanMap.size());
        return pageBeanMap;
    }


    /**
     * 将数据Bean类型转化为泛型list（资源文件类型）
     */
    public static  <T> List<ResVo> setListData(T t) {
        // The list is raw so that the ResListResponse branch can hand back the list from
        // getDataList() itself instead of filling this one.
        List mResData = new ArrayList<>();
        if (t instanceof ListResponse) {
            List<ListDetailVo> mListDetailVo = ((ListResponse) t).getPb().getDataList();
            for (int i = 0; i < mListDetailVo.size(); i++) {
                ListDetailVo listDetail = mListDetailVo.get(i);
                ResVo resV = new ResVo();
                resV.setCode(listDetail.getCode());
                resV.setName(listDetail.getName());
                resV.setArtistCode(listDetail.getArtistCode());
                resV.setArtistName(listDetail.getArtistName());
                resV.setImage(listDetail.getImage());
                resV.setFlag(listDetail.getFlag());
                mResData.add(resV);
            }
        } else if (t instanceof ResListResponse) {
            mResData = ((ResListResponse) t).getPb().getDataList();
        } else if (t instanceof ResVo) {
            mResData.add((ResVo) t);
        }
        return mResData;
    }


    /**
     * 说明:将ListResponse转换为ResListResponse，传入null时返回null
     */
    public static ResListResponse alterResponse(ListResponse listResponse) {
        ResListResponse resListResponse = null;
        if (listResponse != null) {
            // 转json字符串再转对象
            Gson gson = new Gson();
            // The response is serialised with the ListResponse type and parsed back as
            // ResListResponse. Fields that only one type declares are dropped.
            String listResponseStr = gson.toJson(listResponse, ListResponse.class);
            resListResponse = gson.fromJson(listResponseStr, ResListResponse.class);
        }
        return resListResponse;
    }
}
