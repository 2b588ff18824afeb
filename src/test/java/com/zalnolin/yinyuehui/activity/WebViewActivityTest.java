/*
 * Starts WebViewActivity with a Banner built from JSON as the item extra and reads the WebView's
 * shadow. A type 1 banner loads its imgUrl as a page, and a type 2 banner loads its content as
 * HTML data with a base URL.
 */
package com.zalnolin.yinyuehui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.TestSupport;
import com.zalnolin.yinyuehui.model.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest extends TestSupport {

    private WebView open(String bannerJson) {
        // Gson.fromJson on a string reads leniently, so the unquoted keys and single-quoted values
        // in the test JSON parse.
        Banner banner = new Gson().fromJson(bannerJson, Banner.class);
        return start(WebViewActivity.class, new Intent().putExtra("item", banner)).findViewById(R.id.webview);
    }

    @Test
    public void linkBannerLoadsItsPageAndTextBannerItsHtml() {
        assertEquals("http://app.service.example/business-app/files/act.html",
                shadowOf(open("{type:1,imgUrl:'http://app.service.example/business-app/files/act.html'}")).getLastLoadedUrl());
        assertEquals("<p>新版上线</p>", shadowOf(open("{type:2,content:'<p>新版上线</p>'}")).getLastLoadDataWithBaseURL().data);
    }
}
