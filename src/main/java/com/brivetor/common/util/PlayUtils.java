/*
 * Turns list responses into ResVo pages or a flat ResVo list for continuous play. setAllBeanData
 * first gathers the items into a fresh local list, converting each ListDetailVo of a ListResponse
 * by copying six fields. It then cuts that list into pages of at most pageSize items, keyed from
 * 1. A lone ResVo becomes one page. setListData does the same conversion without paging.
 */
package com.brivetor.common.util;

import com.dr.iptv.msg.res.list.ListResponse;
import com.dr.iptv.msg.res.res.ResListResponse;
import com.dr.iptv.msg.vo.ListDetailVo;
import com.dr.iptv.msg.vo.ResVo;
import com.dr.iptv.util.PageBean;
import com.brivetor.log.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * lxyy
 * 包名： com.brivetor.common.util
 * 文件名： PlayUtils
 * 用途：将数据数据分页,方便播放连续剧、连播
 */

public class PlayUtils
{
	public static String TAG = PlayUtils.class.getSimpleName();




	/**
	 * 获取所有页码的数据
	 */
	public static <T> Map<Integer,PageBean<ResVo>> setAllBeanData(T clsObj, int pageSize) {
		Map<Integer, PageBean<ResVo>> pageBeanMap = new HashMap<>();
		if ((clsObj instanceof ListResponse) || (clsObj instanceof ResListResponse)) {

			// Pages are cut from this local copy, so the response's own list keeps its items; the
			// ResVo objects themselves are shared with a ResListResponse.
			List<ResVo> pb = new ArrayList<>();

			if ((clsObj instanceof ListResponse)) {

				ListResponse listResponse = (ListResponse) clsObj;
				List<ListDetailVo> list = listResponse.getPb().getDataList();
				for (ListDetailVo v : list) {
					// Only code, name, artist code, artist name, image and flag are carried over;
					// other ResVo fields stay at their defaults.
					ResVo resVo = new ResVo();
					resVo.setCode(v.getCode());
					resVo.setName(v.getName());
					resVo.setArtistCode(v.getArtistCode());
					resVo.setArtistName(v.getArtistName());
					resVo.setImage(v.getImage());
					resVo.setFlag(v.getFlag());
					pb.add(resVo);
				}

			} else {
				ResListResponse listResponse = (ResListResponse) clsObj;
				pb.addAll(listResponse.getPb().getDataList());
			}

			int totalCount = pb.size();//获取总共有几个
			// For 7 items and pageSize 3: (7-1)/3+1 = 3 pages, holding 3, 3 and 1 items.
			int pageCount = (totalCount - 1) / pageSize + 1;

			int mCur = 0;
			// Each pass copies the front block into a page and clears it from pb, and the loop
			// ends once pb is empty.
			while (pb.size() > 0) {
				mCur++;
				PageBean<ResVo> pBean = new PageBean<ResVo>();
				pBean.setCur(mCur);// 设定当前页数
				pBean.setTotalCount(totalCount);// 设定总数据
				pBean.setTotalPage(pageCount);// 设定总页数

				List<ResVo> dataList = new ArrayList<ResVo>();
				if (pb.size() < pageSize) {
					List<ResVo> itemList = pb.subList(0, pb.size());
					dataList.addAll(itemList);
					itemList.clear();
				} else {
					List<ResVo> itemList = pb.subList(0, pageSize);
					dataList.addAll(itemList);
					itemList.clear();
				}
				pBean.setPageSize(dataList.size());
				pBean.setDataList(dataList);

				pageBeanMap.put(mCur,pBean);
			}
		} else if ((clsObj instanceof ResVo)) {
			ResVo listDetailVo = (ResVo) clsObj;
			PageBean<ResVo> pageBean = new PageBean<ResVo>();
			pageBean.setTotalCount(1);
			pageBean.setTotalPage(1);
			pageBean.setCur(1);
			List<ResVo> dataList = new ArrayList<ResVo>();
			dataList.add(listDetailVo);
			pageBean.setDataList(dataList);
			pageBeanMap.put(1,pageBean);
		}

		LogUtil.debug(TAG, "setAllBeanData: pageBeanMap.reqSize() = " + pageBeanMap.size());
		return pageBeanMap;
	}

	/**
	 * 将数据返回成List
	 * @param obj    返回的数据
	 */
	public static <T> List<ResVo> setListData(T obj)
	{
		List<ResVo> dataList = new ArrayList<ResVo>();
		if(obj instanceof ListResponse)
		{
			List<ListDetailVo> list = ((ListResponse)obj).getPb().getDataList();
			for(ListDetailVo v:list)
			{
				ResVo resVo = new ResVo();
				resVo.setCode(v.getCode());
				resVo.setName(v.getName());
				resVo.setArtistCode(v.getArtistCode());
				resVo.setArtistName(v.getArtistName());
				resVo.setImage(v.getImage());
				resVo.setFlag(v.getFlag());
				dataList.add(resVo);
			}
		}
		else if (obj instanceof ResListResponse)
		{
			// This returns the response's own list, not a copy, so changes the caller makes reach
			// the response.
			dataList= ((ResListResponse)obj).getPb().getDataList();
		}
		else if (obj instanceof ResVo)
		{
			ResVo listDetailVo = (ResVo)obj;
			dataList = new ArrayList<ResVo>();
			dataList.add(listDetailVo);
		}
		// Any other input type yields an empty list.
		return dataList;
	}
}
