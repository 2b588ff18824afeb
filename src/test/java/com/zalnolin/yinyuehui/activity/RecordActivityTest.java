package com.zalnolin.yinyuehui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.TestSupport;
import com.zalnolin.yinyuehui.model.db.AccompanyModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import cafe.adriel.androidaudiorecorder.model.AudioSampleRate;

@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest extends TestSupport {

    private static void saveAccompany(String accId, String accName, String status) {
        new Gson().fromJson("{accId:'" + accId + "',accName:'" + accName + "',accPath:'files/tone.mp3',status:'"
                + status + "'}", AccompanyModel.class).save();
    }

    /** Taps the record button (toggle after the recorder's 100 ms delay). */
    private static void tapRecord(RecordDetailActivity recorder) {
        recorder.findViewById(R.id.ivRecordMusic).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private RecordDetailActivity openRecorder() {
        start(RecordActivity.class, null).findViewById(R.id.ivRecordMusic).performClick();
        Intent intent = nextStarted();
        assertEquals(RecordDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(AudioSampleRate.HZ_48000, intent.getSerializableExtra("sampleRate"));
        return start(RecordDetailActivity.class, intent);
    }

    @Test
    public void recordsToTheGivenFileWithTimerAndReRecord() throws Exception {
        RecordDetailActivity recorder = openRecorder();
        ShadowDialog.getLatestDialog().cancel();
        String filePath = recorder.getIntent().getStringExtra("filePath");
        assertTrue(filePath.endsWith("/recorded_audio.wav"));
        View controls = (View) recorder.findViewById(R.id.seekbar).getParent();

        tapRecord(recorder);
        waitFor(() -> texts(controls).contains("00:00:01") && new File(filePath).length() > 44);
        tapRecord(recorder);                                   // pause
        recorder.findViewById(R.id.tv_title_right).performClick();   // 重唱

        assertEquals("[00:00:00]", texts(controls).toString());
    }

    @Test
    public void dialogPicksADownloadedAccompaniment() {
        saveAccompany("acc1", "晴天的约定 伴奏", "2");
        saveAccompany("acc2", "老街 伴奏", "1");
        RecordDetailActivity recorder = openRecorder();

        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.list_song_type);
        assertEquals(1, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).performClick();

        assertFalse(dialog.isShowing());
        assertEquals("晴天的约定 伴奏", ((TextView) recorder.findViewById(R.id.tv_title_text)).getText().toString());
    }
}
