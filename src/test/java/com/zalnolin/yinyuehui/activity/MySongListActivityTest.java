/*
 * Exercises the signed-in user's grid of song sheets: delete mode toggled from the title action,
 * creating a sheet with an uploaded cover, and paging. The grid's adapter may be wrapped to hold a
 * footer, so counts and items go through sheets(), which unwraps it. Sheets are added through the
 * service with call() before the screen opens, giving more than one page of ten.
 */
package com.zalnolin.yinyuehui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.TestSupport;
import com.zalnolin.yinyuehui.model.MusicSheet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MySongListActivityTest extends TestSupport {

    /**
     * Returns only once the grid shows at least one sheet, so callers start from a loaded first
     * page.
     */
    private static MySongListActivity open() throws Exception {
        MySongListActivity a = start(MySongListActivity.class, new Intent().putExtra("type", 1).putExtra("userId", "u1"));
        waitFor(() -> texts(a.findViewById(R.id.lv_video)).size() > 0);
        return a;
    }

    @Test
    public void deletesASheetInEditModeAndOffersNewSheet() throws Exception {
        loginAs("u1");
        MySongListActivity a = open();
        View grid = a.findViewById(R.id.lv_video);
        // Before any changes the account has exactly one sheet.
        assertEquals("[我的最爱]", texts(grid).toString());
        View right = a.findViewById(R.id.tv_title_right);
        right.performClick();
        sheetItem("删除");
        assertEquals("完成", ((TextView) right).getText().toString());
        ((GridView) grid).getChildAt(0).findViewById(R.id.img_del_gd).performClick();
        assertEquals("删除成功", waitForToast());
        waitFor(() -> texts(grid).isEmpty());

        // Clicking the action while in delete mode leaves the mode and restores the edit label.
        // The next click opens the sheet menu again.
        right.performClick();
        assertEquals("编辑", ((TextView) right).getText().toString());
        right.performClick();
        sheetItem("新建歌单");
        assertEquals(MySongListAddActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void createsASheetWithAnUploadedCover() throws Exception {
        loginAs("u1");
        MySongListAddActivity add = start(MySongListAddActivity.class, new Intent());
        add.findViewById(R.id.tvUserSign).performClick();
        sheetItem("从相册选择");
        pickImage(add, nextStarted());
        waitFor(() -> add.findViewById(R.id.ivPic).getVisibility() == View.VISIBLE);
        ((EditText) add.findViewById(R.id.etUserSign)).setText("夜跑歌单");
        add.findViewById(R.id.tv_title_right).performClick();
        assertEquals("歌单创建成功", waitForToast());
        assertTrue(add.isFinishing());

        MySongListActivity list = open();
        assertTrue(texts(list.findViewById(R.id.lv_video)).contains("夜跑歌单"));
        ((GridView) list.findViewById(R.id.lv_video)).getChildAt(0).performClick();
        // The first cell is the new sheet, and the intent it starts carries the uploaded cover's
        // address.
        assertTrue(nextStarted().getStringExtra("musicCover").contains("/upload/"));
    }

    /** u1 gets count more sheets, the newest last. */
    private void addSheets(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            call("user/musicsheet/add", "{\"userId\":\"u1\",\"musicSheetName\":\"歌单" + i + "\"}");
        }
    }

    /** The sheets the grid shows, without its footer. */
    private static ListAdapter sheets(GridView grid) {
        ListAdapter adapter = grid.getAdapter();
        return adapter instanceof WrapperListAdapter ? ((WrapperListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    @Test
    public void comingBackShowsTheFirstPageAfresh() throws Exception {
        loginAs("u1");
        addSheets(10);
        ActivityController<MySongListActivity> screen = Robolectric.buildActivity(MySongListActivity.class,
                new Intent().putExtra("type", 1).putExtra("userId", "u1")).setup();
        GridView grid = screen.get().findViewById(R.id.lv_video);
        // Ten added sheets plus the one the account had make eleven. The first page shows ten, and
        // scrolling to the end loads the eleventh.
        waitFor(() -> sheets(grid).getCount() == 10);
        scrollToEnd(grid);
        waitFor(() -> sheets(grid).getCount() == 11);
        // A sheet is added while the screen is stopped. On return the grid must reload page one,
        // so the count drops back to ten and the newest sheet is first.
        screen.pause().stop();
        call("user/musicsheet/add", "{\"userId\":\"u1\",\"musicSheetName\":\"新歌单\"}");
        screen.restart().start().resume();
        waitFor(() -> sheets(grid).getCount() == 10
                && "新歌单".equals(((MusicSheet) sheets(grid).getItem(0)).getMusicSheetName()));
    }

    @Test
    public void loadMoreAsksForAFailedPageAgain() throws Exception {
        loginAs("u1");
        addSheets(10);
        GridView grid = start(MySongListActivity.class, new Intent().putExtra("type", 1).putExtra("userId", "u1"))
                .findViewById(R.id.lv_video);
        waitFor(() -> sheets(grid).getCount() == 10);
        loadMoreAgainAfterAFailure(grid);
        waitFor(() -> sheets(grid).getCount() == 11);
        // Index 10 is the eleventh sheet, the first one on page two.
        assertEquals("sh7", ((MusicSheet) sheets(grid).getItem(10)).getMusicSheetId());
    }
}
