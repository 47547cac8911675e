/*
 * Loads page layout data: get asks for one page by its code, and getElementList asks for one page
 * of elements for a code, filtered by partType and paged by cur and pageSize. Both build a fresh
 * request, log it as JSON and post it with HttpUtils.postJson on the stored Context, with the wait
 * dialog chosen by the caller.
 */
package com.brivetor.process;

import android.content.Context;

import com.dr.iptv.msg.req.page.ElementRequest;
import com.dr.iptv.msg.req.page.PageRequest;
import com.google.gson.Gson;
import com.brivetor.http.callback.BeanResponseCallback;
import com.brivetor.http.callback.HttpUtils;
import com.brivetor.util.Logger;
import com.brivetor.process.constant.ConstantArg;

@Deprecated
public class PageProcess {
    private String TAG = "PageProcess";
    private Context mContext;

    public PageProcess(Context mContext) {
        this.mContext = mContext;
    }


    /**
     * Only the page code is sent; no project or node code is added.
     */
    public void get(String pagecode, BeanResponseCallback callback, boolean showWaitDialog) {
        PageRequest bean = new PageRequest();
        bean.setCode(pagecode);
        Logger.log(TAG, "get: " + new Gson().toJson(bean));
        HttpUtils.postJson(mContext, ConstantArg.getInstant().page_get(""), "", bean, callback, showWaitDialog);
    }


    /**
     * cur, pageSize and partType go into the request unchanged, with no range or value check.
     */
    public void getElementList(String code, String partType, int cur, int pageSize, BeanResponseCallback callback, boolean showWaitDialog) {
        ElementRequest bean = new ElementRequest();
        bean.setCode(code);
        bean.setCur(cur);
        bean.setPageSize(pageSize);
        bean.setPartType(partType);
        Logger.log(TAG, "getElementList: " + new Gson().toJson(bean));
        HttpUtils.postJson(mContext, ConstantArg.getInstant().element_get(""), "", bean, callback, showWaitDialog);
    }
}
