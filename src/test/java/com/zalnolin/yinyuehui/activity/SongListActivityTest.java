/*
 * Drives SongListActivity under Robolectric for a logged-in user. A sheet is opened by id through
 * intent extras and its rows are awaited. The tests then click the header collect icon, the
 * per-row menu actions (collect, download, share, add to sheet) and the rows themselves, checking
 * toasts, view tags, started intents, stored download records and the shared media. The paging
 * tests open sheet sh6, whose first page holds ten songs, and expect twelve after a scroll to the
 * end or after a retry that follows a failed request. The fields a and list are set by openSheet
 * or by the test itself, and row reads them.
 */
package com.zalnolin.yinyuehui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.umeng.socialize.ShareAction;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.TestSupport;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.dao.DownLoadDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SongListActivityTest extends TestSupport {
    private SongListActivity a;
    private ListView list;

    /**
     * getChildAt only reaches rows the ListView has laid out, so this waits until there are more
     * than i children before looking up id inside row i.
     */
    private View row(int i, int id) throws Exception {
        waitFor(() -> list.getChildCount() > i);
        return list.getChildAt(i).findViewById(id);
    }

    private String toastAfter(View v) throws Exception {
        // The toast state is reset before the click so that the toast read afterwards comes from
        // this click and not from an earlier step.
        ShadowToast.reset();
        v.performClick();
        return waitForToast();
    }

    private void openSheet() throws Exception {
        loginAs("u1");
        a = start(SongListActivity.class, new Intent().putExtra("musicSheetId", "sh1")
                .putExtra("musicSheetName", "午后咖啡").putExtra("musicCover", "http://app.service.example/business-app/files/cover1.png"));
        list = a.findViewById(R.id.lv_songlist);
        // Waiting for the three titles and the author name makes sure the sheet data has arrived
        // before any test touches rows or header views.
        waitFor(() -> texts(list).containsAll(List.of("晴天的约定", "夜空下的歌", "城市的风", "小明")));
    }

    @Test
    public void showsSheetAndTogglesItsCollect() throws Exception {
        openSheet();
        // The collect icon's tag is 1 while the sheet is collected and 0 after the cancel toast.
        assertEquals(1, a.findViewById(R.id.img_icon_sc).getTag());
        assertEquals("已取消收藏", toastAfter(a.findViewById(R.id.img_icon_sc)));
        assertEquals(0, a.findViewById(R.id.img_icon_sc).getTag());

        a.findViewById(R.id.iv_title_right).performClick();
        Intent play = nextStarted();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        // The read defaults to true, so false proves the extra was explicitly set to false.
        assertFalse(play.getBooleanExtra("autoPlay", true));
    }

    @Test
    public void rowMenuCollectsDownloadsSharesAndOpens() throws Exception {
        openSheet();
        row(0, R.id.menuIv).performClick();
        assertTrue(row(0, R.id.layout_clicked_info).isShown());
        // Row menus are exclusive: opening row 1's menu must hide row 0's.
        row(1, R.id.menuIv).performClick();
        waitFor(() -> !row(0, R.id.layout_clicked_info).isShown());

        assertEquals("收藏成功", toastAfter(row(0, R.id.tv_sc)));

        bindDownloadService();
        row(0, R.id.tv_xz).performClick();
        // At click time a record for m1 is stored under type 1. The next wait expects a type 2
        // record once the bound download service has run.
        assertEquals("m1", new DownLoadDao(MusicApp.getInstance()).findByType(1).get(0).getDowoLoadId());
        waitForDownload(() -> new DownLoadDao(MusicApp.getInstance()).findByType(2).size() == 1);

        // The last share is captured before the click so the wait can detect a new share by
        // identity, whatever its content.
        ShareAction before = ShareAction.getLastShared();
        row(0, R.id.tv_fx).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> ShareAction.getLastShared() != before);
        assertEquals("http://app.service.example/business-app/files/tone.mp3", ShareAction.getLastShared().getMedia().toUrl());

        list.getChildAt(0).performClick();
        Intent info = nextStarted();
        assertEquals(MusicInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("m1", info.getStringExtra("musicId"));
    }

    @Test
    public void loadMoreAppendsTheNextPage() throws Exception {
        loginAs("u1");
        a = start(SongListActivity.class, new Intent().putExtra("musicSheetId", "sh6"));
        list = a.findViewById(R.id.lv_songlist);
        // getCount includes footer views, so the footers are subtracted to count songs only: 10 is
        // the first page and 12 is both pages.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() == 10);
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 12);
    }

    @Test
    public void loadMoreAsksForAFailedPageAgain() throws Exception {
        loginAs("u1");
        a = start(SongListActivity.class, new Intent().putExtra("musicSheetId", "sh6"));
        list = a.findViewById(R.id.lv_songlist);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() == 10);
        loadMoreAgainAfterAFailure(list);
        waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 12);
    }

    @Test
    public void addsSongToMySheetOnceOnly() throws Exception {
        openSheet();
        Dialog[] shown = new Dialog[1];
        // The same song is added twice to the only sheet: the first pick gets the added toast, the
        // second gets the already-in-sheet toast, and each pick closes the dialog.
        for (String expected : new String[]{"已添加到歌单", "歌曲已在歌单中"}) {
            Dialog before = shown[0];
            row(0, R.id.tv_tj).performClick();
            // The one-element array lets the lambda publish the dialog it found. Comparing it with
            // the previous round's dialog makes round two wait for a fresh dialog rather than
            // reuse the closed one.
            waitFor(() -> (shown[0] = ShadowDialog.getLatestDialog()) != before);
            Dialog dialog = shown[0];
            ListView sheets = dialog.findViewById(R.id.list_song_type);
            waitFor(() -> texts(sheets).equals(List.of("我的最爱")));
            assertEquals(expected, toastAfter(sheets.getChildAt(0)));
            assertFalse(dialog.isShowing());
        }
    }
}
