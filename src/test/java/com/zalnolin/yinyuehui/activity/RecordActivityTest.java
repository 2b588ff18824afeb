/*
 * Covers audio recording. RecordActivity's record button opens RecordDetailActivity with a 48 kHz
 * sample rate and a target file path, and that screen first shows an accompaniment picker dialog.
 * Tests tap record on the detail screen, which toggles recording after a delay, and check the WAV
 * file on disk, the timer text, re-recording, what is kept when the screen closes and how the
 * accompaniment MediaPlayer follows the toggle. Saved takes are checked by opening the recordings
 * page of My Works, tapping the only entry and reading the WAV file it plays.
 */
package com.zalnolin.yinyuehui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.TestSupport;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.dao.RecordDao;
import com.zalnolin.yinyuehui.model.db.AccompanyModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import cafe.adriel.androidaudiorecorder.model.AudioSampleRate;

@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest extends TestSupport {
    /**
     * Set by openRecorder, so later steps can pause, stop, destroy or recreate the same detail
     * screen.
     */
    private ActivityController<RecordDetailActivity> screen;

    /**
     * Builds an AccompanyModel from a lenient JSON string through Gson and saves it. Every entry
     * points at the same audio path, and status is stored exactly as given.
     */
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
        // Robolectric only records the started intent, so the intent is captured and fed to a
        // built controller. This keeps the real extras, including filePath, on the detail screen.
        start(RecordActivity.class, null).findViewById(R.id.ivRecordMusic).performClick();
        Intent intent = nextStarted();
        assertEquals(RecordDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(AudioSampleRate.HZ_48000, intent.getSerializableExtra("sampleRate"));
        screen = Robolectric.buildActivity(RecordDetailActivity.class, intent).setup();
        return screen.get();
    }

    /** Opens 我的 -> 作品 -> 我的录音 and taps the only take; returns its file, checked to be a whole WAV file. */
    private static byte[] onlyTakeInMyRecordings(String name) throws Exception {
        // Logs in as u1 and opens that user's works list; page 2 of it holds the recordings list.
        loginAs("u1");
        MyProductListActivity works = start(MyProductListActivity.class, new Intent().putExtra("type", 1).putExtra("userId", "u1"));
        ListView recordings = page(works, 2).findViewById(R.id.lv_catalog);
        // Exactly one row must exist, and its title starts with name: 录音 for a take without
        // accompaniment, or the accompaniment's name otherwise.
        waitFor(() -> texts(recordings).size() == 1 && texts(recordings).get(0).startsWith(name));
        recordings.performItemClick(recordings.getChildAt(0), 0, 0);
        // The musicUrl handed to the player is a local file path, which is read whole.
        byte[] wav = Files.readAllBytes(Paths.get(nextStarted().getStringExtra("musicUrl")));
        assertEquals("RIFF", new String(wav, 0, 4));
        // A canonical WAV header is 44 bytes, with the data-chunk size stored little-endian at
        // offset 40. That size must equal the bytes after the header, so a take whose header was
        // not finished on close fails here. For example, a 1,044-byte file must carry 1,000.
        assertEquals(wav.length - 44, ByteBuffer.wrap(wav, 40, 4).order(ByteOrder.LITTLE_ENDIAN).getInt());
        assertTrue(wav.length > 44);
        return wav;
    }

    @Test
    public void recordsToTheGivenFileWithTimerAndReRecord() throws Exception {
        RecordDetailActivity recorder = openRecorder();
        // Cancelling the picker records with no backing music.
        ShadowDialog.getLatestDialog().cancel();
        String filePath = recorder.getIntent().getStringExtra("filePath");
        assertTrue(filePath.endsWith("/recorded_audio.wav"));
        // The timer texts sit beside the seekbar, so its parent is the view searched for them.
        View controls = (View) recorder.findViewById(R.id.seekbar).getParent();

        tapRecord(recorder);
        // Waits for both one second on the timer and audio data past the 44-byte header.
        waitFor(() -> texts(controls).contains("00:00:01") && new File(filePath).length() > 44);
        tapRecord(recorder);                                   // pause
        // Re-record resets the timer and drops the paused take.
        recorder.findViewById(R.id.tv_title_right).performClick();   // 重唱

        // After re-recording, the only text left in the controls is the reset timer.
        assertEquals("[00:00:00]", texts(controls).toString());
        screen.pause().stop().destroy();
        // Because the take was discarded, closing afterwards saves no recording.
        assertEquals(0, new RecordDao(MusicApp.getInstance()).findAll().size());
    }

    @Test
    public void closingMidTakeFilesTheWholeTakeInMyRecordings() throws Exception {
        RecordDetailActivity recorder = openRecorder();
        ShadowDialog.getLatestDialog().cancel();
        File file = new File(recorder.getIntent().getStringExtra("filePath"));
        tapRecord(recorder);
        waitFor(() -> file.length() > 44);
        // Closing while still recording, with no pause first, must still file the take.
        screen.pause().stop().destroy();

        byte[] take = onlyTakeInMyRecordings("录音");
        // The saved file matches the length on disk after close, so the whole take was kept.
        assertEquals(file.length(), take.length);
    }

    @Test
    public void dialogPicksADownloadedAccompanimentThatPlaysWhileRecording() throws Exception {
        // The file goes where downloads are saved, under bz and named by accompaniment id.
        // ShadowMediaPlayer is given a 200000 ms duration and no preparation delay for it, so the
        // player can prepare and start.
        File accompaniment = new File(FileDownloadUtils.getDefaultSaveRootPath() + "/bz/acc1");
        accompaniment.getParentFile().mkdirs();
        Files.copy(Paths.get("stubs/server/files/tone.mp3"), accompaniment.toPath());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MusicApp.getInstance(), Uri.fromFile(accompaniment)),
                new ShadowMediaPlayer.MediaInfo(200000, 0));
        saveAccompany("acc1", "晴天的约定 伴奏", "2");
        saveAccompany("acc2", "老街 伴奏", "1");
        RecordDetailActivity recorder = openRecorder();

        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.list_song_type);
        // Of the two saved accompaniments, only one row is offered.
        assertEquals(1, list.getAdapter().getCount());
        // The row is built and clicked through the adapter, which does not depend on the dialog's
        // list having laid out its children.
        list.getAdapter().getView(0, null, list).performClick();

        // Picking an accompaniment closes the dialog and shows its name as the title.
        assertFalse(dialog.isShowing());
        assertEquals("晴天的约定 伴奏", ((TextView) recorder.findViewById(R.id.tv_title_text)).getText().toString());

        tapRecord(recorder);
        // Read by field name. The player starts with the first tap, pauses on the second and
        // restarts on the third, and it reaches END when the screen is destroyed.
        MediaPlayer player = ReflectionHelpers.getField(recorder, "accompanyPlayer");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        tapRecord(recorder);
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player).getState());
        tapRecord(recorder);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        screen.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        // The take is filed under the accompaniment's name.
        onlyTakeInMyRecordings("晴天的约定 伴奏");
    }

    @Test
    public void recreatedScreenKeepsItsAccompanimentAndRecords() throws Exception {
        saveAccompany("acc1", "晴天的约定 伴奏", "2");
        openRecorder();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list_song_type);
        list.getAdapter().getView(0, null, list).performClick();
        // recreate destroys and rebuilds the activity. The chosen accompaniment must survive this,
        // as shown by the title and by a take that still records.
        RecordDetailActivity recorder = screen.recreate().get();
        assertEquals("晴天的约定 伴奏", ((TextView) recorder.findViewById(R.id.tv_title_text)).getText().toString());
        File file = new File(recorder.getIntent().getStringExtra("filePath"));
        tapRecord(recorder);
        waitFor(() -> file.length() > 44);
        screen.pause().stop().destroy();
    }

    @Test
    public void closingRightAfterTheRecordTapStartsNoTake() throws Exception {
        RecordDetailActivity recorder = openRecorder();
        ShadowDialog.getLatestDialog().cancel();
        File file = new File(recorder.getIntent().getStringExtra("filePath"));
        // Clicks without idling, so the delayed toggle is still pending when the screen is
        // destroyed. Idling 100 ms afterwards lets it fire, and no file may appear.
        recorder.findViewById(R.id.ivRecordMusic).performClick();
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(file.exists());
    }
}
