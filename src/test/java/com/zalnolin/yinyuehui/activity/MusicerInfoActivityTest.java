/*
 * Tests the profile screen of musician u2 as seen by logged-in u1. opened() waits until the follow
 * button tv_gz reads 取消关注, which is the state loaded for a user already followed. Later steps rely
 * on the profile having arrived. The tests check the counts and posts, toggling follow twice, the
 * four count areas opening their list screens with matching type and userId, and that follow does
 * nothing while offline. The load-more test adds posts through the server call so the list runs
 * past one page.
 */
package com.zalnolin.yinyuehui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.TestSupport;
import com.zalnolin.yinyuehui.model.Dynamicinfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicerInfoActivityTest extends TestSupport {

    private MusicerInfoActivity opened() throws Exception {
        loginAs("u1");
        MusicerInfoActivity a = start(MusicerInfoActivity.class,
                new Intent().putExtra("musicUserId", "u2").putExtra("musicUserName", "小红"));
        waitFor(() -> "取消关注".equals(((TextView) a.findViewById(R.id.tv_gz)).getText().toString()));
        return a;
    }

    @Test
    public void showsProfileCountsAndPosts() throws Exception {
        MusicerInfoActivity a = opened();
        waitFor(() -> texts(a.findViewById(R.id.lv_musicerlist)).contains("周末民谣夜见！"));
        // The three counters show the server's figures for u2: 0, 2 and 8.
        assertEquals("0", ((TextView) a.findViewById(R.id.tvGZ)).getText().toString());
        assertEquals("2", ((TextView) a.findViewById(R.id.tvFS)).getText().toString());
        assertEquals("8", ((TextView) a.findViewById(R.id.tvGQ)).getText().toString());
    }

    @Test
    public void unfollowsAndFollowsAgain() throws Exception {
        MusicerInfoActivity a = opened();
        TextView button = a.findViewById(R.id.tv_gz);
        button.performClick();
        assertEquals("已取消关注", waitForToast());
        assertEquals("关注", button.getText().toString());
        button.performClick();
        waitFor(() -> "取消关注".equals(button.getText().toString()));
    }

    @Test
    public void countsOpenListsOfThisMusician() throws Exception {
        MusicerInfoActivity a = opened();
        // The three arrays are parallel: index i pairs a clickable area with its target screen and
        // type extra. The follow list uses type 1 and the others use type 2, all for userId u2.
        int[] views = {R.id.layout_gz, R.id.layout_fs, R.id.layout_zp, R.id.layout_gq};
        List<Class<?>> screens = List.of(MyFsActivity.class, MyFsActivity.class, MyProductListActivity.class, MySongListActivity.class);
        int[] types = {1, 2, 2, 2};
        for (int i = 0; i < views.length; i++) {
            a.findViewById(views[i]).performClick();
            Intent opened = nextStarted();
            assertEquals(screens.get(i).getName(), opened.getComponent().getClassName());
            assertEquals(types[i], opened.getIntExtra("type", 0));
            assertEquals("u2", opened.getStringExtra("userId"));
        }
        a.findViewById(R.id.img_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void followWaitsForTheProfile() throws Exception {
        offline();
        MusicerInfoActivity a = start(MusicerInfoActivity.class,
                new Intent().putExtra("musicUserId", "u2").putExtra("musicUserName", "小红"));
        waitForToast();
        TextView button = a.findViewById(R.id.tv_gz);
        button.performClick();
        // Offline, the profile never loads. The button text stays empty because the click handler
        // does nothing without the profile.
        assertEquals("", button.getText().toString());
    }

    @Test
    public void loadMoreAsksForAFailedPageAgain() throws Exception {
        // Nine extra posts push u2's feed past the first page, so a second page is needed.
        for (int i = 0; i < 9; i++) {
            call("find/dynamic/add", "{\"userId\":\"u2\",\"content\":\"post" + i + "\"}");
        }
        MusicerInfoActivity a = opened();
        ListView list = a.findViewById(R.id.lv_musicerlist);
        // the first page has answered too once the container knows the list is not empty
        waitFor(() -> !ReflectionHelpers.<Boolean>getField(a.findViewById(R.id.loadmore_musicerlist), "mListEmpty"));
        int shown = list.getAdapter().getCount();
        loadMoreAgainAfterAFailure(list);
        // The reloaded page adds exactly one row, whose item at position shown must be post d2.
        waitFor(() -> list.getAdapter().getCount() == shown + 1);
        assertEquals("d2", ((Dynamicinfo) list.getItemAtPosition(shown)).getDyId());
    }
}
