/*
 * Robolectric tests of HomeActivity's music tab and its recommend, song-sheet and rank pages,
 * checking what they load and the screens their items start. openHome logs in as u1 and starts a
 * fresh HomeActivity before each test. page() looks up MusicFragmnet among the activity's
 * fragments and then the requested child page, and opened() reduces a started intent to its
 * activity's simple name. Tests wait until the data shows up as text, click grid, list or banner
 * items, and check the target and extras of the next started intent. One test restarts the backend
 * on edited data to get an empty ranking.
 */
package com.zalnolin.yinyuehui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.TestSupport;
import com.zalnolin.yinyuehui.activity.HomeActivity;
import com.zalnolin.yinyuehui.model.Banner;
import com.zalnolin.yinyuehui.model.StyleModel;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class MusicFragmnetTest extends TestSupport {
    /**
     * Set anew before each test by openHome.
     */
    private HomeActivity home;

    @Before
    public void openHome() {
        loginAs("u1");
        home = start(HomeActivity.class, new Intent());
    }

    /** The view of the music tab's page of type cls. */
    private View page(Class<?> cls) {
        // findFirst().get() throws when the fragment is not attached yet, so callers first open
        // the right tab and let the looper run.
        MusicFragmnet music = (MusicFragmnet) home.getSupportFragmentManager().getFragments().stream()
                .filter(MusicFragmnet.class::isInstance).findFirst().get();
        return music.getChildFragmentManager().getFragments().stream().filter(cls::isInstance).findFirst().get().getView();
    }

    private static String opened(Intent intent) {
        // For an app class the short name is relative to the package, such as
        // ".activity.SearchActivity", and the replace leaves "SearchActivity".
        return intent.getComponent().getShortClassName().replace(".activity.", "");
    }

    private View recommendLoaded() throws Exception {
        View rec = page(MusicRecommendFragmnet.class);
        // The page fills several grids; waiting for one known text from each ensures all of them
        // have loaded before anything is clicked.
        waitFor(() -> texts(rec).containsAll(List.of("流行", "晴天的约定", "午后咖啡", "原创音乐人访谈", "老街 MV", "小红")));
        return rec;
    }

    @Test
    public void recommendTabFillsGridsAndOpensScreens() throws Exception {
        View rec = recommendLoaded();
        ((GridView) rec.findViewById(R.id.recommendGv)).getChildAt(0).performClick();
        Intent style = nextStarted();
        assertEquals("CatalogListActivity", opened(style));
        // The first style cell of the recommend grid carries the style st1.
        assertEquals("st1", style.<StyleModel>getParcelableExtra("item").getStyleId());

        ((GridView) rec.findViewById(R.id.gvProgram)).getChildAt(0).performClick();
        Intent pg = nextStarted();
        assertEquals("RadioInfoActivity", opened(pg));
        assertEquals("p1", pg.getStringExtra("pgId"));
        assertEquals("http://app.service.example/business-app/files/cover1.png", pg.getStringExtra("imagUrl"));

        rec.findViewById(R.id.layout_tv_origal).performClick();
        assertEquals("OriginalMusicListActivity", opened(nextStarted()));
        rec.findViewById(R.id.layout_tv_remend).performClick();
        // Unlike the other links, this one starts no activity; it moves the home pager to page 1
        // instead.
        assertEquals(1, ((ViewPager) home.findViewById(R.id.viewpagerHome)).getCurrentItem());

        home.findViewById(R.id.img_search).performClick();
        assertEquals("SearchActivity", opened(nextStarted()));
        home.findViewById(R.id.img_music_play).performClick();
        assertFalse(nextStarted().getBooleanExtra("autoPlay", true));
    }

    private Intent clickBanner(View rec, int position) throws Exception {
        // The banner view's first child is the pager that holds the banner pages.
        ViewPager pager = (ViewPager) ((ViewGroup) rec.findViewById(R.id.banner)).getChildAt(0);
        // The jump skips smooth scrolling, and the empty waitFor lets the looper lay the pages
        // out.
        pager.setCurrentItem(position, false);
        waitFor(() -> true);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The pager keeps neighbouring pages as children in no fixed order, so the one whose
            // left edge equals scrollX is the page actually showing.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).performClick();
            }
        }
        // The array is a holder, because a lambda cannot assign a local variable.
        Intent[] out = new Intent[1];
        waitFor(() -> (out[0] = nextStarted()) != null);
        return out[0];
    }

    @Test
    public void bannerOpensByTypeAndObjType() throws Exception {
        View rec = recommendLoaded();
        // The banner at position 5 opens ActivityListActivity with a url built from activityId a1
        // and the logged-in userId u1; position 7 instead opens a web view carrying the Banner
        // itself.
        Intent topic = clickBanner(rec, 5);
        assertEquals("ActivityListActivity", opened(topic));
        assertEquals("http://app.service.example/business-app/files/act.html?activityId=a1&userId=u1", topic.getStringExtra("url"));

        Intent web = clickBanner(rec, 7);
        assertEquals("WebViewActivity", opened(web));
        assertEquals(2, web.<Banner>getParcelableExtra("item").getType());
    }

    @Test
    public void songTabFiltersSheetsByType() throws Exception {
        View music = tab(home, MusicFragmnet.class);
        music.findViewById(R.id.tvTitleTab2).performClick();
        assertTrue(music.findViewById(R.id.tvTitleTab2).isSelected());
        View song = page(MusicSongFragmnet.class);
        waitFor(() -> texts(song).containsAll(List.of("午后咖啡", "燃起来", "3首")));

        song.findViewById(R.id.ivChoose).performClick();
        GridView types = song.findViewById(R.id.musicTypeGv);
        // The type grid lists 全部分类 first, so child 2 is 民谣, the filter applied below.
        waitFor(() -> texts(types).equals(List.of("全部分类", "流行", "民谣", "摇滚")));
        types.getChildAt(2).performClick();
        GridView sheets = song.findViewById(R.id.musicListGv);
        waitFor(() -> !texts(sheets).contains("午后咖啡"));
        assertTrue(texts(sheets).containsAll(List.of("民谣时光", "路上的歌")));
        // Picking a type also hides the type chooser block.
        assertEquals(View.GONE, song.findViewById(R.id.rlTypeBlock).getVisibility());

        sheets.getChildAt(0).performClick();
        Intent open = nextStarted();
        assertEquals("SongListActivity", opened(open));
        assertEquals("sh2", open.getStringExtra("musicSheetId"));
        assertEquals("民谣时光", open.getStringExtra("musicSheetName"));
    }

    @Test
    public void songTabRefreshClosesWhenTheNetworkIsDown() throws Exception {
        tab(home, MusicFragmnet.class).findViewById(R.id.tvTitleTab2).performClick();
        View song = page(MusicSongFragmnet.class);
        waitFor(() -> texts(song).contains("午后咖啡"));
        // With the network down, the refresh must show an error toast and still close.
        offline();
        PtrFrameLayout ptr = song.findViewById(R.id.home_frame2);
        ptr.autoRefresh(true, 0); // at once, without the pull animation (it never settles on a paused clock)
        waitForToast();
        waitFor(() -> {
            // Each check advances the paused clock by 100 ms, so the refresh header gets time to
            // finish closing.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !ptr.isRefreshing();
        });
    }

    @Test
    public void rankTabShowsTopThreeAndOpensRanking() throws Exception {
        tab(home, MusicFragmnet.class).findViewById(R.id.tvTitleTab3).performClick();
        waitFor(() -> true);
        ListView ranks = page(MusicRankFragmnet.class).findViewById(R.id.lvRank);
        // Each ranking row lists its top three songs; 1.周末民谣夜 heads a different ranking than 1.老街.
        waitFor(() -> texts(ranks).containsAll(List.of("1.老街", "2.晴天的约定", "3.夜空下的歌", "1.周末民谣夜")));

        ranks.getChildAt(1).performClick();
        Intent open = nextStarted();
        assertEquals("RankListActivity", opened(open));
        // Row 1 opens the ranking with type 2, and row 3 in the next test gives type 4, so the
        // type is the row index plus one.
        assertEquals(2, open.getIntExtra("type", 0));
        assertEquals("http://app.service.example/business-app/files/cover4.png", open.getStringExtra("coverUrl"));
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void rankTabShowsAnEmptyRankingAndOpensIt() throws Exception {
        // the server has no cover songs: the fourth ranking (翻唱榜) has no entries
        Path data = Files.createTempFile("data", ".json");
        data.toFile().deleteOnExit();
        // Rewriting every musicType of 2 to 1 in a copy of the server data leaves the cover
        // ranking empty; the copy is deleted when the JVM exits.
        Files.writeString(data, Files.readString(Paths.get("stubs/server/data.json")).replace("\"musicType\": 2", "\"musicType\": 1"));
        backend.stop();
        // Port 0 lets the new backend take a free port, which port() reads back, and the proxy
        // property then points app traffic at it.
        backend = Backend.start(0, data);
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        tab(home, MusicFragmnet.class).findViewById(R.id.tvTitleTab3).performClick();
        waitFor(() -> true);
        ListView ranks = page(MusicRankFragmnet.class).findViewById(R.id.lvRank);
        waitFor(() -> texts(ranks).contains("1.周末民谣夜") && ranks.getChildCount() == 4);
        // An empty ranking row shows no text at all but is still clickable.
        assertEquals(List.of(), texts(ranks.getChildAt(3)));
        ranks.getChildAt(3).performClick();
        assertEquals(4, nextStarted().getIntExtra("type", 0));
    }
}
