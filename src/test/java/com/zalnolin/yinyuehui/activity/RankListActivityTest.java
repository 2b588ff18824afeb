/*
 * Exercises the ranking list screen, where the type extra selects what it lists: 1 gives songs, 2
 * programmes and 3 videos, as the expected rows show. open starts the screen and blocks until the
 * first numbered row appears, so every test begins with page one loaded. The tests cover several
 * paths: play-all queuing rows into MusicDao and PlayService, row taps that open video or
 * programme screens, and sharing a programme's cover. They also cover asking again for a failed
 * load-more page and the blurred header for a cover given as a relative path.
 */
package com.zalnolin.yinyuehui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.socialize.ShareAction;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.TestSupport;
import com.zalnolin.yinyuehui.base.AppContext;
import com.zalnolin.yinyuehui.dao.MusicDao;
import com.zalnolin.yinyuehui.model.Music;
import com.zalnolin.yinyuehui.service.PlayService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RankListActivityTest extends TestSupport {

    /**
     * firstRow is the numbered text of row one, for example "1.老街" for type 1, so no assertion
     * runs against an empty list.
     */
    private RankListActivity open(int type, String firstRow) throws Exception {
        RankListActivity a = start(RankListActivity.class, new Intent().putExtra("type", type).putExtra("coverUrl", "http://app.service.example/business-app/files/cover1.png"));
        ListView list = a.findViewById(R.id.lv_ranklist);
        waitFor(() -> texts(list).contains(firstRow));
        return a;
    }

    @Test
    public void playAllQueuesTheLoadedRowsAndPlaysTheFirst() throws Exception {
        // The service is registered in AppContext before the screen opens, so play-all queues into
        // this instance, whose list is checked below.
        PlayService service = Robolectric.setupService(PlayService.class);
        AppContext.setPlayService(service);
        RankListActivity a = open(1, "1.老街");
        // The count label reflects the ten rows of the first loaded page.
        assertEquals("（共10首）", ((android.widget.TextView) a.findViewById(R.id.tv_song_counts)).getText().toString());

        // Play-all stores the queue through MusicDao and hands the same ten rows to the service.
        // It then starts PlayActivity on the first row, m4, with autoPlay on.
        a.findViewById(R.id.layout_paly_all).performClick();
        List<Music> queued = new MusicDao(a).findAll();
        assertEquals(10, queued.size());
        assertEquals("老街", queued.get(0).getTitle());
        assertEquals(10, service.getMusicList().size());
        Intent play = nextStarted();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("m4", play.getStringExtra("musicId"));
        assertEquals("http://app.service.example/business-app/files/tone.mp3", play.getStringExtra("musicUrl"));
        assertTrue(play.getBooleanExtra("autoPlay", false));
    }

    @Test
    public void videoRankingHasNoPlayAllAndRowsOpenVideos() throws Exception {
        RankListActivity a = open(3, "1.老街 MV");
        // Video rankings hide play-all, and a row tap opens VideoInfoActivity instead of playing.
        assertEquals(View.GONE, a.findViewById(R.id.layout_paly_all).getVisibility());
        ((ListView) a.findViewById(R.id.lv_ranklist)).getChildAt(0).performClick();
        Intent video = nextStarted();
        assertEquals(VideoInfoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("v2", video.getStringExtra("videoId"));
    }

    @Test
    public void programRowsOpenTheProgramAndShareTheirCover() throws Exception {
        RankListActivity a = open(2, "1.周末民谣夜");
        View row = ((ListView) a.findViewById(R.id.lv_ranklist)).getChildAt(0);
        row.performClick();
        assertEquals("p4", nextStarted().getStringExtra("pgId"));

        // Keeps the previous share so the wait below can tell when a new one, made by picking item
        // 0 in the share dialog, has arrived.
        ShareAction before = ShareAction.getLastShared();
        row.findViewById(R.id.menuIv).performClick();
        row.findViewById(R.id.tv_fx).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> ShareAction.getLastShared() != before);
        // The shared media is the cover of the tapped programme p4, not the cover passed to the
        // screen.
        assertEquals("http://app.service.example/business-app/files/cover4.png", ShareAction.getLastShared().getMedia().toUrl());
    }

    @Test
    public void loadMoreAsksForAFailedPageAgain() throws Exception {
        RankListActivity a = open(1, "1.老街");
        ListView list = a.findViewById(R.id.lv_ranklist);
        // The helper makes a load-more page fail and then scrolls for it again. The title then
        // reads 12, two more than the first page's 10, which shows the retried page was appended.
        loadMoreAgainAfterAFailure(list);
        TextView count = a.findViewById(R.id.tv_song_counts);
        waitFor(() -> "（共12首）".equals(count.getText().toString()));
    }

    @Test
    public void blurredBackgroundShowsACoverGivenAsAServerPath() throws Exception {
        // coverUrl here is a bare server path with no scheme or host. The test passes only if the
        // screen turns it into an image it can load into the background.
        RankListActivity a = start(RankListActivity.class, new Intent().putExtra("type", 1).putExtra("coverUrl", "files/cover1.png"));
        ImageView background = a.findViewById(R.id.ivUserHeadBg);
        waitFor(() -> background.getDrawable() != null);
    }
}
