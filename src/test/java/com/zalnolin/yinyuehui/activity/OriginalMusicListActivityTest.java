/*
 * Checks paging of the original music list. A slow drag at the bottom loads the second page, a
 * failed load-more can be retried, and a refresh makes a late page-two answer be ignored. rows()
 * subtracts footer views so counts cover songs only.
 */
package com.zalnolin.yinyuehui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.TestSupport;
import com.zalnolin.yinyuehui.model.MusicModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import in.srain.cube.views.ptr.PtrFrameLayout;

@RunWith(RobolectricTestRunner.class)
public class OriginalMusicListActivityTest extends TestSupport {

    @Test
    public void loadsTheNextPageAtTheEndOfTheList() throws Exception {
        OriginalMusicListActivity a = start(OriginalMusicListActivity.class, new Intent());
        ListView list = a.findViewById(R.id.lv_songlist);
        waitFor(() -> list.getAdapter().getCount() == 10);
        // Selecting index 9 brings the last loaded row on screen, so the drag below happens at the
        // end of the list.
        list.setSelection(9);
        waitFor(() -> list.getLastVisiblePosition() == 9);
        // a drag at the end of the list, released without a fling
        long t = SystemClock.uptimeMillis();
        // Each entry is a delay in ms from the down time, an action and a y. The pointer moves
        // from y 200 to 100 over one second and rests for the last 100 ms before release.
        for (int[] e : new int[][]{{0, MotionEvent.ACTION_DOWN, 200}, {300, MotionEvent.ACTION_MOVE, 100}, {900, MotionEvent.ACTION_MOVE, 100}, {1000, MotionEvent.ACTION_UP, 100}}) {
            // x stays at 10 and metaState is 0 for every event.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + e[0], e[1], 10, e[2], 0));
        }
        waitFor(() -> list.getAdapter().getCount() == 12);
    }

    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    @Test
    public void loadMoreAsksForAFailedPageAgain() throws Exception {
        OriginalMusicListActivity a = start(OriginalMusicListActivity.class, new Intent());
        ListView list = a.findViewById(R.id.lv_songlist);
        waitFor(() -> rows(list) == 10);
        loadMoreAgainAfterAFailure(list);
        waitFor(() -> rows(list) == 12);
        // Index 10 holds the first song of page two once the retry succeeds.
        assertEquals("m11", ((MusicModel) list.getItemAtPosition(10)).getMusicId());
    }

    @Test
    public void aNextPageAnsweredAfterARefreshIsDropped() throws Exception {
        OriginalMusicListActivity a = start(OriginalMusicListActivity.class, new Intent());
        ListView list = a.findViewById(R.id.lv_songlist);
        waitFor(() -> rows(list) == 10);
        scrollToEnd(list);
        Thread.sleep(1000); // page 2 has come back, not yet handled
        // Going offline makes the refresh fail and raise a toast. Ten rows starting at m1
        // afterwards show that the late page two was not appended.
        offline();
        ((PtrFrameLayout) a.findViewById(R.id.ptr_songlist)).autoRefresh(true, 0);
        waitForToast();
        assertEquals(10, rows(list));
        assertEquals("m1", ((MusicModel) list.getItemAtPosition(0)).getMusicId());
    }
}
