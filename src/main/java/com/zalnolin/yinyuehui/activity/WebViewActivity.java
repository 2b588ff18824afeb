/*
 * Shows a banner from the "item" extra in a WebView with JavaScript on and caching off. Type 1
 * loads the banner's imgUrl as a page address and type 2 renders its content field as HTML; any
 * other type leaves the view blank.
 */
package com.zalnolin.yinyuehui.activity;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.base.BaseActivity;
import com.zalnolin.yinyuehui.model.Banner;
import com.zalnolin.yinyuehui.util.StringUtil;

public class WebViewActivity extends BaseActivity {

    private WebView webView;
    private Banner banner;
    @Override
    public int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    public void initViews() {
        setTitleText("音悦汇");
        // With no extras, getExtras returns null and this line throws; the banner must be passed
        // as a parcelable under "item".
        banner=getIntent().getExtras().getParcelable("item");
        webView= findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes every load go to the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links are loaded in this same WebView instead of being handed to another app.
                view.loadUrl(url);
                return true;
            }
        });
        if(1==banner.getType()){
            webView.loadUrl(StringUtil.getValue(banner.getImgUrl()));
        }else if (2==banner.getType()){
            // The HTML string is rendered with no base URL and no history URL.
            webView.loadDataWithBaseURL(null, StringUtil.getValue(banner.getContent()), "text/html", "utf-8", null);
        }
    }

    @Override
    public void initData() {

    }
}
