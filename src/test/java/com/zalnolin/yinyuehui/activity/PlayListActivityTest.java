/*
 * Checks the play list screen's per-row action row. Only one row's actions are open at a time, and
 * from them a song can be deleted, collected, added to one of the user's sheets, or shared. Each
 * test saves two songs to MusicDao before starting the screen. The rows field keeps the screen's
 * list so the helper and the assertions can reach it.
 */
package com.zalnolin.yinyuehui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.socialize.ShareAction;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.TestSupport;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.dao.MusicDao;
import com.zalnolin.yinyuehui.model.Music;
import com.zalnolin.yinyuehui.model.MusicSheet;
import com.zalnolin.yinyuehui.widget.MusicSheetSelectDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayListActivityTest extends TestSupport {
    /**
     * Set by open() and read by menu() and the tests.
     */
    private ListView rows;

    private static Music history(String id, String title) {
        Music m = new Music();
        m.setMusicId(id);
        m.setTitle(title);
        m.setArtist("小红");
        m.setPath(PlayActivityTest.FILES + "tone.mp3");
        m.setCoverPath("http://app.service.example/business-app/files/cover3.png");
        m.setMusicType(1);
        new MusicDao(MusicApp.getInstance()).save(m);
        return m;
    }

    private PlayListActivity open() {
        // The two saved songs give two rows, with m2 first and m4 second, as the delete test
        // shows.
        history("m2", "夜空下的歌");
        history("m4", "老街");
        PlayListActivity a = start(PlayListActivity.class, new Intent());
        rows = a.findViewById(R.id.lv_play_list);
        return a;
    }

    /** Opens the action row of the given song row. */
    private View menu(int row) {
        rows.getChildAt(row).findViewById(R.id.menuIv).performClick();
        // Idling the main looper applies the row's open or close before its child is read.
        shadowOf(Looper.getMainLooper()).idle();
        return rows.getChildAt(row).findViewById(R.id.layout_clicked_info);
    }

    @Test
    public void menuOpensOneRowAtATimeAndDeleteRemovesTheSong() {
        open();
        assertEquals(View.VISIBLE, menu(0).getVisibility());
        menu(1);
        // Opening the second row's actions closed those of the first.
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.layout_clicked_info).getVisibility());
        rows.getChildAt(1).findViewById(R.id.btnDelete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("夜空下的歌"), texts(rows));
        // Delete removes the song from the table as well as from the adapter.
        assertEquals(1, new MusicDao(MusicApp.getInstance()).findAll().size());
    }

    @Test
    public void collectTogglesTheRowLabel() throws Exception {
        loginAs("u3");
        open();
        TextView collect = menu(0).findViewById(R.id.tv_sc);
        assertEquals("收藏", collect.getText().toString());
        collect.performClick();
        assertEquals("收藏成功", waitForToast());
        // Once the collect succeeds, the label switches to the cancel text.
        assertEquals("取消收藏", collect.getText().toString());
    }

    @Test
    public void addToSheetListsOwnSheets() throws Exception {
        loginAs("u1");
        open();
        menu(0).findViewById(R.id.tv_tj).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MusicSheetSelectDialog);
        ListView sheets = ShadowDialog.getLatestDialog().findViewById(R.id.list_song_type);
        assertEquals("我的最爱", ((MusicSheet) sheets.getAdapter().getItem(0)).getMusicSheetName());
    }

    @Test
    public void shareSendsTheMusicLink() throws Exception {
        open();
        Music first = (Music) rows.getAdapter().getItem(0);
        ShareAction before = ShareAction.getLastShared();
        menu(0).findViewById(R.id.tv_fx).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> ShareAction.getLastShared() != before);
        // The link's id is the row item's getId() value, and the description is the artist that
        // history() set.
        assertEquals("http://wx.service.example/wap/shareAppMusic?type=1&id=" + first.getId(),
                ShareAction.getLastShared().getMedia().toUrl());
        assertEquals("小红", ShareAction.getLastShared().getMedia().getDescription());
    }
}
