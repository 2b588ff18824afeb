/*
 * Tests VideoInfoActivity for video v1. Its header and comment rows share the list lv_musicinfo,
 * and the player gets the video URL and title. Sending a comment reloads the list. Collecting sets
 * a toast and an icon tag, and sharing passes the video URL and title through the share dialog's
 * first item. When the info fails to load, star and share must do nothing. A relative cover path
 * still yields a thumbnail, and the comment list does not page.
 */
package com.zalnolin.yinyuehui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.umeng.socialize.ShareAction;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

@RunWith(RobolectricTestRunner.class)
public class VideoInfoActivityTest extends TestSupport {

    private VideoInfoActivity opened() throws Exception {
        VideoInfoActivity a = start(VideoInfoActivity.class, new Intent().putExtra("videoId", "v1"));
        // The comment text appears only after the info and the comments have been bound into
        // lv_musicinfo, so later checks can read both.
        waitFor(() -> texts(a.findViewById(R.id.lv_musicinfo)).contains("现场比录音还好听"));
        return a;
    }

    @Test
    public void playsVideoAndShowsInfo() throws Exception {
        VideoInfoActivity a = opened();
        JCVideoPlayerStandard player = a.findViewById(R.id.video_view);
        assertEquals("http://app.service.example/business-app/files/clip.mp4", player.url);
        // objects[0] carries the title the player shows.
        assertEquals("晴天的约定 现场版", player.objects[0]);
        assertTrue(texts(a.findViewById(R.id.lv_musicinfo)).contains("播放次数:420"));
        assertTrue(texts(a.findViewById(R.id.titleBar)).contains("晴天的约定 现场版"));
    }

    @Test
    public void sendsCommentAndReloads() throws Exception {
        loginAs("u2");
        VideoInfoActivity a = opened();
        EditText input = a.findViewById(R.id.et_comment);
        a.findViewById(R.id.tv_send_comment).performClick();
        // An empty comment is refused with a toast before any request.
        assertEquals("评论内容不能为空", waitForToast());
        input.setText("MV拍得真好");
        a.findViewById(R.id.tv_send_comment).performClick();
        waitFor(() -> texts(a.findViewById(R.id.lv_musicinfo)).contains("MV拍得真好"));
        // After a successful send the input is cleared, and the new comment appears after the
        // reload.
        assertEquals("", input.getText().toString());
    }

    @Test
    public void starCollectsVideo() throws Exception {
        loginAs("u2");
        VideoInfoActivity a = opened();
        a.findViewById(R.id.img_sc).performClick();
        assertEquals("收藏成功", waitForToast());
        // The tag stores the drawable resource id set on the icon, here the active collect icon.
        assertEquals(R.mipmap.icon_sc_active, a.findViewById(R.id.img_sc).getTag());
    }

    @Test
    public void sharesVideoLink() throws Exception {
        VideoInfoActivity a = opened();
        ShareAction before = ShareAction.getLastShared();
        a.findViewById(R.id.img_share).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> ShareAction.getLastShared() != before);
        assertEquals("http://app.service.example/business-app/files/clip.mp4", ShareAction.getLastShared().getMedia().toUrl());
        assertEquals("晴天的约定 现场版", ShareAction.getLastShared().getMedia().getTitle());
    }

    @Test
    public void starAndShareWaitForTheInfo() throws Exception {
        // With the network offline the info request fails, and the awaited toast is that failure.
        // Star and share then have no data: no share dialog opens and the icon gets no tag.
        offline();
        VideoInfoActivity a = start(VideoInfoActivity.class, new Intent().putExtra("videoId", "v1"));
        waitForToast();
        a.findViewById(R.id.img_sc).performClick();
        a.findViewById(R.id.img_share).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(a.findViewById(R.id.img_sc).getTag());
    }

    @Test
    public void thumbnailShowsACoverGivenAsAServerPath() throws Exception {
        // The cover comes as a server-relative path with no host, yet the thumbnail must still end
        // up with a drawable.
        VideoInfoActivity a = start(VideoInfoActivity.class, new Intent().putExtra("videoId", "v1").putExtra("imgUrl", "files/cover1.png"));
        JCVideoPlayerStandard player = a.findViewById(R.id.video_view);
        waitFor(() -> player.thumbImageView.getDrawable() != null);
    }

    @Test
    public void scrollingToTheEndAsksForNoMoreComments() throws Exception {
        VideoInfoActivity a = opened();
        // Comments come in one load, so reaching the end of the list must send no further request.
        assertTrue(scrollToEndAsksNothing((ListView) a.findViewById(R.id.lv_musicinfo)));
    }
}
