/*
 * Lets page JavaScript call showInfoFromJs through a WebView bridge, which shows the passed text
 * as a short Toast in the stored context.
 */
package com.brivetor.common.bridge;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

public class JsToastBridge {
    private Context context;
    public JsToastBridge(Context context){
        this.context=context;
    }
    @JavascriptInterface
    public void showInfoFromJs(String name){
        Toast.makeText(context,name,Toast.LENGTH_SHORT).show();//使用Toast显示js网页传回来的数据

    }
}
