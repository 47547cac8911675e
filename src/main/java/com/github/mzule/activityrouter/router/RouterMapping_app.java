/*
 * Registers three route names with Routers, each tied to an activity class and given its own
 * ExtraTypes with transfer set to null. The names differ from the class names where needed:
 * "HomeAct_ott" opens HomeActivity_2.
 */
package com.github.mzule.activityrouter.router;

import com.brivetor.lxyy_ott.act.HomeActivity_2;
import com.brivetor.lxyy_ott.act.MemberActivity;
import com.brivetor.lxyy_ott.act.VideoActivity;

public final class RouterMapping_app {
    public static final void map() {
        ExtraTypes extraTypes_HomeAct_ott = new ExtraTypes();
		extraTypes_HomeAct_ott.setTransfer(null);
		// HomeActivity_2 is also reached from RouterMapping_sdk under "HomeActivity_1" and
		// "HomeActivity_test".
		Routers.map("HomeAct_ott", HomeActivity_2.class, null, extraTypes_HomeAct_ott);
		ExtraTypes extraTypes_MemberActivity = new ExtraTypes();
		extraTypes_MemberActivity.setTransfer(null);
		Routers.map("MemberActivity", MemberActivity.class, null, extraTypes_MemberActivity);
		ExtraTypes extraTypes_VideoActivity = new ExtraTypes();
		extraTypes_VideoActivity.setTransfer(null);
		Routers.map("VideoActivity", VideoActivity.class, null, extraTypes_VideoActivity);
	}
}
