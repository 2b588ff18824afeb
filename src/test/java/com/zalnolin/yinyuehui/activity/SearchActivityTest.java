/*
 * Tests the search screen. enter sets the query and sends an Enter key-down from the focused box,
 * which is how a search is submitted. A blank query neither navigates nor saves history. A real
 * query opens SearchResultActivity and is stored through SearchItemDao, and stored queries come
 * back as clickable tags after the screen resumes. The last test checks that at most eight tags
 * show and that their backgrounds come from five drawables.
 */
package com.zalnolin.yinyuehui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.TestSupport;
import com.zalnolin.yinyuehui.dao.SearchItemDao;
import com.zalnolin.yinyuehui.model.db.SearchItemModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest extends TestSupport {

    private static void enter(SearchActivity a, String text) {
        EditText input = a.findViewById(R.id.et_search);
        input.setText(text);
        shadowOf(a).setCurrentFocus(input);
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void blankSearchIsIgnored() {
        SearchActivity a = start(SearchActivity.class, new Intent());
        enter(a, "  ");
        // Whitespace alone counts as blank: no screen starts and nothing is stored.
        assertNull(nextStarted());
        assertTrue(new SearchItemDao(a).findAll().isEmpty());
    }

    @Test
    public void searchIsKeptInHistoryWhoseTagsSearchAgainUntilCleared() throws Exception {
        ActivityController<SearchActivity> c = Robolectric.buildActivity(SearchActivity.class, new Intent()).setup();
        enter(c.get(), "晴天");
        Intent result = nextStarted();
        assertEquals(SearchResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("晴天", result.getStringExtra("searchContent"));

        // Pausing and resuming is what reloads the stored history into the tag cloud.
        c.pause().resume();
        ViewGroup tags = c.get().findViewById(R.id.tag_cloud_view);
        waitFor(() -> texts(tags).equals(List.of("晴天")));
        // A tag tap searches its text again without retyping.
        tags.getChildAt(0).performClick();
        assertEquals("晴天", nextStarted().getStringExtra("searchContent"));

        // Clearing empties both the tags and the stored history at once, with no wait needed.
        c.get().findViewById(R.id.iv_search_clean_hist).performClick();
        assertTrue(texts(tags).isEmpty());
        assertTrue(new SearchItemDao(c.get()).findAll().isEmpty());
    }

    @Test
    public void historyShowsEightTagsInAllFiveColours() {
        // Nine queries are stored, one more than the eight tags shown.
        for (int i = 1; i <= 9; i++) {
            SearchItemModel item = new SearchItemModel();
            item.setContent("歌" + i);
            new SearchItemDao(null).save(item);
        }
        ActivityController<SearchActivity> c = Robolectric.buildActivity(SearchActivity.class, new Intent()).setup();
        ViewGroup tags = c.get().findViewById(R.id.tag_cloud_view);
        Set<Integer> backgrounds = new HashSet<>();
        // Each round re-shows the tags and must always yield eight of them. Across all 20 rounds,
        // the set of background resource ids seen must hold exactly five.
        for (int round = 0; round < 20; round++) {
            c.pause().resume();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(8, tags.getChildCount());
            for (int i = 0; i < tags.getChildCount(); i++) {
                TextView tag = tags.getChildAt(i).findViewById(R.id.tv_info);
                backgrounds.add(shadowOf(tag.getBackground()).getCreatedFromResId());
            }
        }
        assertEquals(5, backgrounds.size());
    }
}
