package com.zalnolin.yinyuehui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RecordDetailActivityTest extends TestSupport {

    @Test
    public void bzRowRecordsWithItsAccompaniment() {
        RecordActivityTest.saveAccompany("acc4", "我的练习伴奏", "2");
        String accFile = FileDownloadUtils.getDefaultSaveRootPath() + "/bz/acc4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(accFile), new ShadowMediaPlayer.MediaInfo(60000, 0));
        MyBzListActivity bzList = start(MyBzListActivity.class, null);
        ((ViewPager) bzList.findViewById(R.id.viewpager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        ListView rows = bzList.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.lv_catalog);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.layout_content_info).performClick();

        Intent intent = nextStarted();
        assertFalse(intent.getBooleanExtra("showDialog", true));
        RecordDetailActivity recorder = start(RecordDetailActivity.class, intent);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("我的练习伴奏", ((TextView) recorder.findViewById(R.id.tv_title_text)).getText().toString());

        RecordActivityTest.tapRecord(recorder);
        MediaPlayer player = ReflectionHelpers.getField(recorder, "player");
        assertTrue(player.isPlaying());
        assertEquals(DataSource.toDataSource(accFile), shadowOf(player).getDataSource());

        recorder.findViewById(R.id.tv_title_right).performClick();   // 重唱
        assertFalse(player.isPlaying());
    }
}
