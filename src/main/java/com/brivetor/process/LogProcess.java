package com.brivetor.process;

import android.content.Context;

import com.dr.iptv.msg.req.access.AccessLogRequest;
import com.brivetor.http.callback.HttpUtils;
import com.brivetor.process.constant.ConstantArg;
import com.brivetor.process.constant.ConstantValue;
import com.brivetor.process.utils.OnClickLog;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Sends the access log (a screen was opened) and the click log to the backend, quietly and
 * without waiting for the answer.
 */
@Deprecated
public class LogProcess {
    private Context context;

    public LogProcess(Context context) {
        this.context = context;
    }

    public void accessLog(String accessPath, String pid, String userId, String areaCode) {
        accessLog(accessPath, pid, userId, areaCode, null, null, null);
    }

    public void accessLog(String accessPath, String pid, String userId, String areaCode, String extra1, String extra2, String extra3) {
        AccessLogRequest bean = newRequest(userId);
        bean.setAccessPath(accessPath);
        bean.setPid(pid);
        bean.setAreaCode(areaCode);
        bean.setExtra1(extra1);
        bean.setExtra2(extra2);
        bean.setExtra3(extra3);
        HttpUtils.postJsonQuietly(ConstantArg.getInstant().log_access(""), bean, null);
    }

    public void clickLog(OnClickLog clickLog, String userId) {
        AccessLogRequest bean = newRequest(userId);
        bean.setAccessPath(clickLog.accessUrl);
        bean.setCommonValue(clickLog.eleType);
        bean.setExtra1(clickLog.extra1);
        bean.setExtra2(clickLog.extra2);
        HttpUtils.postJsonQuietly(ConstantArg.getInstant().log_click(""), bean, null);
    }

    private AccessLogRequest newRequest(String userId) {
        AccessLogRequest bean = new AccessLogRequest();
        bean.setDateTime(new SimpleDateFormat(ConstantValue.date_format).format(new Date()));
        bean.setNodeCode(ConstantValue.nodeCode);
        bean.setProject(ConstantValue.project);
        bean.setEntryId(ConstantValue.entryId);
        bean.setStbType(ConstantValue.stbType);
        bean.setUserId(userId);
        return bean;
    }
}
