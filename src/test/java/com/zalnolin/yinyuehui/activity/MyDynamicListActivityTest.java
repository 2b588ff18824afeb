/*
 * Tests the own-posts screen for u2: deleting a post, liking one and opening its comments, and
 * asking again for a page that failed. The tall h1600dp screen lets enough rows be laid out as
 * children for open() to find a post by scanning them. open() logs in, starts the screen, stores
 * its list in the shared list field and returns the matching row once it appears.
 */
package com.zalnolin.yinyuehui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.TestSupport;
import com.zalnolin.yinyuehui.model.Dynamicinfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class MyDynamicListActivityTest extends TestSupport {

    /**
     * Set by open() and read by each test after it returns.
     */
    private ListView list;

    private View open(String text) throws Exception {
        loginAs("u2");
        list = start(MyDynamicListActivity.class, new Intent()).findViewById(R.id.lv_musicerlist);
        // A one-element array lets the lambda record the row, since a lambda cannot assign a local
        // variable.
        View[] row = new View[1];
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) {
                    row[0] = list.getChildAt(i);
                }
            }
            return row[0] != null;
        });
        return row[0];
    }

    @Test
    public void listsOwnPostsAndDeletesOne() throws Exception {
        open("今天在录音棚待了一整天").findViewById(R.id.tv_quanzi_del).performClick();
        waitFor(() -> !texts(list).contains("今天在录音棚待了一整天"));
        assertTrue(texts(list).contains("周末民谣夜见！"));
        // The server's own list for u2 no longer holds d2, so the delete reached the server and
        // not just the view.
        assertFalse(call("other/user/dynamic/list", "{\"userId\":\"u2\"}").contains("\"d2\""));
    }

    @Test
    public void rowLikesAndOpensComments() throws Exception {
        View row = open("周末民谣夜见！");
        View hand = row.findViewById(R.id.tv_hand_num);
        hand.performClick();
        // After a like, the count view's tag becomes 1, and its text shows the same number.
        waitFor(() -> Integer.valueOf(1).equals(hand.getTag()));
        assertEquals(Arrays.asList("1"), texts(hand));
        row.findViewById(R.id.tv_talk_num).performClick();
        Intent comments = nextStarted();
        assertEquals(CommentListActivity.class.getName(), comments.getComponent().getClassName());
        // The comments screen receives the row's post as a parcelable; d4 is the post tapped.
        assertEquals("d4", comments.<Dynamicinfo>getParcelableExtra("item").getDyId());
    }

    @Test
    public void loadMoreAsksForAFailedPageAgain() throws Exception {
        for (int i = 0; i < 9; i++) {
            call("find/dynamic/add", "{\"userId\":\"u2\",\"content\":\"post" + i + "\"}");
        }
        // post8 is opened only to wait for the first page. Nine added posts plus the existing ones
        // exceed one page.
        open("post8");
        waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 10);
        loadMoreAgainAfterAFailure(list);
        waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 11);
        // Position 10, the first row past the ten-row page, must be d2 after the retry.
        assertEquals("d2", ((Dynamicinfo) list.getItemAtPosition(10)).getDyId());
    }
}
