/*
 * Robolectric tests for CommentListActivity, which is opened with a Dynamicinfo post under "item"
 * after logging in as u1. The screen shows the post's author and text above its comments, refuses
 * an empty comment, and adds a sent comment to the list. Sending also raises the comment counter,
 * and the like button toggles the like count up and back down.
 */
package com.zalnolin.yinyuehui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.TestSupport;
import com.zalnolin.yinyuehui.model.Dynamicinfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CommentListActivityTest extends TestSupport {

    private CommentListActivity open() {
        loginAs("u1");
        // The counters in this JSON are the starting points for the assertions: commentNum 2
        // becomes 3 after one send, clickAgreeNum 2 goes to 3 and back to 2, and isAgree 0 is the
        // unliked state.
        Dynamicinfo post = new Gson().fromJson("{\"dyId\":\"d1\",\"userName\":\"小明\",\"dyContent\":\"新歌上线\","
                + "\"commentNum\":2,\"clickAgreeNum\":2,\"isAgree\":0,\"imgList\":[]}", Dynamicinfo.class);
        return start(CommentListActivity.class, new Intent().putExtra("item", post));
    }

    @Test
    public void showsPostAndCommentsAndSendsAComment() throws Exception {
        CommentListActivity a = open();
        View list = a.findViewById(R.id.lv_commentList);
        waitFor(() -> texts(list).containsAll(Arrays.asList("好听！", "循环中")));
        assertTrue(texts(a.findViewById(R.id.content)).containsAll(Arrays.asList("小明", "新歌上线")));
        // The empty-list message stays hidden because the post already has comments.
        assertEquals(View.GONE, a.findViewById(R.id.tv_commentList_empty).getVisibility());

        a.findViewById(R.id.tv_send_comment).performClick();
        assertEquals("评论内容不能为空", waitForToast());
        ((TextView) a.findViewById(R.id.et_comment)).setText("再来一首");
        a.findViewById(R.id.tv_send_comment).performClick();
        waitFor(() -> texts(list).contains("再来一首"));
        // The counter is 3 because 2 existing comments plus 1 sent gives 3.
        assertEquals("3", ((TextView) a.findViewById(R.id.tv_talk_num)).getText().toString());
        assertEquals("", ((TextView) a.findViewById(R.id.et_comment)).getText().toString());
    }

    @Test
    public void handLikesAndUnlikesThePost() throws Exception {
        CommentListActivity a = open();
        TextView hand = a.findViewById(R.id.tv_hand_num);
        hand.performClick();
        waitFor(() -> "3".equals(hand.getText().toString()));
        hand.performClick();
        waitFor(() -> "2".equals(hand.getText().toString()));
        // After like and unlike, the button's tag is back to 0, the same as isAgree at the start.
        assertEquals(0, hand.getTag());
    }
}
