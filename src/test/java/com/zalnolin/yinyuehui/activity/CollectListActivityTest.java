/*
 * Robolectric tests for CollectListActivity as seen by the logged-in user u1. It holds one
 * fragment page per collection kind: page 0 lists collected music, page 1 lists programmes and
 * page 3 lists song sheets. Tapping a row opens MusicInfoActivity with "musicId", or
 * SongListActivity with "musicSheetId" and "musicSheetName".
 */
package com.zalnolin.yinyuehui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CollectListActivityTest extends TestSupport {

    @Test
    public void listsCollectedMusicAndSheetsAndOpensThem() throws Exception {
        loginAs("u1");
        CollectListActivity a = start(CollectListActivity.class, new Intent());
        ListView music = page(a, 0).findViewById(R.id.lv_catalog);
        waitFor(() -> texts(music).contains("夜空下的歌"));
        // The first music row is m2, which is what the detail intent must carry.
        music.getChildAt(0).performClick();
        Intent info = nextStarted();
        assertEquals(MusicInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("m2", info.getStringExtra("musicId"));

        ListView sheets = page(a, 3).findViewById(R.id.lv_catalog);
        waitFor(() -> texts(sheets).contains("午后咖啡"));
        sheets.getChildAt(0).performClick();
        Intent sheet = nextStarted();
        assertEquals(SongListActivity.class.getName(), sheet.getComponent().getClassName());
        assertEquals("sh1", sheet.getStringExtra("musicSheetId"));
        assertEquals("午后咖啡", sheet.getStringExtra("musicSheetName"));
    }

    @Test
    public void loadMoreAsksForAFailedPageAgain() throws Exception {
        loginAs("u1");
        // A type 2 collect of p1 fills the programme list, which then holds exactly one row.
        call("other/collect/create", "{\"userId\":\"u1\",\"type\":2,\"objId\":\"p1\"}");
        // Eleven type 1 collects, m3 to m13, plus the one music item already collected make 12.
        // The first page shows 10 of them and the retried second page shows the other 2.
        for (int i = 3; i <= 13; i++) {
            call("other/collect/create", "{\"userId\":\"u1\",\"type\":1,\"objId\":\"m" + i + "\"}");
        }
        CollectListActivity a = start(CollectListActivity.class, new Intent());
        ListView music = a.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.lv_catalog);
        ListView programs = a.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.lv_catalog);
        // Both lists must finish their first load before the failure and retry are forced on the
        // music list.
        waitFor(() -> music.getAdapter().getCount() == 10 && programs.getAdapter().getCount() == 1);
        loadMoreAgainAfterAFailure(music);
        waitFor(() -> music.getAdapter().getCount() == 12);
    }
}
