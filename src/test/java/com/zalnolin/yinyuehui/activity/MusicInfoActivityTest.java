/*
 * Exercises the music detail screen opened with musicId m1 and a cover URL. It covers loading info
 * and comments, the empty-text and login checks before a comment is sent, collecting, sharing
 * through a chooser dialog and starting the player. opened() is the common entry point. It returns
 * only after a known comment is listed, so later clicks act on a screen whose info has arrived.
 * The offline test and the empty-cover test check that star and share do nothing before the info
 * loads, and that a share thumbnail is still present when the intent carries no cover.
 */
package com.zalnolin.yinyuehui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicInfoActivityTest extends TestSupport {
    private static final String COVER = "http://app.service.example/business-app/files/cover1.png";

    private MusicInfoActivity opened() throws Exception {
        MusicInfoActivity a = start(MusicInfoActivity.class, new Intent().putExtra("musicId", "m1").putExtra("imgUrl", COVER));
        waitFor(() -> texts(a.findViewById(R.id.lv_musicinfo)).contains("副歌好抓耳"));
        return a;
    }

    @Test
    public void showsInfoAndComments() throws Exception {
        MusicInfoActivity a = opened();
        List<String> shown = texts(a.findViewById(R.id.lv_musicinfo));
        assertTrue(shown.toString(), shown.containsAll(List.of("播放次数:320", "老王", "副歌好抓耳")));
        assertTrue(texts(a.findViewById(R.id.titleBar)).contains("晴天的约定"));
    }

    @Test
    public void commentChecksEmptyTextThenLogin() throws Exception {
        MusicInfoActivity a = opened();
        // With an empty input the click only shows a toast, so the text check comes before any
        // login check.
        a.findViewById(R.id.tv_send_comment).performClick();
        assertEquals("评论内容不能为空", waitForToast());

        ((EditText) a.findViewById(R.id.et_comment)).setText("好歌");
        a.findViewById(R.id.tv_send_comment).performClick();
        // No loginAs in this test, so a non-empty comment leads to the login screen instead of
        // being sent. The index, ifFromDetail and musicId extras are checked by value.
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(3, login.getIntExtra("index", 0));
        assertTrue(login.getBooleanExtra("ifFromDetail", false));
        assertEquals("m1", login.getStringExtra("musicId"));
    }

    @Test
    public void sendsCommentAndReloads() throws Exception {
        loginAs("u3");
        MusicInfoActivity a = opened();
        EditText input = a.findViewById(R.id.et_comment);
        input.setText("单曲循环");
        a.findViewById(R.id.tv_send_comment).performClick();
        waitFor(() -> texts(a.findViewById(R.id.lv_musicinfo)).contains("单曲循环"));
        // A successful send clears the input field.
        assertEquals("", input.getText().toString());
    }

    @Test
    public void starCollectsAndCancels() throws Exception {
        loginAs("u3");
        MusicInfoActivity a = opened();
        a.findViewById(R.id.img_dz).performClick();
        assertEquals("收藏成功", waitForToast());
        // The star's tag holds the drawable resource id it shows. Two clicks therefore toggle it
        // from the active icon back to the list icon.
        assertEquals(R.mipmap.icon_sc_active, a.findViewById(R.id.img_dz).getTag());
        a.findViewById(R.id.img_dz).performClick();
        assertEquals("已取消收藏", waitForToast());
        assertEquals(R.mipmap.icon_star_list, a.findViewById(R.id.img_dz).getTag());
    }

    @Test
    public void sharesMusicLink() throws Exception {
        MusicInfoActivity a = opened();
        // The last share is captured before clicking, so the wait below detects a new share by
        // reference change rather than by comparing content.
        ShareAction before = ShareAction.getLastShared();
        a.findViewById(R.id.img_share).performClick();
        // Item 2 of the chooser is expected to pick the QQ platform, as asserted below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        waitFor(() -> ShareAction.getLastShared() != before);
        ShareAction shared = ShareAction.getLastShared();
        assertEquals(SHARE_MEDIA.QQ, shared.getPlatform());
        // The link is built from type=1 and the musicId m1, not from the cover URL.
        assertEquals("http://wx.service.example/wap/shareAppMusic?type=1&id=m1", shared.getMedia().toUrl());
        assertEquals("晴天的约定", shared.getMedia().getTitle());
        assertEquals("小明", shared.getMedia().getDescription());
        assertNotNull(shared.getMedia().getThumbImage());
    }

    @Test
    public void playOpensPlayerWithTheSong() throws Exception {
        MusicInfoActivity a = opened();
        a.findViewById(R.id.img_play).performClick();
        Intent play = nextStarted();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://app.service.example/business-app/files/tone.mp3", play.getStringExtra("musicUrl"));
        // The player gets cover2, while the screen was opened with cover1, so the image comes from
        // the loaded music info and not from the intent's imgUrl.
        assertEquals("http://app.service.example/business-app/files/cover2.png", play.getStringExtra("imgUrl"));
        assertEquals("晴天的约定", play.getStringExtra("name"));
        assertEquals("m1", play.getStringExtra("musicId"));
        assertEquals("小明", play.getStringExtra("artist"));
        assertTrue(play.getBooleanExtra("autoPlay", false));
    }

    @Test
    public void starAndShareWaitForTheInfo() throws Exception {
        offline();
        MusicInfoActivity a = start(MusicInfoActivity.class, new Intent().putExtra("musicId", "m1").putExtra("imgUrl", COVER));
        // Waiting for the failure toast makes sure the load has ended before the clicks, so they
        // run against a screen with no info.
        waitForToast();
        a.findViewById(R.id.img_dz).performClick();
        a.findViewById(R.id.img_share).performClick();
        // No dialog and no tag show that both click handlers returned early.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(a.findViewById(R.id.img_dz).getTag());
    }

    @Test
    public void sharesWithTheLoadedCoverWhenOpenedWithoutOne() throws Exception {
        // An empty imgUrl forces the thumbnail to come from the loaded info, since the intent
        // gives none.
        MusicInfoActivity a = start(MusicInfoActivity.class, new Intent().putExtra("musicId", "m1").putExtra("imgUrl", ""));
        waitFor(() -> texts(a.findViewById(R.id.lv_musicinfo)).contains("副歌好抓耳"));
        ShareAction before = ShareAction.getLastShared();
        a.findViewById(R.id.img_share).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> ShareAction.getLastShared() != before);
        assertNotNull(ShareAction.getLastShared().getMedia().getThumbImage());
    }

    @Test
    public void scrollingToTheEndAsksForNoMoreComments() throws Exception {
        MusicInfoActivity a = opened();
        // The test expects that reaching the list end starts no request for another comment page.
        assertTrue(scrollToEndAsksNothing((ListView) a.findViewById(R.id.lv_musicinfo)));
    }
}
