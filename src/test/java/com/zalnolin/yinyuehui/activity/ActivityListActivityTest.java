/*
 * Robolectric tests for ActivityListActivity, which is started with an ActivityBean under "item"
 * and a page address under "url". The tests check that it shows the event name in the title bar,
 * loads exactly that address into its WebView, shows the comments heading, sends a comment, and
 * asks for nothing more at the end of the list. Every test goes through open(), which returns only
 * once the comment list shows the known comment "已报名！". So the comment request has finished before
 * any assertion runs.
 */
package com.zalnolin.yinyuehui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.TestSupport;
import com.zalnolin.yinyuehui.model.ActivityBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h640dp") // a phone's height: image, page, heading and comments all fit
public class ActivityListActivityTest extends TestSupport {
    /**
     * Compared as an exact string with the WebView's last loaded URL, so the screen must load the
     * extra without changing it.
     */
    private static final String URL = "http://app.service.example/business-app/files/act.html?activityId=a1&userId=u1";

    private ActivityListActivity open() throws Exception {
        ActivityBean item = new ActivityBean();
        item.setActId("a1");
        item.setActName("春季原创大赛");
        ActivityListActivity a = start(ActivityListActivity.class, new Intent().putExtra("item", item).putExtra("url", URL));
        // Waiting for a comment that is known to exist is the sign that loading has finished.
        waitFor(() -> texts(a.findViewById(R.id.lv_commentList)).contains("已报名！"));
        return a;
    }

    @Test
    public void showsEventPageAndComments() throws Exception {
        ActivityListActivity a = open();
        assertTrue(texts(a.findViewById(R.id.titleBar)).contains("春季原创大赛"));
        assertEquals(URL, shadowOf((WebView) a.findViewById(R.id.tv_activity_info)).getLastLoadedUrl());
    }

    @Test
    public void sendsCommentAndReloads() throws Exception {
        loginAs("u1");
        ActivityListActivity a = open();
        EditText input = a.findViewById(R.id.et_comment);
        // A send with an empty input must be refused with a toast before anything is typed.
        a.findViewById(R.id.tv_send_comment).performClick();
        assertEquals("评论内容不能为空", waitForToast());
        input.setText("我也来");
        a.findViewById(R.id.tv_send_comment).performClick();
        waitFor(() -> texts(a.findViewById(R.id.lv_commentList)).contains("我也来"));
        // A successful send clears the input field.
        assertEquals("", input.getText().toString());
    }

    @Test
    public void showsTheCommentsHeadingOverComments() throws Exception {
        ActivityListActivity a = open();
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_comment_tips).getVisibility());
    }

    @Test
    public void scrollingToTheEndAsksForNoMoreComments() throws Exception {
        ActivityListActivity a = open();
        // Scrolling the comment list to its end must not ask for another page of comments.
        assertTrue(scrollToEndAsksNothing((ListView) a.findViewById(R.id.lv_commentList)));
    }
}
