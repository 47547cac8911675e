/*
 * Registers sixteen route names with Routers, each paired with an activity class and its own
 * ExtraTypes whose transfer is null. Several names lead to the same class: "CollectActivity" and
 * "HistoryActivity" both open FragActivity, "HomeActivity_1" and "HomeActivity_test" both open
 * HomeActivity_2, and "PointSearchActivity" and "PointSearchActivity_test" both open
 * PointSearchActivity. No name here repeats, and none matches a name in RouterMapping_app.
 * Together the two map() methods cover every route name these classes register.
 */
package com.github.mzule.activityrouter.router;

import com.brivetor.audio.act.AudioMenuDetailsActivity;
import com.brivetor.audio.act.KydtActivity;
import com.brivetor.audio.act.ScreenAudioActivity;
import com.brivetor.common.activity.KuroKHouseActivity;
import com.brivetor.common.activity.PersonageSingerSongActivity;
import com.brivetor.common.activity.PointSearchActivity;
import com.brivetor.common.activity.mytest.WebViewActivity;
import com.brivetor.ksong.act.ChoosePointSongActivity;
import com.brivetor.libmain.act.FragActivity;
import com.brivetor.libvideomenu.act.VideoMenuActivity;
import com.brivetor.libvideomenu.act.VideoMenuDetailsActivity;
import com.brivetor.lxyy_ott.act.HomeActivity_2;
import com.brivetor.paging.act.PagingActivity;

public final class RouterMapping_sdk {
    public static final void map() {
        ExtraTypes extraTypes_AlreadyPointSongActivity = new ExtraTypes();
		// Every key gets a separate ExtraTypes instance, so setting one key's extra types never
		// changes another's.
		extraTypes_AlreadyPointSongActivity.setTransfer(null);
		// Each key is a common-module screen's simple name. Where that screen is a copy kept out of
		// the build, the key opens the built screen of the same job.
		Routers.map("AlreadyPointSongActivity", ChoosePointSongActivity.class, null, extraTypes_AlreadyPointSongActivity);
		ExtraTypes extraTypes_AudioMenuDetailsActivity = new ExtraTypes();
		extraTypes_AudioMenuDetailsActivity.setTransfer(null);
		Routers.map("AudioMenuDetailsActivity", AudioMenuDetailsActivity.class, null, extraTypes_AudioMenuDetailsActivity);
		ExtraTypes extraTypes_CollectActivity = new ExtraTypes();
		extraTypes_CollectActivity.setTransfer(null);
		// Opens the same class as "HistoryActivity" below, so a caller gets FragActivity either
		// way.
		Routers.map("CollectActivity", FragActivity.class, null, extraTypes_CollectActivity);
		ExtraTypes extraTypes_HistoryActivity = new ExtraTypes();
		extraTypes_HistoryActivity.setTransfer(null);
		Routers.map("HistoryActivity", FragActivity.class, null, extraTypes_HistoryActivity);
		ExtraTypes extraTypes_HomeActivity_1 = new ExtraTypes();
		extraTypes_HomeActivity_1.setTransfer(null);
		// A third name for HomeActivity_2, along with "HomeActivity_test" here and "HomeAct_ott"
		// in RouterMapping_app.
		Routers.map("HomeActivity_1", HomeActivity_2.class, null, extraTypes_HomeActivity_1);
		ExtraTypes extraTypes_KuroKHouseActivity = new ExtraTypes();
		extraTypes_KuroKHouseActivity.setTransfer(null);
		Routers.map("KuroKHouseActivity", KuroKHouseActivity.class, null, extraTypes_KuroKHouseActivity);
		ExtraTypes extraTypes_KydtActivity = new ExtraTypes();
		extraTypes_KydtActivity.setTransfer(null);
		Routers.map("KydtActivity", KydtActivity.class, null, extraTypes_KydtActivity);
		// The mytest keys: the test copies open the built home and PointSearchActivity.
		ExtraTypes extraTypes_HomeActivity_test = new ExtraTypes();
		extraTypes_HomeActivity_test.setTransfer(null);
		Routers.map("HomeActivity_test", HomeActivity_2.class, null, extraTypes_HomeActivity_test);
		ExtraTypes extraTypes_PointSearchActivity_test = new ExtraTypes();
		extraTypes_PointSearchActivity_test.setTransfer(null);
		Routers.map("PointSearchActivity_test", PointSearchActivity.class, null, extraTypes_PointSearchActivity_test);
		ExtraTypes extraTypes_WebViewActivity = new ExtraTypes();
		extraTypes_WebViewActivity.setTransfer(null);
		// WebViewActivity is imported from the common mytest package, the same package as the test
		// keys above.
		Routers.map("WebViewActivity", WebViewActivity.class, null, extraTypes_WebViewActivity);
		ExtraTypes extraTypes_PagingActivity = new ExtraTypes();
		extraTypes_PagingActivity.setTransfer(null);
		// This PagingActivity is imported from com.brivetor.paging.act, not the
		// com.brivetor.common.activity class bound by PagingActivity_ViewBinding.
		Routers.map("PagingActivity", PagingActivity.class, null, extraTypes_PagingActivity);
		ExtraTypes extraTypes_PersonageSingerSongActivity = new ExtraTypes();
		extraTypes_PersonageSingerSongActivity.setTransfer(null);
		// One of the few keys whose class comes from com.brivetor.common.activity, the same class
		// PersonageSingerSongActivity_ViewBinding binds.
		Routers.map("PersonageSingerSongActivity", PersonageSingerSongActivity.class, null, extraTypes_PersonageSingerSongActivity);
		ExtraTypes extraTypes_PointSearchActivity = new ExtraTypes();
		extraTypes_PointSearchActivity.setTransfer(null);
		// Same class as "PointSearchActivity_test", so both names open one screen.
		Routers.map("PointSearchActivity", PointSearchActivity.class, null, extraTypes_PointSearchActivity);
		ExtraTypes extraTypes_ScreenAudioActivity = new ExtraTypes();
		extraTypes_ScreenAudioActivity.setTransfer(null);
		Routers.map("ScreenAudioActivity", ScreenAudioActivity.class, null, extraTypes_ScreenAudioActivity);
		ExtraTypes extraTypes_VideoMenuActivity = new ExtraTypes();
		extraTypes_VideoMenuActivity.setTransfer(null);
		// The video menu list and its details screen below both come from the libvideomenu module.
		Routers.map("VideoMenuActivity", VideoMenuActivity.class, null, extraTypes_VideoMenuActivity);
		ExtraTypes extraTypes_VideoMenuDetailsActivity = new ExtraTypes();
		extraTypes_VideoMenuDetailsActivity.setTransfer(null);
		Routers.map("VideoMenuDetailsActivity", VideoMenuDetailsActivity.class, null, extraTypes_VideoMenuDetailsActivity);
	}
}
