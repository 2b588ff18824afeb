/*
 * Tests the accompaniment screen: downloading one from the recommended page, seeing it on the
 * downloaded page, and opening the recorder for it. It also checks that a page that failed to load
 * is requested again. Page 0 holds recommended items and page 1 the user's downloads. The
 * downloaded record is read back through AccompanyDao, and the recorder is started from the exact
 * intent the list sent.
 */
package com.zalnolin.yinyuehui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.TestSupport;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.config.AppConfig;
import com.zalnolin.yinyuehui.dao.AccompanyDao;
import com.zalnolin.yinyuehui.model.db.AccompanyModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import cafe.adriel.androidaudiorecorder.model.AudioSampleRate;

@RunWith(RobolectricTestRunner.class)
public class MyBzListActivityTest extends TestSupport {

    @Test
    public void downloadsAnAccompanimentAndOpensTheRecorderWithIt() throws Exception {
        // The download service is bound before the tap so the download can run during the test.
        bindDownloadService();
        loginAs("u1");
        MyBzListActivity a = start(MyBzListActivity.class, new Intent());
        ListView recommended = page(a, 0).findViewById(R.id.lv_catalog);
        waitFor(() -> texts(recommended).equals(Arrays.asList("晴天的约定 伴奏", "老街 伴奏", "童年 伴奏")));
        recommended.getChildAt(0).findViewById(R.id.img_down).performClick();
        AccompanyDao dao = new AccompanyDao(MusicApp.getInstance());
        // Waits until the database holds one record with status "2", which the downloaded page
        // then lists.
        waitForDownload(() -> dao.findByStatus("2").size() == 1);

        ListView mine = page(a, 1).findViewById(R.id.lv_catalog);
        waitFor(() -> texts(mine).equals(Arrays.asList("晴天的约定 伴奏")));
        mine.getChildAt(0).findViewById(R.id.layout_content_info).performClick();
        // The recorder is started for a result with request code 100. Its extras carry the
        // accompaniment model, the 48 kHz rate and showDialog.
        ShadowActivity.IntentForResult record = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(RecordDetailActivity.class.getName(), record.intent.getComponent().getClassName());
        assertEquals(100, record.requestCode);
        assertEquals("acc1", ((AccompanyModel) record.intent.getSerializableExtra("model")).getAccId());
        assertEquals(AudioSampleRate.HZ_48000, record.intent.getSerializableExtra("sampleRate"));
        // The default of true makes a missing showDialog extra fail the check.
        assertFalse(record.intent.getBooleanExtra("showDialog", true));
        RecordDetailActivity recorder = start(RecordDetailActivity.class, record.intent);
        // With showDialog false, starting the recorder shows no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("晴天的约定 伴奏", ((TextView) recorder.findViewById(R.id.tv_title_text)).getText().toString());
    }

    @Test
    public void loadMoreAsksForAFailedPageAgain() throws Exception {
        // pageSize is a static shared by all tests. It is set to 1 so each page holds one item,
        // then restored in finally even if the test fails.
        int pageSize = AppConfig.pageSize;
        AppConfig.pageSize = 1;
        try {
            ListView recommended = page(start(MyBzListActivity.class, new Intent()), 0).findViewById(R.id.lv_catalog);
            waitFor(() -> recommended.getAdapter().getCount() == 1);
            loadMoreAgainAfterAFailure(recommended);
            waitFor(() -> texts(recommended).equals(Arrays.asList("晴天的约定 伴奏", "老街 伴奏")));
        } finally {
            AppConfig.pageSize = pageSize;
        }
    }
}
