/*
 * Tests the musician list: it lists the users with their descriptions, a tapped row opens that
 * musician's profile with id and name extras, and a page that failed to load is asked for again.
 * The second test creates nine musicians through server calls so the list is longer than its first
 * page.
 */
package com.zalnolin.yinyuehui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.TestSupport;
import com.zalnolin.yinyuehui.model.MusicUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicerListActivityTest extends TestSupport {

    @Test
    public void listsMusiciansAndOpensOne() throws Exception {
        MusicerListActivity a = start(MusicerListActivity.class, new Intent());
        ListView list = a.findViewById(R.id.lv_musicerlist);
        // Each row contributes its name and its description, so four strings stand for two rows.
        // Child 1 is the second row, u2.
        waitFor(() -> texts(list).equals(List.of("小明", "喜欢写歌的程序员", "小红", "民谣歌手")));
        list.getChildAt(1).performClick();
        Intent info = nextStarted();
        assertEquals(MusicerInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("u2", info.getStringExtra("musicUserId"));
        assertEquals("小红", info.getStringExtra("musicUserName"));
    }

    @Test
    public void loadMoreAsksForAFailedPageAgain() throws Exception {
        for (int i = 0; i < 9; i++) {
            // The regex keeps only the userId value from the login response, which is used to add
            // one song for that user.
            String id = call("user/other/login", "{\"authId\":\"a" + i + "\",\"userName\":\"singer" + i + "\"}")
                    .replaceAll(".*\"userId\":\"([^\"]+)\".*", "$1");
            call("other/user/music/add", "{\"userId\":\"" + id + "\",\"musicName\":\"song\",\"musicPath\":\"tone.mp3\"}");
        }
        MusicerListActivity a = start(MusicerListActivity.class, new Intent());
        ListView list = a.findViewById(R.id.lv_musicerlist);
        // Footers are subtracted so that only data rows count: 10 fill the first page, and 11
        // means one more arrived after the retry.
        waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 10);
        loadMoreAgainAfterAFailure(list);
        waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 11);
        // Position 10, the eleventh row, is the last musician created, singer8.
        assertEquals("singer8", ((MusicUser) list.getItemAtPosition(10)).getMusicUserName());
    }
}
