/*
 * Checks the feedback form of SuggestActivity. An empty submit is rejected with a toast, with no
 * login needed. Typed text updates a counter out of 200. A logged-in submit shows a thanks toast,
 * finishes the activity and clears the input.
 */
package com.zalnolin.yinyuehui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SuggestActivityTest extends TestSupport {

    @Test
    public void checksAndCountsContent() {
        SuggestActivity a = start(SuggestActivity.class, new Intent());
        // This runs without loginAs, so the empty-content check must come before anything that
        // needs a user.
        a.findViewById(R.id.tvSubmit).performClick();
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        type(a, R.id.etContent, "很好用");
        // Three typed characters give 3, so the counter tracks the text length against a 200
        // limit.
        assertEquals("3/200", ((TextView) a.findViewById(R.id.tvNum)).getText().toString());
    }

    @Test
    public void sendsFeedback() throws Exception {
        loginAs("u2");
        SuggestActivity a = start(SuggestActivity.class, new Intent());
        type(a, R.id.etContent, "希望增加歌词显示");
        a.findViewById(R.id.tvSubmit).performClick();
        assertEquals("感谢您的反馈", waitForToast());
        assertTrue(a.isFinishing());
        assertEquals("", ((TextView) a.findViewById(R.id.etContent)).getText().toString());
    }
}
