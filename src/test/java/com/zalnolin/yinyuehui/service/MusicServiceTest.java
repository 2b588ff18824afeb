/*
 * Robolectric tests of MusicService, started as the app does with two tracks, the starting musicId
 * and a Messenger, then driven by broadcasts. track() registers a 5000 ms media entry with
 * ShadowMediaPlayer for each URL so preparing it succeeds. The test object itself can subscribe to
 * EventBus to record which musicIds the service reports. One test swaps the default
 * uncaught-exception handler to catch a crash on a thread other than the test's.
 */
package com.zalnolin.yinyuehui.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;

import com.zalnolin.yinyuehui.TestSupport;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.model.EventBusMsg;
import com.zalnolin.yinyuehui.model.Music;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest extends TestSupport {
    private static final String FILES = "http://app.service.example/business-app/files/";
    private final MusicApp app = MusicApp.getInstance();
    /**
     * This list is filled by onEvent, and only with events whose bundle carries a musicId.
     */
    private final List<String> reportedIds = new ArrayList<>();
    private ServiceController<MusicService> controller;

    private static Music track(String id, String file) {
        Music m = new Music();
        m.setMusicId(id);
        m.setPath(FILES + file);
        // Without this entry, ShadowMediaPlayer cannot prepare the URL; MediaInfo(5000, 0) gives a
        // 5000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FILES + file), new ShadowMediaPlayer.MediaInfo(5000, 0));
        return m;
    }

    /** Starts the service on two tracks, as RankListActivity does, and plays the first. */
    @Before
    public void playFirst() {
        ArrayList<Music> list = new ArrayList<>(Arrays.asList(track("m1", "tone.mp3"), track("m2", "tone.wav")));
        controller = Robolectric.buildService(MusicService.class, new Intent()
                .putParcelableArrayListExtra("music_list", list).putExtra("musicId", "m1")
                .putExtra("messenger", new Messenger(new Handler(Looper.getMainLooper())))).create().startCommand(0, 1);
        // The play broadcast reaches the service's receiver only when the main looper runs, hence
        // the idle.
        app.sendBroadcast(new Intent("com.example.musicplayer.play"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void destroyService() {
        EventBus.getDefault().unregister(this);
        controller.destroy();
    }

    @Subscribe
    public void onEvent(EventBusMsg msg) {
        if (msg.getBd() != null && msg.getBd().containsKey("musicId")) {
            reportedIds.add(msg.getBd().getString("musicId"));
        }
    }

    @Test
    public void nextReportsTheTrackItMovesTo() {
        // Registering only after setup keeps the report for m1 out of the list, so exactly ["m2"]
        // is expected.
        EventBus.getDefault().register(this);
        app.sendBroadcast(new Intent("com.example.musicplayer.next"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("m2"), reportedIds);
    }

    @Test
    public void progressTimerSurvivesThePlayerBeingReleased() throws Exception {
        AtomicReference<Throwable> crash = new AtomicReference<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // The sleep below runs on wall-clock time, so the timer works on another thread; an
        // exception there would not fail the test, so the default handler records it instead.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash.set(e));
        try {
            // The focus loss is meant to release the player while the progress timer keeps
            // running; the 1.5 s sleep gives the timer time to tick after the release.
            controller.get().onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
            Thread.sleep(1500);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertNull(crash.get());
    }
}
