/*
 * Tests the download screen for one song: first shown as running on page 0, then, once finished,
 * as done on page 1 with its file saved. Tapping the done row starts the player. The download is
 * started before the screen opens so it is already listed as running. Because the lists update
 * only on refresh, pulled triggers a refresh on a page and idles the main looper before reading
 * its list.
 */
package com.zalnolin.yinyuehui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.TestSupport;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.dao.DownLoadDao;
import com.zalnolin.yinyuehui.util.FileDownLoadUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MyDownLoadActivityTest extends TestSupport {

    private static ListView pulled(View page) {
        ((PtrFrameLayout) page.findViewById(R.id.ptr_catalog)).autoRefresh(true, 0);
        // Idling runs the posted refresh work, so the list reflects the database when it is
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        return page.findViewById(R.id.lv_catalog);
    }

    @Test
    public void showsADownloadInProgressThenDoneAndPlaysIt() throws Exception {
        bindDownloadService();
        loginAs("u1");
        FileDownLoadUtil.download("http://app.service.example/business-app/files/tone.mp3", "m2", "夜空下的歌", "m2", "http://app.service.example/business-app/files/cover2.png", 1);
        MyDownLoadActivity a = start(MyDownLoadActivity.class, new Intent());
        ListView running = page(a, 0).findViewById(R.id.lv_catalog);
        assertEquals(Arrays.asList("夜空下的歌"), texts(running));

        // Waits until the DAO holds one record of type 2, which the done page then lists.
        waitForDownload(() -> new DownLoadDao(MusicApp.getInstance()).findByType(2).size() == 1);
        // The saved file sits under the library's default root, at music/m2 (the musicId given to
        // download), and must match the served file byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/tone.mp3")),
                Files.readAllBytes(Paths.get(FileDownloadUtils.getDefaultSaveRootPath(), "music", "m2")));
        // After a refresh the running page is empty and shows its empty-state text.
        assertTrue(texts(pulled(page(a, 0))).isEmpty());
        assertEquals(Arrays.asList("没有相关正在下载的信息"), texts(page(a, 0).findViewById(R.id.tv_catalog_empty)));
        ListView done = pulled(page(a, 1));
        assertEquals(Collections.singletonList("夜空下的歌"), texts(done));

        done.getChildAt(0).performClick();
        Intent play = nextStarted();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://app.service.example/business-app/files/tone.mp3", play.getStringExtra("musicUrl"));
        assertEquals("m2", play.getStringExtra("musicId"));
        // isCollect defaults to 0, so the expected 1 has to be set by the screen.
        assertEquals(1, play.getIntExtra("isCollect", 0));
        assertTrue(play.getBooleanExtra("autoPlay", false));
    }
}
