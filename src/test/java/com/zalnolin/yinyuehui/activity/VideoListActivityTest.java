/*
 * Checks VideoListActivity's two fragment pages, hot and newest, each with a grid lv_video. The
 * first test waits for both grids, switches pages with coverBtn and opens a video from the newest
 * grid by its videoId. The second test shrinks the static page size to 2 so that newest pages in
 * three steps, including a retry after a failed page. It also checks that every page lands in the
 * same adapter.
 */
package com.zalnolin.yinyuehui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.TestSupport;
import com.zalnolin.yinyuehui.config.AppConfig;
import com.zalnolin.yinyuehui.model.VideoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoListActivityTest extends TestSupport {

    @Test
    public void hotAndNewestTabsListVideosThatOpen() throws Exception {
        VideoListActivity a = start(VideoListActivity.class, new Intent());
        // The fragment list keeps pager order: index 0 is the hot page and index 1 the newest.
        List<Fragment> pages = a.getSupportFragmentManager().getFragments();
        GridView hot = pages.get(0).getView().findViewById(R.id.lv_video);
        GridView newest = pages.get(1).getView().findViewById(R.id.lv_video);
        waitFor(() -> texts(hot).equals(List.of("老街 MV", "晴天的约定 现场版", "民谣弹唱", "排练花絮")));
        waitFor(() -> texts(newest).get(0).equals("新歌预告"));

        a.findViewById(R.id.coverBtn).performClick();
        // coverBtn moves the pager to the newest page.
        assertEquals(1, ((android.support.v4.view.ViewPager) a.findViewById(R.id.viewPager)).getCurrentItem());
        newest.getChildAt(0).performClick();
        Intent video = nextStarted();
        assertEquals(VideoInfoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("v6", video.getStringExtra("videoId"));
    }

    @Test
    public void newestVideosLoadPageByPageIntoTheSameGridAndAskForAFailedPageAgain() throws Exception {
        int pageSize = AppConfig.pageSize;
        // AppConfig.pageSize is static and shared by all tests, so it is lowered to 2 only inside
        // the try and restored in finally, even when an assertion fails.
        AppConfig.pageSize = 2;
        try {
            List<Fragment> pages = start(VideoListActivity.class, new Intent()).getSupportFragmentManager().getFragments();
            GridView hot = pages.get(0).getView().findViewById(R.id.lv_video);
            GridView newest = pages.get(1).getView().findViewById(R.id.lv_video);
            waitFor(() -> texts(hot).size() == 2 && texts(newest).size() == 2);
            ListAdapter adapter = newest.getAdapter();
            loadMoreAgainAfterAFailure(newest);
            waitFor(() -> newest.getAdapter().getCount() == 4);
            scrollToEnd(newest);
            waitFor(() -> newest.getAdapter().getCount() == 6);
            // Later pages are appended to the adapter the grid already had; they never replace it.
            assertSame(adapter, newest.getAdapter());
            // With pages of two, position 5 is the last item of page three, which is v1.
            assertEquals("v1", ((VideoModel) newest.getItemAtPosition(5)).getVideoId());
        } finally {
            AppConfig.pageSize = pageSize;
        }
    }
}
