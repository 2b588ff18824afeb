/*
 * Drives the programme detail screen, which opens with a programme id and a cover URL as extras.
 * The first test waits for the title, the play count and the comment rows to load, then checks
 * that the play button hands the programme's audio to PlayActivity with autoPlay set. The second
 * test logs in and toggles the star. It reads the star's state from the view tag, which holds the
 * mipmap id currently shown.
 */
package com.zalnolin.yinyuehui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RadioInfoActivityTest extends TestSupport {

    /**
     * Both tests open programme p1, so every expected text and play extra below comes from that
     * one record.
     */
    private RadioInfoActivity open() {
        return start(RadioInfoActivity.class, new Intent().putExtra("pgId", "p1").putExtra("imagUrl", "http://app.service.example/business-app/files/cover1.png"));
    }

    @Test
    public void showsProgrammeAndPlaysIt() throws Exception {
        RadioInfoActivity a = open();
        waitFor(() -> texts(a.findViewById(R.id.lv_radioinfo)).containsAll(List.of("小明", "很有启发")));
        assertTrue(texts(a.findViewById(R.id.titleBar)).contains("原创音乐人访谈"));
        assertTrue(texts(a.findViewById(R.id.content)).contains("播放次数:230"));

        a.findViewById(R.id.img_play).performClick();
        Intent play = nextStarted();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://app.service.example/business-app/files/tone.mp3", play.getStringExtra("musicUrl"));
        assertEquals("p1", play.getStringExtra("musicId"));
        assertEquals("小红", play.getStringExtra("artist"));
        assertTrue(play.getBooleanExtra("autoPlay", false));
    }

    @Test
    public void starCollectsAndCancels() throws Exception {
        loginAs("u3");
        RadioInfoActivity a = open();
        // The tag stays null until the collect state has loaded, so the first click waits for it
        // and then acts on a known state.
        waitFor(() -> a.findViewById(R.id.img_dz).getTag() != null);
        a.findViewById(R.id.img_dz).performClick();
        // The first click collects, which shows the success toast and swaps the tag to the active
        // mipmap.
        assertEquals("收藏成功", waitForToast());
        assertEquals(R.mipmap.icon_sc_active, a.findViewById(R.id.img_dz).getTag());
        a.findViewById(R.id.img_dz).performClick();
        // The second click cancels, and the test waits for the plain star rather than asserting at
        // once, because the icon may change some time after the click.
        waitFor(() -> a.findViewById(R.id.img_dz).getTag().equals(R.mipmap.icon_star_list));
    }
}
