/*
 * Connects a home page shown in a WebView to native code. Methods annotated with
 * JavascriptInterface let page script load data, open screens, play items and show toasts. The
 * HomeView callbacks from HomePresenter push each loaded PageResponse back into the page as a JSON
 * argument to a JavaScript function of the same name. The public resume flag gates most navigation
 * calls: each call that passes clears it, so repeated calls are ignored until the owner calls
 * setResume(true). firstData and recommendData keep the first and third page responses, which the
 * index-based click handlers look up.
 */
package com.brivetor.libmain.delegate;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dr.iptv.msg.res.page.PageResponse;
import com.dr.iptv.msg.vo.ElementVo;
import com.google.gson.Gson;
import com.brivetor.util.Logger;
import com.brivetor.util.ToastUtil;
import com.brivetor.common.base.BaseActivity;
import com.brivetor.common.base.PageNavigator;
import com.brivetor.common.bean.NewSongResListResponse;
import com.brivetor.common.util.ClickLogUtil;
import com.brivetor.prisazo.lib_aboutus.activity.FeedBackActivity;
import com.brivetor.libmain.act.MvListActivity;
import com.brivetor.libmain.act.SpecialSubjectActivity;
import com.brivetor.libmain.act.WebviewActivity;
import com.brivetor.libmain.presenter.HomePresenter;
import com.brivetor.libmain.view.HomeView;
import com.brivetor.libmain.data.CategoryPageLoader;
import com.brivetor.libmain.data.HomePageDataSource;
import com.brivetor.libmain.entity.TagGroup;
import com.brivetor.libmain.entity.response.HomeMoreDataMergeResponse;

import java.util.List;

public class IndexJavaScriptDelegate implements WebviewActivity.NativeBridge, HomeView {
    private static final String TAG = "IndexJavaScriptDelegate -->";
    private BaseActivity context;
    private WebView webView;
    private HomePresenter presenter;
    private PageResponse firstData;
    private PageResponse recommendData;
    private ClickLogUtil mInstan;
    private String mOne;//页面id或者标识
    private String mTwo;//模板id或者标识
    private String mThree;//模板位置或者标识
    /**
     * 暂停时不响应事件
     */
    public boolean resume = false;

    /**
     * Drops the activity, WebView, presenter and log helper, and clears resume so that gated
     * bridge calls return early afterwards.
     */
    public void release(){
        resume = false;
        context = null;
        webView = null;
        presenter = null;
        mInstan = null;
    }

    public boolean isResume() {
        return resume;
    }

    public void setResume(boolean resume) {
        this.resume = resume;
    }

    /**
     * 初始化上报数据所需参数
     */
    private void initOnClickLog() {
        // The report identifiers are fixed once at construction and reused for every click report
        // from this bridge.
        mInstan = ClickLogUtil.getInstan();
        mOne = mInstan.getOne(ClickLogUtil.HomeActivity);
        mTwo = mInstan.getTwo(0);
        mThree = mInstan.getThree(1);
    }

    public IndexJavaScriptDelegate(BaseActivity context, WebView webView) {
        this.context = context;
        this.webView = webView;
        if (presenter == null) {
            // The presenter receives this delegate as its HomeView, so its results come back
            // through the on*Success callbacks below.
            presenter = new HomePresenter(this, new HomePageDataSource(), new CategoryPageLoader());
        }
        //初始化后台日志所需参数
        initOnClickLog();
    }

