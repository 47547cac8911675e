/*
 * Home screen for this build. It reloads on every resume and, before drawing, puts the last floor
 * into the second slot of the page's floor list.
 */
package com.brivetor.lxyy_ott.act;

import com.dr.iptv.msg.vo.ElementVo;
import com.github.mzule.activityrouter.annotation.Router;
import com.brivetor.common.activity.HomeActivity_1;

import java.util.List;

/**
 * lxyynew
 * 包名： com.brivetor.lxyy_ott.act
 * 文件名： HomeActivity_ott
 */
@Router(value = "HomeAct_ott")
public class HomeActivity_ott extends HomeActivity_1
{


	@Override
	protected void onResume()
	{
		super.onResume();
		refreshHome();
	}
	@Override
	protected void showPage()
	{
		if (pageResponse != null)
		{
			List<ElementVo> layrecs = pageResponse.getPage().getLayrecs();
			// 第二个楼层替换为最后一个楼层
			if (layrecs.size() > 1)
			{
				// Overwrites in place: [A,B,C,D] becomes [A,D,C,D], so D then shows twice.
				layrecs.set(1, layrecs.get(layrecs.size() - 1));
			}
			super.showPage();
		}
	}
}
