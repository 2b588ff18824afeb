/*
 * Tests the player screen against a PlayService that Robolectric builds and AppContext publishes
 * before each test, and that is destroyed after it. ShadowMediaPlayer is given the lengths of the
 * two tone files, so playback can start and times show as minutes and seconds. history() saves a
 * song to MusicDao and refreshes the service's list, building the queue used by next, previous and
 * the play list screen. openPlaying() starts the activity with one song's extras and waits until
 * the service reports playing.
 */
package com.zalnolin.yinyuehui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.TestSupport;
import com.zalnolin.yinyuehui.base.AppContext;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.dao.DownLoadDao;
import com.zalnolin.yinyuehui.dao.MusicDao;
import com.zalnolin.yinyuehui.model.Music;
import com.zalnolin.yinyuehui.model.MusicSheet;
import com.zalnolin.yinyuehui.service.PlayService;
import com.zalnolin.yinyuehui.util.FileUtils;
import com.zalnolin.yinyuehui.util.Preferences;
import com.zalnolin.yinyuehui.widget.MusicSheetSelectDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import me.wcy.lrcview.LrcView;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest extends TestSupport {
    /**
     * Base address of the files the songs point at, also used by PlayListActivityTest.
     */
    static final String FILES = "http://app.service.example/business-app/files/";
    private ServiceController<PlayService> controller;
    private PlayService service;

    /** HomeActivity's binding publishes the service the same way. */
    @Before
    public void bindService() {
        controller = Robolectric.buildService(PlayService.class).create();
        service = controller.get();
        AppContext.setPlayService(service);
        // Durations are in ms, with no preparation delay. The later assertions show 239700
        // displayed as 04:00 and 59600 as 01:00.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FILES + "tone.mp3"), new ShadowMediaPlayer.MediaInfo(239700, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FILES + "tone.wav"), new ShadowMediaPlayer.MediaInfo(59600, 0));
    }

    @After
    public void destroyService() {
        controller.destroy();
    }

    static Music history(String id, String title, String file) {
        Music m = new Music();
        m.setMusicId(id);
        m.setTitle(title);
        m.setPath(FILES + file);
        m.setCoverPath("http://app.service.example/business-app/files/cover3.png");
        m.setType(Music.Type.ONLINE);
        m.setMusicType(1);
        new MusicDao(MusicApp.getInstance()).save(m);
        // The service rereads its list so the saved song joins the queue before a screen opens.
        AppContext.getPlayService().updateMusicList();
        return m;
    }

    private PlayActivity openPlaying() throws Exception {
        PlayActivity a = start(PlayActivity.class, new Intent().putExtra("name", "晴天的约定")
                .putExtra("musicUrl", FILES + "tone.mp3").putExtra("imgUrl", "http://app.service.example/business-app/files/cover2.png")
                .putExtra("musicId", "m1").putExtra("artist", "小明"));
        waitFor(() -> service.isPlaying());
        return a;
    }

    private static String text(PlayActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void opensRecordsHistoryAndPlays() throws Exception {
        PlayActivity a = openPlaying();
        assertEquals("晴天的约定", text(a, R.id.tv_title));
        assertEquals("小明", text(a, R.id.tv_artist));
        assertEquals("04:00", text(a, R.id.tv_total_time));
        assertTrue(a.findViewById(R.id.iv_play).isSelected());
        List<Music> saved = new MusicDao(a).findAll();
        // Opening with a musicUrl saves that song to the history table, and the service's current
        // song is the one named in the extras.
        assertEquals(1, saved.size());
        assertEquals(FILES + "tone.mp3", saved.get(0).getPath());
        assertEquals("m1", service.getPlayingMusic().getMusicId());
        // Playback leaves a foreground notification on the service.
        assertNotNull(shadowOf(service).getLastForegroundNotification());
    }

    @Test
    public void musicInfoPlayOfThePlayingSongKeepsItPlaying() throws Exception {
        openPlaying();
        MusicInfoActivity info = start(MusicInfoActivity.class, new Intent().putExtra("musicId", "m1"));
        waitFor(() -> texts(info.findViewById(R.id.lv_musicinfo)).contains("副歌好抓耳"));
        // Pressing play on the info screen of the song already playing leads back to the player
        // without stopping playback.
        info.findViewById(R.id.img_play).performClick();
        PlayActivity again = start(PlayActivity.class, nextStarted());
        assertTrue(service.isPlaying());
        assertTrue(again.findViewById(R.id.iv_play).isSelected());
    }

    @Test
    public void playPauseNextPreviousAndSeek() throws Exception {
        history("m2", "夜空下的歌", "tone.wav");
        PlayActivity a = openPlaying();
        // The queue holds m2 from history and m1 from the extras, and next moves to m2. Its 59600
        // ms length becomes the seek bar maximum and shows as 01:00.
        a.findViewById(R.id.iv_next).performClick();
        waitFor(() -> service.isPlaying() && "夜空下的歌".equals(text(a, R.id.tv_title)));
        assertEquals("01:00", text(a, R.id.tv_total_time));
        assertEquals(59600, ((SeekBar) a.findViewById(R.id.sb_progress)).getMax());
        a.findViewById(R.id.iv_prev).performClick();
        waitFor(() -> service.isPlaying() && "晴天的约定".equals(text(a, R.id.tv_title)));

        a.findViewById(R.id.iv_play).performClick();
        assertTrue(service.isPausing());
        assertFalse(a.findViewById(R.id.iv_play).isSelected());
        SeekBar bar = a.findViewById(R.id.sb_progress);
        // The first song is 239700 ms long, so seeking to 61000 while paused is in range and shows
        // as 01:01.
        bar.setProgress(61000);
        // Calling onStopTrackingTouch directly applies the seek as a finger release would.
        a.onStopTrackingTouch(bar);
        assertEquals("01:01", text(a, R.id.tv_current_time));
        a.findViewById(R.id.iv_play).performClick();
        assertTrue(service.isPlaying());
    }

    @Test
    public void coverTogglesToLocalLyrics() throws Exception {
        // The lyrics file goes where the player looks for artist 小明 and title 晴天的约定, which match
        // the extras openPlaying passes.
        File lrc = new File(FileUtils.getLrcDir() + FileUtils.getLrcFileName("小明", "晴天的约定"));
        lrc.getParentFile().mkdirs();
        Files.write(lrc.toPath(), "[00:00.00]第一句\n[00:10.00]第二句\n".getBytes(StandardCharsets.UTF_8));
        PlayActivity a = openPlaying();
        LrcView single = a.findViewById(R.id.lrc_view_single);
        assertTrue(single.hasLrc());
        // Tapping the cover hides it and shows the single lyric view, and tapping the lyrics
        // brings the cover back.
        a.findViewById(R.id.album_cover_view).performClick();
        assertEquals(View.VISIBLE, single.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.album_cover_view).getVisibility());
        single.performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.album_cover_view).getVisibility());
    }

    @Test
    public void playModeCyclesAndIsSaved() throws Exception {
        PlayActivity a = openPlaying();
        String[] toasts = {"随机播放", "单曲循环", "列表循环"};
        for (int i = 0; i < 3; i++) {
            a.findViewById(R.id.iv_mode).performClick();
            assertEquals(toasts[i], waitForToast());
            // The mode starts at 0 and each click stores (i + 1) % 3, which the icon's drawable
            // level also takes. So the three clicks give 1, 2, then 0 again.
            assertEquals((i + 1) % 3, Preferences.getPlayMode());
            assertEquals((i + 1) % 3, ((ImageView) a.findViewById(R.id.iv_mode)).getDrawable().getLevel());
        }
    }

    @Test
    public void heartCollectsAndCancels() throws Exception {
        loginAs("u3");
        PlayActivity a = openPlaying();
        ImageView heart = a.findViewById(R.id.img_dz);
        heart.performClick();
        // The heart's tag holds the collected state, 1 after collecting and 0 after cancelling.
        // Both changes are waited for because neither is immediate.
        waitFor(() -> Integer.valueOf(1).equals(heart.getTag()));
        heart.performClick();
        waitFor(() -> Integer.valueOf(0).equals(heart.getTag()));
    }

    @Test
    public void sharesMusicLink() throws Exception {
        PlayActivity a = openPlaying();
        // Comparing against the previous shared action tells a new share apart from one left by an
        // earlier test.
        ShareAction before = ShareAction.getLastShared();
        a.findViewById(R.id.ivLove).performClick();
        // Item 0 of the share chooser leads to WEIXIN, as the platform assertion below checks.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> ShareAction.getLastShared() != before);
        ShareAction shared = ShareAction.getLastShared();
        assertEquals(SHARE_MEDIA.WEIXIN, shared.getPlatform());
        // The link carries type 1 and the music id from the extras, while title and description
        // come from the name and artist extras.
        assertEquals("http://wx.service.example/wap/shareAppMusic?type=1&id=m1", shared.getMedia().toUrl());
        assertEquals("晴天的约定", shared.getMedia().getTitle());
        assertEquals("小明", shared.getMedia().getDescription());
        assertNotNull(shared.getMedia().getThumbImage());
    }

    @Test
    public void downloadQueuesTheSong() throws Exception {
        PlayActivity a = openPlaying();
        bindDownloadService();
        a.findViewById(R.id.ivDownload).performClick();
        // Right after the click the song is among the type 1 rows. The test then waits until one
        // row of type 2 appears.
        assertEquals("m1", new DownLoadDao(a).findByType(1).get(0).getDowoLoadId());
        waitForDownload(() -> new DownLoadDao(a).findByType(2).size() == 1);
    }

    @Test
    public void downloadAfterNextTakesTheNewSong() throws Exception {
        history("m2", "夜空下的歌", "tone.wav");
        PlayActivity a = openPlaying();
        a.findViewById(R.id.iv_next).performClick();
        waitFor(() -> service.isPlaying() && "夜空下的歌".equals(text(a, R.id.tv_title)));
        bindDownloadService();
        a.findViewById(R.id.ivDownload).performClick();
        // The queued URL belongs to the second song, so download takes the song now playing rather
        // than the one the screen opened with.
        assertEquals(FILES + "tone.wav", new DownLoadDao(a).findByType(1).get(0).getUrl());
        waitForDownload(() -> new DownLoadDao(a).findByType(2).size() == 1);
    }

    @Test
    public void addToSheetShowsOwnSheets() throws Exception {
        loginAs("u1");
        PlayActivity a = openPlaying();
        a.findViewById(R.id.ivAddSong).performClick();
        // The add button stays disabled until the sheet dialog is dismissed.
        assertFalse(a.findViewById(R.id.ivAddSong).isEnabled());
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MusicSheetSelectDialog);
        android.widget.ListView sheets = ShadowDialog.getLatestDialog().findViewById(R.id.list_song_type);
        assertEquals("我的最爱", ((MusicSheet) sheets.getAdapter().getItem(0)).getMusicSheetName());
        ShadowDialog.getLatestDialog().dismiss();
        waitFor(() -> a.findViewById(R.id.ivAddSong).isEnabled());
    }

    @Test
    public void menuOpensPlayListWhoseRowPlays() throws Exception {
        history("m2", "夜空下的歌", "tone.wav");
        PlayActivity a = openPlaying();
        a.findViewById(R.id.ivMenu).performClick();
        Intent list = nextStarted();
        assertEquals(PlayListActivity.class.getName(), list.getComponent().getClassName());
        PlayListActivity l = start(PlayListActivity.class, list);
        android.widget.ListView rows = l.findViewById(R.id.lv_play_list);
        // Rows come in the order the songs were saved: m2 from history before m1 from openPlaying.
        assertEquals(List.of("夜空下的歌", "晴天的约定"), texts(rows));
        // Tapping a row's content plays that song and closes the list screen.
        rows.getChildAt(0).findViewById(R.id.content).performClick();
        assertTrue(l.isFinishing());
        waitFor(() -> service.isPlaying() && "夜空下的歌".equals(text(a, R.id.tv_title)));
        assertEquals(FILES + "tone.wav", service.getPlayingMusic().getPath());
    }

    @Test
    public void songDeletedFromPlayListLeavesTheQueue() throws Exception {
        history("m2", "夜空下的歌", "tone.wav");
        openPlaying();
        PlayListActivity l = start(PlayListActivity.class, new Intent());
        ((android.widget.ListView) l.findViewById(R.id.lv_play_list)).getChildAt(0).findViewById(R.id.btnDelete).performClick();
        assertEquals(1, service.getMusicList().size());
        assertEquals("m1", service.getMusicList().get(0).getMusicId());
    }

    @Test
    public void withoutTrackShowsFirstOfListAndPlaysIt() throws Exception {
        history("m2", "夜空下的歌", "tone.wav");
        // With autoPlay false and no song extras, the screen shows the queue's first song under
        // tvTitle without starting playback.
        PlayActivity a = start(PlayActivity.class, new Intent().putExtra("autoPlay", false));
        assertEquals("夜空下的歌", text(a, R.id.tvTitle));
        assertFalse(service.isPlaying() || service.isPreparing());
        a.findViewById(R.id.iv_play).performClick();
        waitFor(() -> service.isPlaying() && "夜空下的歌".equals(text(a, R.id.tv_title)));
    }

    @Test
    public void backArrowsCloseThePlayer() throws Exception {
        PlayActivity a = openPlaying();
        // ivBack and iv_back are separate controls, and each one finishes the activity.
        a.findViewById(R.id.ivBack).performClick();
        assertTrue(a.isFinishing());
        // Reopening without extras shows the song the service still holds, with its full 239700 ms
        // as the seek bar maximum.
        PlayActivity b = start(PlayActivity.class, new Intent().putExtra("autoPlay", false));
        assertEquals("晴天的约定", text(b, R.id.tv_title));
        assertEquals("04:00", text(b, R.id.tv_total_time));
        assertEquals(239700, ((SeekBar) b.findViewById(R.id.sb_progress)).getMax());
        b.findViewById(R.id.iv_back).performClick();
        assertTrue(b.isFinishing());
    }
}
