/*
 * Robolectric tests of PlayService, driven directly and through the notification, media buttons,
 * headphone unplugging, the quit timer and track completion. Setup saves two tracks as history
 * through MusicDao and registers 5000 ms media entries for them. It then creates the service and
 * plays m1 until it is playing. Receivers control the service by starting it with a command
 * intent, which Robolectric only records. deliverCommand therefore hands that intent to
 * onStartCommand, as the system would.
 */
package com.zalnolin.yinyuehui.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.TestSupport;
import com.zalnolin.yinyuehui.activity.HomeActivity;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.config.NotificationKeys;
import com.zalnolin.yinyuehui.dao.MusicDao;
import com.zalnolin.yinyuehui.enums.PlayMode;
import com.zalnolin.yinyuehui.model.Music;
import com.zalnolin.yinyuehui.util.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayServiceTest extends TestSupport {
    private static final String FILES = "http://app.service.example/business-app/files/";
    private final MusicApp app = MusicApp.getInstance();
    private ServiceController<PlayService> controller;
    private PlayService service;
    private Music m1;
    private Music m2;

    private Music history(String id, String title, String file) {
        Music m = new Music();
        m.setMusicId(id);
        m.setTitle(title);
        m.setArtist("小明");
        m.setPath(FILES + file);
        // The service is only ever handed m1 directly; the m2 that next reaches, and the m1 that
        // previous returns to, must come from this saved history.
        new MusicDao(app).save(m);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FILES + file), new ShadowMediaPlayer.MediaInfo(5000, 0));
        return m;
    }

    @Before
    public void playFirst() throws Exception {
        m1 = history("m1", "晴天的约定", "tone.mp3");
        m2 = history("m2", "夜空下的歌", "tone.wav");
        controller = Robolectric.buildService(PlayService.class).create();
        service = controller.get();
        service.play(m1);
        waitFor(() -> service.isPlaying());
        // Clearing the recorded starts means deliverCommand and the assertNull checks see only
        // starts caused by the test itself.
        shadowOf(app).clearStartedServices();
    }

    @After
    public void destroyService() {
        controller.destroy();
    }

    /** Hands the command a receiver started over to the service, as the system does. */
    private void deliverCommand() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent command = shadowOf(app).getNextStartedService();
        assertEquals(PlayService.class.getName(), command.getComponent().getClassName());
        service.onStartCommand(command, 0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void notificationShowsTrackAndItsButtonsReachTheService() throws Exception {
        Notification n = shadowOf(service).getLastForegroundNotification();
        // Applying the RemoteViews gives real views whose texts can be read and whose buttons fire
        // the notification's pending intents.
        View v = n.contentView.apply(app, new FrameLayout(app));
        assertEquals("晴天的约定", ((TextView) v.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("小明", ((TextView) v.findViewById(R.id.tv_subtitle)).getText().toString());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra(NotificationKeys.notificationTag, false));

        v.findViewById(R.id.iv_play_pause).performClick();
        deliverCommand();
        // Play/pause on a playing track pauses it; next then starts m2.
        assertTrue(service.isPausing());
        v.findViewById(R.id.iv_next).performClick();
        deliverCommand();
        waitFor(() -> service.isPlaying());
        assertEquals("m2", service.getPlayingMusic().getMusicId());
    }

    @Test
    public void mediaKeysActOnKeyUpOnly() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK)));
        shadowOf(Looper.getMainLooper()).idle();
        // A key-down event must start no command.
        assertNull(shadowOf(app).getNextStartedService());

        int[] keys = {KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.KEYCODE_MEDIA_NEXT, KeyEvent.KEYCODE_MEDIA_PREVIOUS};
        for (int key : keys) {
            app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, key)));
            deliverCommand();
            if (key == KeyEvent.KEYCODE_HEADSETHOOK) {
                assertTrue(service.isPausing());
            } else {
                waitFor(() -> service.isPlaying());
                // The keys run in order: the hook key pauses m1, next moves to m2, and previous
                // returns to m1.
                assertEquals(key == KeyEvent.KEYCODE_MEDIA_NEXT ? "m2" : "m1", service.getPlayingMusic().getMusicId());
            }
        }
    }

    @Test
    public void unpluggingHeadphonesPausesOnlyWhilePlaying() {
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        deliverCommand();
        assertTrue(service.isPausing());
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        shadowOf(Looper.getMainLooper()).idle();
        // Unplugging again while already paused starts no command at all.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void quitTimerPausesWhenItRunsOut() {
        // With a 2000 ms timer, playback continues after 1500 ms of clock time and has paused by
        // 3000 ms.
        service.startQuitTimer(2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(service.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(service.isPausing());
    }

    @Test
    public void endOfTrackFollowsThePlayMode() throws Exception {
        Preferences.savePlayMode(PlayMode.SINGLE.getCode());
        // Advancing 5100 ms passes the 5000 ms track end; the play mode saved just before decides
        // what follows, so SINGLE replays m1 and LOOP then moves on to m2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        waitFor(() -> service.isPlaying());
        assertEquals("m1", service.getPlayingMusic().getMusicId());

        Preferences.savePlayMode(PlayMode.LOOP.getCode());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        waitFor(() -> service.isPlaying());
        assertEquals("m2", service.getPlayingMusic().getMusicId());
    }

    @Test
    public void unplayableTrackIsReported() throws Exception {
        // setDataSource for this URL now throws the IOException, so the track can never be
        // prepared.
        ShadowMediaPlayer.addException(DataSource.toDataSource(FILES + "bad.mp3"), new IOException("bad"));
        Music bad = new Music();
        bad.setPath(FILES + "bad.mp3");
        service.play(bad);
        assertEquals("当前歌曲无法播放", waitForToast());
        // After the failure the service must be neither playing nor preparing.
        assertFalse(service.isPlaying() || service.isPreparing());
    }
}
