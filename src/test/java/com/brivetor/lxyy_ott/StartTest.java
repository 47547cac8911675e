package com.brivetor.lxyy_ott;

import android.support.v7.widget.RecyclerView;

import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.libmain.R;
import com.brivetor.lxyy_ott.act.HomeActivity_2;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import device.Tv;
import stubserver.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The start: launcher, login init and page init on the stand-in backend, then home with its page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class StartTest {

    @BeforeClass
    public static void backend() {
        Backend.ensureStarted();
    }

    @Test
    public void launcherLogsInAndOpensHomeWithTheServedPage() {
        Tv tv = new Tv().launch();
        assertTrue("home opened", tv.waitFor(() -> tv.top() instanceof HomeActivity_2, 15000));

        List<JsonObject> logins = Backend.requests("API_UBP/user/login/init");
        assertFalse(logins.isEmpty());
        String userId = logins.get(0).get("userId").getAsString();
        assertEquals(ConstantCommon.userId, userId);
        assertFalse(Backend.requests("API_ROP/page/init").isEmpty());

        RecyclerView categories = tv.top().findViewById(R.id.hgv_category);
        assertTrue("home page shown", tv.waitFor(() -> categories.getAdapter().getItemCount() == 5, 10000));
        assertEquals(ConstantCommon.pageHome, Backend.requests("API_ROP/page/get").get(0).get("code").getAsString());
    }
}
