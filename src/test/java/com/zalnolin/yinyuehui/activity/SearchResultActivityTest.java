/*
 * Tests search results, where each row yields a name and a type label: 原创 for a song and 节目 for a
 * programme. Tapping a row opens MusicInfoActivity or RadioInfoActivity with its id. The second
 * test adds one more match so the results run to an eleventh item. It then makes a load-more page
 * fail and checks that the retry appends that item while the list keeps its scroll position.
 */
package com.zalnolin.yinyuehui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.TestSupport;
import com.zalnolin.yinyuehui.model.Record;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchResultActivityTest extends TestSupport {

    @Test
    public void listsMatchesAndOpensEachByType() throws Exception {
        SearchResultActivity a = start(SearchResultActivity.class, new Intent().putExtra("searchContent", "夜"));
        ListView list = a.findViewById(R.id.lv_search);
        waitFor(() -> texts(list).equals(List.of("夜空下的歌", "原创", "深夜电台", "节目", "周末民谣夜", "节目")));

        list.getChildAt(0).performClick();
        Intent music = nextStarted();
        assertEquals(MusicInfoActivity.class.getName(), music.getComponent().getClassName());
        assertEquals("m2", music.getStringExtra("musicId"));
        // Child 1 is the second row, programme p2, since each row contributes two texts.
        list.getChildAt(1).performClick();
        Intent radio = nextStarted();
        assertEquals(RadioInfoActivity.class.getName(), radio.getComponent().getClassName());
        assertEquals("p2", radio.getStringExtra("pgId"));
    }

    @Test
    public void loadMoreAsksForAFailedPageAgainAndKeepsThePlace() throws Exception {
        // A sheet whose name contains 的 gives the query an eleventh match beyond the first page of
        // ten.
        call("user/musicsheet/add", "{\"userId\":\"u1\",\"musicSheetName\":\"周末的歌\"}");
        SearchResultActivity a = start(SearchResultActivity.class, new Intent().putExtra("searchContent", "的"));
        ListView list = a.findViewById(R.id.lv_search);
        // Footer views are subtracted, so 10 counts data rows only.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() == 10);
        // Scrolling to row 9 makes the first visible position nonzero. It is recorded so the check
        // below catches a retry that jumps the list back to the top.
        list.setSelection(9);
        waitFor(() -> list.getFirstVisiblePosition() > 0);
        int first = list.getFirstVisiblePosition();
        loadMoreAgainAfterAFailure(list);
        waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 11);
        // The appended eleventh item is the sheet added above.
        assertEquals("周末的歌", ((Record) list.getItemAtPosition(10)).getRecordName());
        assertEquals(first, list.getFirstVisiblePosition());
    }
}
