package com.zalnolin.yinyuehui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.TestSupport;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.dao.AccompanyDao;
import com.zalnolin.yinyuehui.model.db.AccompanyModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.nio.file.Files;
import java.time.Duration;
import java.nio.file.Paths;
import java.util.Arrays;

import cafe.adriel.androidaudiorecorder.model.AudioSampleRate;

@RunWith(RobolectricTestRunner.class)
public class MyBzListActivityTest extends TestSupport {

    private static ListView page(MyBzListActivity a, int index) {
        ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(index);
        shadowOf(Looper.getMainLooper()).idle();
        return a.getSupportFragmentManager().getFragments().get(index).getView().findViewById(R.id.lv_catalog);
    }

    @Test
    public void downloadsAnAccompanimentAndRecordsOverIt() throws Exception {
        bindDownloadService();
        loginAs("u1");
        MyBzListActivity a = start(MyBzListActivity.class, new Intent());
        ListView recommended = page(a, 0);
        waitFor(() -> texts(recommended).equals(Arrays.asList("晴天的约定 伴奏", "老街 伴奏", "童年 伴奏")));
        recommended.getChildAt(0).findViewById(R.id.img_down).performClick();
        AccompanyDao dao = new AccompanyDao(MusicApp.getInstance());
        // the downloader's answers reach the main thread as delayed messages
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return dao.findByStatus("2").size() == 1;
        });
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/tone.mp3")),
                Files.readAllBytes(Paths.get(FileDownloadUtils.getDefaultSaveRootPath(), "bz", "acc1")));

        ListView mine = page(a, 1);
        waitFor(() -> texts(mine).equals(Arrays.asList("晴天的约定 伴奏")));
        mine.getChildAt(0).findViewById(R.id.layout_content_info).performClick();
        ShadowActivity.IntentForResult record = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(RecordDetailActivity.class.getName(), record.intent.getComponent().getClassName());
        assertEquals(100, record.requestCode);
        assertEquals("acc1", ((AccompanyModel) record.intent.getSerializableExtra("model")).getAccId());
        assertEquals(AudioSampleRate.HZ_48000, record.intent.getSerializableExtra("sampleRate"));
    }

    @Test
    public void backingTrackScreenShowsItsTitle() {
        MyBackingTrackActivity a = start(MyBackingTrackActivity.class, new Intent());
        assertEquals("我的伴奏", ((TextView) a.findViewById(R.id.tv_title_text)).getText().toString());
    }
}
