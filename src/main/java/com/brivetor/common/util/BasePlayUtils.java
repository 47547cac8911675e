/*
 * Splits a list response into numbered pages for continuous play. setAllBeanData takes the items
 * of a ListResponse, or copies each ResVo of a ResListResponse into a new ListDetailVo. It then
 * cuts them into pages of at most pageSize items, keyed from 1. A lone ListDetailVo becomes a
 * single page. getResultList returns the ListResponse's own item list.
 */
package com.brivetor.common.util;

import com.dr.iptv.msg.res.list.ListResponse;
import com.dr.iptv.msg.res.res.ResListResponse;
import com.dr.iptv.msg.vo.ListDetailVo;
import com.dr.iptv.msg.vo.ResVo;
import com.dr.iptv.util.PageBean;
import com.brivetor.common.bean.BeanPropertiesUtil;
import com.brivetor.log.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * lxyy
 * 包名： com.brivetor.common.util
 * 文件名： BasePlayUtils
 * 用途：将数据数据分页,方便播放连续剧、连播
 */

public class BasePlayUtils
{
	public static String TAG = BasePlayUtils.class.getSimpleName();

	public <T> List<ListDetailVo> getResultList(T t)
	{
		PageBean<ListDetailVo> pb = null;
		if (t instanceof ListResponse)
		{
			pb= ((ListResponse)t).getPb();
		}

		return pb.getDataList();
	}

	/**
	 * 获取所有页码的数据（非播放）
	 */
	public static <T> Map<Integer,PageBean<ListDetailVo>> setAllBeanData(T clsObj, int pageSize) {
		Map<Integer, PageBean<ListDetailVo>> allPageBean = new HashMap<>();// 存储所有分页的数据
		int pageCounts = 1;//需要分几页，这个必须要; 默认1
		int totalCount = 1;
		if ((clsObj instanceof ListResponse) || (clsObj instanceof ResListResponse)) {
			PageBean<ListDetailVo> pb = null;
			if ((clsObj instanceof ListResponse)) {
				pb = ((ListResponse) clsObj).getPb();
			} else {
				ResListResponse listResponse = (ResListResponse) clsObj;
				// The items are ResVo, so each is copied into a ListDetailVo.
				pb = new PageBean<>();
				pb.setDataList(new ArrayList<ListDetailVo>());
				for (ResVo resVo : listResponse.getPb().getDataList()) {
					ListDetailVo vo = new ListDetailVo();
					try {
						// If copying fails, the stack trace is printed and the new, possibly
						// partly filled vo is still added, so the item count matches the source.
						BeanPropertiesUtil.copyProperties(resVo, vo);
					} catch (Exception e) {
						e.printStackTrace();
					}
					pb.getDataList().add(vo);
				}
			}


			totalCount = pb.getDataList().size();//获取总共有几个
			// This is ceiling division: 25 items with pageSize 10 give 24/10+1 = 3 pages. 0 items
			// give 1, though no page is then built and the map stays empty.
			pageCounts = (totalCount - 1) / pageSize + 1;

			int mCur = 0;
			// Each pass moves the front of pb's list into a page and clears that range, so for a
			// ListResponse this loop empties the response's own list.
			while (pb.getDataList().size() > 0) {
				mCur++;
				PageBean<ListDetailVo> pBean = new PageBean<>();

				pBean.setCur(mCur);// 设定当前页数
				pBean.setTotalCount(totalCount);// 设定总数据
				pBean.setTotalPage(pageCounts);// 设定总页数

				List<ListDetailVo> dataList = new ArrayList<>();
				// The last page takes whatever is left: with 25 items and size 10, the pages hold
				// 10, 10 and 5.
				if (pb.getDataList().size() < pageSize) {
					List<ListDetailVo> itemList = pb.getDataList().subList(0, pb.getDataList().size());
					dataList.addAll(itemList);
					itemList.clear();
				} else {
					List<ListDetailVo> itemList = pb.getDataList().subList(0, pageSize);
					dataList.addAll(itemList);
					itemList.clear();
				}
				// PageSize records the items actually on this page, not the size requested.
				pBean.setPageSize(dataList.size());
				pBean.setDataList(dataList);

				allPageBean.put(mCur, pBean);
			}
		} else if ((clsObj instanceof ListDetailVo)) {
			/*
				当 pageCounts == 1表示只有一页
			 */
			ListDetailVo listDetailVo = (ListDetailVo) clsObj;
			PageBean<ListDetailVo> pageBean = new PageBean<>();
			pageBean.setTotalCount(1);
			pageBean.setTotalPage(1);
			pageBean.setCur(1);
			List<ListDetailVo> dataList = new ArrayList<>();
			dataList.add(listDetailVo);
			pageBean.setDataList(dataList);
			allPageBean.put(1,pageBean);
		}

		LogUtil.debug(TAG, "setAllBeanData: allPageBean.reqSize() = " + allPageBean.size());
		return allPageBean;

	}
}