    @Override
    @JavascriptInterface
    public void jsCallNative(String message) {
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.show(context, message, 2);
        }
    }

    @JavascriptInterface
    public void getIndexData() {
        // Not gated by resume. The results arrive later through the callbacks, which call the
        // page's JavaScript functions.
        presenter.loadIndexData(context);
    }

    @JavascriptInterface
    public void openPage(int type) {
        // An unknown type still passes this gate and clears resume, so it uses up the next
        // navigation.
        if (!resume) {
            return;
        }
        resume = false;
        switch (type) {
            case 0:
                context.keyHandler.openSearch(1);
                // The search click is reported with getThree(0) in place of the stored mThree.
                context.appData.reportClick(mOne, mTwo, mInstan.getThree(0),
                        "page", ClickLogUtil.PointSearchActivity_search, -1);
                break;
            case 1://意见反馈
                context.startActivity(new Intent(context, FeedBackActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 获取界面URL资源
     *
     * @param type 界面类型
     * @return 资源地址
     */
    private String getUrl(int type) {
        // Delegates to HomeAssets.getPageUrl.
        return HomeAssets.getPageUrl(type);
    }

    /**
     * 打开网页
     */
    @JavascriptInterface
    public void openWebView(int type) {
        if (!resume) {
            return;
        }
        resume = false;
        WebviewActivity.openWithEpg(context, getUrl(type), true);
    }

    /**
     * 打开首页动态推荐项
     *
     * @param type 索引
     */
    @JavascriptInterface
    public void openDynrec(int type) {
        // Not gated by resume. It needs onFirstPageDataSuccess to have stored firstData and needs
        // the index to be inside the dynrecs list. Unlike homeClick, it navigates before it
        // reports.
        ElementVo vo = firstData.getPage().getDynrecs().get(type);
        context.keyHandler.skip(vo.getEleType(), vo.getEleValue(), vo.getResType());
        context.appData.reportClick(mOne, mTwo, mThree, vo.getEleType(), vo.getEleValue(), vo.getLayoutSeq());
    }

    /**
     * 打开专题页
     */
    @JavascriptInterface
    public void showMore() {
        context.startActivity(new Intent(context, SpecialSubjectActivity.class));
    }

    /**
     * 首页点击事件统一管理
     *
     * @param index 索引
     * @param type  模板id
     */
    @JavascriptInterface
    public void homeClick(int index, int type) {
        // Logged before the gate, so ignored clicks are logged too.
        Logger.info(TAG, "-->" + index);
        if (!resume) {
            return;
        }
        resume = false;
        ElementVo vo;
        switch (type) {
            case 1:
                // Type 1 reads the first page's layrecs; before that page has loaded, the click is
                // dropped silently, but resume is still cleared.
                if (firstData != null) {
                    vo = firstData.getPage().getLayrecs().get(index);
                    context.appData.reportClick(mOne, mTwo, mThree, vo.getEleType(), vo.getEleValue(), vo.getLayoutSeq());
                    context.keyHandler.skip(vo.getEleType(), vo.getEleValue(), vo.getResType());
                }
                break;
            case 2://mv精选
                // The index is passed through unchanged as the MV list's starting position.
                MvListActivity.startAtPosition(context, index);
                break;
            case 3:
                if (recommendData != null) {
                    int modSize = recommendData.getPage().getExtrecs().size();
                    // The index wraps around the extrecs list: with 6 items, index 8 opens item 2.
                    // An empty list makes the modulo throw ArithmeticException.
                    vo = recommendData.getPage().getExtrecs().get(index % modSize);
                    context.appData.reportClick(mOne, mTwo, mThree, vo.getEleType(), vo.getEleValue(), vo.getLayoutSeq());
                    context.keyHandler.skip(vo.getEleType(), vo.getEleValue(), vo.getResType());
                }
                break;
            default:
                break;
        }
    }

    @JavascriptInterface
    public void playList(String id) {
        if (!resume) {
            return;
        }
        resume = false;
        new PageNavigator(context).skip("plist", id, 1, 0);
    }

    @JavascriptInterface
    public void playRes(String id) {
        if (!resume) {
            return;
        }
        resume = false;
        new PageNavigator(context).skip("res", id, 1, 0);
    }

    /**
     * Not gated by resume. It shows the message if there is one, then always finishes the
     * activity.
     */
    @JavascriptInterface
    public void close(String message) {
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.show(context, message, 2);
        }
        context.finish();
    }

    /**
     * Builds "method(json)", or "method()" when response is null. On API 19 and above it uses
     * evaluateJavascript with an ignored result; below that it loads a javascript: URL.
     */
    private void evaluateJavascript(String method, PageResponse response) {
        Gson gson = new Gson();
        if (Build.VERSION.SDK_INT >= 19) {
            webView.evaluateJavascript(method + "(" + (response != null ? gson.toJson(response) : "") + ")",
                    s -> {
                    });
        } else {
            webView.loadUrl("javascript:" + method + "(" + (response != null ? gson.toJson(response) : "") + ")");
        }
    }

    /**
     * Takes a ready-made script and the target view. A null view is ignored, and a non-empty
     * result is logged on API 19 and above.
     */
    public void evaluateJavascript(WebView webView, String script) {
        if (webView == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 19) {
            webView.evaluateJavascript(script, value -> {
                if (!TextUtils.isEmpty(value)) {
                    Logger.info(TAG, value);
                }
            });
        } else {
            webView.loadUrl("javascript:" + script);
        }
    }

    @Override
    public void onFirstPageDataSuccess(PageResponse response) {
        // Stored before the page is notified, so homeClick type 1 and openDynrec can resolve
        // indices the page sends back.
        firstData = response;
        evaluateJavascript("onFirstPageDataSuccess", response);
    }

    @Override
    public void onSecondPageDataSuccess(PageResponse response) {
        // The second page response is forwarded to the page but not kept.
        evaluateJavascript("onSecondPageDataSuccess", response);
    }

    @Override
    public void onThirdPageDataSuccess(PageResponse response) {
        // Kept for homeClick type 3, which indexes its extrecs.
        recommendData = response;
        evaluateJavascript("onThirdPageDataSuccess", response);
    }

    @Override
    public void onAlbumDataSuccess(PageResponse response) {
        evaluateJavascript("onAlbumDataSuccess", response);
    }

    /**
     * This callback, the tags and more-data callbacks and onDataFail do nothing here, so the page
     * is never told about these results or about failures.
     */
    @Override
    public void updateNewSongData(NewSongResListResponse response) {

    }

    @Override
    public void onTagsDataSuccess(List<TagGroup> list) {

    }

    @Override
    public void onMoreDataSuccess(HomeMoreDataMergeResponse response) {

    }

    @Override
    public void onDataFail(int type, String msg) {

    }
}
