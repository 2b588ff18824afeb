/*
 * Robolectric tests for CatalogListActivity, which is opened with a StyleModel under "item". It
 * shows the style name as its title and lists that style's music, ten items per page, with a retry
 * of a page that failed to load. Gson accepts the unquoted names and single quotes in the style
 * JSON used here.
 */
package com.zalnolin.yinyuehui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.Gson;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.TestSupport;
import com.zalnolin.yinyuehui.model.MusicModel;
import com.zalnolin.yinyuehui.model.StyleModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CatalogListActivityTest extends TestSupport {

    @Test
    public void showsTheStylesOriginalMusic() throws Exception {
        StyleModel style = new Gson().fromJson("{styleId:'st1',styleName:'流行'}", StyleModel.class);
        CatalogListActivity a = start(CatalogListActivity.class, new Intent().putExtra("item", style));
        assertTrue(texts(a.findViewById(R.id.titleBar)).contains("流行"));
        ListView list = a.findViewById(R.id.lv_catalog);
        // Style st1 starts with these three songs, which the first test counts as the whole list.
        waitFor(() -> texts(list).containsAll(List.of("晴天的约定", "海边的信", "星光小路")));
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void loadMoreGoesOnPageByPageAndAsksForAFailedPageAgain() throws Exception {
        // Eighteen new songs plus the three existing ones make 21 items. Pages of ten then give
        // counts of 10, 20 and finally 21.
        for (int i = 1; i <= 18; i++) {
            call("other/user/music/add", "{\"userId\":\"u1\",\"musicName\":\"新歌" + i + "\",\"musicPath\":\"x.mp3\",\"typeId\":\"st1\",\"musicType\":1}");
        }
        StyleModel style = new Gson().fromJson("{styleId:'st1',styleName:'流行'}", StyleModel.class);
        ListView list = start(CatalogListActivity.class, new Intent().putExtra("item", style)).findViewById(R.id.lv_catalog);
        waitFor(() -> list.getAdapter().getCount() == 10);
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getCount() == 20);
        // After a failed third page, loading more must request that page again. Only then does the
        // count reach 21.
        loadMoreAgainAfterAFailure(list);
        waitFor(() -> list.getAdapter().getCount() == 21);
        // The 21st row, at position 20, is the song that was added last.
        assertEquals("新歌18", ((MusicModel) list.getItemAtPosition(20)).getMusicName());
    }
}
