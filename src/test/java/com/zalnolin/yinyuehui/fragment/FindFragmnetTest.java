/*
 * Tests FindFragmnet, the find tab of HomeActivity. It has a logged-out prompt and a logged-in
 * pager with a circle list (lv_quanzi, followed users' posts) and a square list (lv_gc, all
 * posts), each in a pull-to-refresh frame. The tests cover likes, comments, author, images and
 * delete on rows, then paging of ten posts per page, retry after a failed page, dropping a page
 * answered after a refresh, and login and logout events. Lists are read through row and shown, and
 * server state is prepared or checked with call. Pull and idle-scroll are triggered by calling the
 * handler and scroll listener found by reflection.
 */
package com.zalnolin.yinyuehui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.TestSupport;
import com.zalnolin.yinyuehui.activity.CommentListActivity;
import com.zalnolin.yinyuehui.activity.DongtaiPublicActivity;
import com.zalnolin.yinyuehui.activity.HomeActivity;
import com.zalnolin.yinyuehui.activity.ImagePagerActivity;
import com.zalnolin.yinyuehui.activity.LoginActivity;
import com.zalnolin.yinyuehui.activity.MusicerInfoActivity;
import com.zalnolin.yinyuehui.activity.RegisterActivity;
import com.zalnolin.yinyuehui.model.Dynamicinfo;
import com.zalnolin.yinyuehui.util.EventBusFatory;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FindFragmnetTest extends TestSupport {

    private HomeActivity home;
    private View findTab;

    private void openFind() {
        // Index 2 opens the home screen on the find tab. Both fields are set here, and row and the
        // tests read them.
        home = start(HomeActivity.class, new Intent().putExtra("index", 2));
        findTab = tab(home, FindFragmnet.class);
    }

    private Intent click(View v) {
        // Returns the intent the click started, so each check can read its target and extras.
        v.performClick();
        return nextStarted();
    }

    /** The shown row of list id with all the texts, once it is there. */
    private View row(int id, String... text) throws Exception {
        ListView lv = findTab.findViewById(id);
        View[] found = new View[1];
        // Locals used in a lambda must be effectively final, so the match goes out through the
        // array. Only laid-out children are searched, and the last matching one is kept.
        waitFor(() -> {
            for (int i = 0; i < lv.getChildCount(); i++) {
                if (texts(lv.getChildAt(i)).containsAll(Arrays.asList(text))) {
                    found[0] = lv.getChildAt(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void loggedOutShowsPromptsThatOpenLoginAndRegister() throws Exception {
        openFind();
        assertEquals(View.VISIBLE, findTab.findViewById(R.id.layout_no_login).getVisibility());
        assertEquals(View.GONE, findTab.findViewById(R.id.layout_login).getVisibility());
        Intent login = click(findTab.findViewById(R.id.tvToLogin));
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login prompt, the register prompt and the publish button all pass index 3 to the
        // screen they open.
        assertEquals(3, login.getIntExtra("index", 0));
        Intent register = click(findTab.findViewById(R.id.tvToRegister));
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        assertEquals(3, register.getIntExtra("index", 0));
        // Publishing while logged out leads to login, not to the publish screen.
        Intent publish = click(findTab.findViewById(R.id.img_edit));
        assertEquals(LoginActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals(3, publish.getIntExtra("index", 0));
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void circleShowsFollowedPostsSquareShowsAllAndEditOpensPublish() throws Exception {
        loginAs("u1");
        openFind();
        row(R.id.lv_quanzi, "新歌《晴天的约定》上线啦，欢迎来听！");
        row(R.id.lv_quanzi, "今天在录音棚待了一整天");
        // The circle holds only followed users' posts, so this square-only post must be absent.
        assertFalse(texts(findTab.findViewById(R.id.lv_quanzi)).contains("推荐大家听听小红的《老街》"));
        findTab.findViewById(R.id.tvTitleTab2).performClick();
        assertEquals(1, ((ViewPager) findTab.findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(findTab.findViewById(R.id.tvTitleTab2).isSelected());
        row(R.id.lv_gc, "推荐大家听听小红的《老街》");
        Intent publish = click(findTab.findViewById(R.id.img_edit));
        assertEquals(DongtaiPublicActivity.class.getName(), publish.getComponent().getClassName());
    }

    @Test
    public void rowLikesUnlikesAndOpensCommentsAuthorAndImages() throws Exception {
        loginAs("u1");
        openFind();
        View row = row(R.id.lv_quanzi, "周末民谣夜见！");
        // The first click likes the post: the count goes to 1 and the tag to 1. The second click
        // unlikes it back to 0.
        View hand = row.findViewById(R.id.tv_hand_num);
        hand.performClick();
        waitFor(() -> texts(hand).equals(Arrays.asList("1")));
        assertEquals(1, hand.getTag());
        hand.performClick();
        waitFor(() -> texts(hand).equals(Arrays.asList("0")));

        Intent comments = click(row.findViewById(R.id.tv_talk_num));
        assertEquals(CommentListActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("d4", comments.<Dynamicinfo>getParcelableExtra("item").getDyId());
        Intent author = click(row.findViewById(R.id.img_user_icon));
        assertEquals(MusicerInfoActivity.class.getName(), author.getComponent().getClassName());
        assertEquals("u2", author.getStringExtra("musicUserId"));
        assertEquals("小红", author.getStringExtra("musicUserName"));

        // Post d4 has three images; the middle one is clicked so the index passed along is 1, with
        // all three URLs in order.
        ViewGroup grid = row.findViewById(R.id.layout_nine_grid);
        waitFor(() -> grid.getChildCount() == 3);
        Intent images = click(grid.getChildAt(1));
        assertEquals(ImagePagerActivity.class.getName(), images.getComponent().getClassName());
        assertEquals(Arrays.asList("http://app.service.example/business-app/files/cover4.png",
                "http://app.service.example/business-app/files/cover1.png",
                "http://app.service.example/business-app/files/cover2.png"),
                images.getStringArrayListExtra("image_urls"));
        assertEquals(1, images.getIntExtra("image_index", 0));
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void deleteShowsOnOwnPostsOnlyAndRemovesThem() throws Exception {
        loginAs("u1");
        openFind();
        // u1 has liked u2's post d2, which is still not u1's to delete
        assertFalse(texts(row(R.id.lv_quanzi, "今天在录音棚待了一整天")).contains("删除"));
        row(R.id.lv_quanzi, "删除", "新歌《晴天的约定》上线啦，欢迎来听！").findViewById(R.id.tv_quanzi_del).performClick();
        ListView lv = findTab.findViewById(R.id.lv_quanzi);
        waitFor(() -> !texts(lv).contains("新歌《晴天的约定》上线啦，欢迎来听！"));
        // Besides leaving the list, d1 must be gone from the server's own list for u1.
        assertFalse(call("find/square/dynamic/new/list", "{\"userId\":\"u1\"}").contains("\"d1\""));
    }

    /** Posts of the list shown, without its footer. */
    private static int shown(ListView lv) {
        // getCount includes the loading footer, so it is subtracted to count posts only.
        return lv.getAdapter().getCount() - lv.getFooterViewsCount();
    }

    /** Opens the find tab for u1 with 8 more posts by u2, whom u1 follows: both feeds have a second page. */
    private void openFindWithSecondPages() throws Exception {
        // Eight new posts push both feeds past ten, the page size, so each has a page 2.
        for (int i = 0; i < 8; i++) {
            call("find/dynamic/add", "{\"userId\":\"u2\",\"content\":\"post" + i + "\"}");
        }
        loginAs("u1");
        openFind();
    }

    /** A load-more of list fails; scrolled to the end again, list gets the page it missed. */
    private void loadMoreAfterAFailure(ListView lv, String firstOfPage2) throws Exception {
        // Ten is a full first page, so position 10 is the first post of page 2.
        waitFor(() -> shown(lv) == 10);
        loadMoreAgainAfterAFailure(lv);
        waitFor(() -> shown(lv) > 10);
        assertEquals(firstOfPage2, ((Dynamicinfo) lv.getItemAtPosition(10)).getDyId());
    }

    @Test
    public void loadMoreAsksForAFailedPageAgain() throws Exception {
        openFindWithSecondPages();
        // Page 2 of the circle starts with d1 and page 2 of the square with d2.
        loadMoreAfterAFailure(findTab.findViewById(R.id.lv_quanzi), "d1");
        findTab.findViewById(R.id.tvTitleTab2).performClick();
        loadMoreAfterAFailure(findTab.findViewById(R.id.lv_gc), "d2");
    }

    /** The user pulls list (in ptr) down while its page 2 is being answered, and the refresh fails: list keeps page 1. */
    private void refreshDuringALoadMore(ListView lv, PtrFrameLayout ptr) throws Exception {
        waitFor(() -> shown(lv) == 10);
        scrollToEnd(lv);
        Thread.sleep(1000); // page 2 is answered; the answer is handled after the refresh below has begun
        offline();
        // The refresh handler is called directly in place of a pull gesture, while the network is
        // offline so that the refresh fails.
        ReflectionHelpers.<PtrHandler>getField(ptr, "mPtrHandler").onRefreshBegin(ptr);
        waitForToast();
        online();
        // The late page 2 answer must not be appended after the refresh began, so the list keeps
        // its ten posts with the newest, post7, first.
        assertEquals(10, shown(lv));
        assertEquals("post7", ((Dynamicinfo) lv.getItemAtPosition(0)).getDyContent());
    }

    @Test
    public void aLatePageAfterARefreshIsDropped() throws Exception {
        openFindWithSecondPages();
        refreshDuringALoadMore(findTab.findViewById(R.id.lv_quanzi), findTab.findViewById(R.id.ptr_quanzi));
        findTab.findViewById(R.id.tvTitleTab2).performClick();
        refreshDuringALoadMore(findTab.findViewById(R.id.lv_gc), findTab.findViewById(R.id.ptr_gc));
    }

    @Test
    public void squareLoadsMoreAndRefreshesFromPageOne() throws Exception {
        // Seven posts by u3 give the square eleven posts: a full page of ten and one more.
        for (int i = 0; i < 7; i++) {
            call("find/dynamic/add", "{\"userId\":\"u3\",\"content\":\"post" + i + "\"}");
        }
        loginAs("u1");
        openFind();
        findTab.findViewById(R.id.tvTitleTab2).performClick();
        ListView lv = findTab.findViewById(R.id.lv_gc);
        row(R.id.lv_gc, "post6");
        assertEquals(10, lv.getAdapter().getCount() - lv.getFooterViewsCount());
        // Selecting position 9 brings the last post into view. The scroll listener is then told
        // the scroll went idle, which is what triggers the load of page 2.
        lv.setSelection(9);
        waitFor(() -> lv.getLastVisiblePosition() >= 9);
        // the user lets the list rest at its end
        ReflectionHelpers.<AbsListView.OnScrollListener>getField(lv, "mOnScrollListener")
                .onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> lv.getAdapter().getCount() - lv.getFooterViewsCount() == 11);
        // The single post on page 2 is d1, appended at position 10.
        assertEquals("d1", ((Dynamicinfo) lv.getItemAtPosition(10)).getDyId());

        // A new post is added so the refresh has something new to show at the top.
        call("find/dynamic/add", "{\"userId\":\"u3\",\"content\":\"newest\"}");
        // the user pulls the list down (the pull's own animation never settles on a paused clock)
        PtrFrameLayout ptr = findTab.findViewById(R.id.ptr_gc);
        ReflectionHelpers.<PtrHandler>getField(ptr, "mPtrHandler").onRefreshBegin(ptr);
        lv.setSelection(0);
        row(R.id.lv_gc, "newest");
        // The refresh starts again from page 1: ten posts headed by newest, and the appended page
        // is gone.
        assertEquals(10, lv.getAdapter().getCount() - lv.getFooterViewsCount());
    }

    @Test
    public void loginEventShowsCircleAndLogoutShowsPromptAgain() throws Exception {
        openFind();
        findTab.findViewById(R.id.tvTitleTab2).performClick();
        loginAs("u2");
        // The login event switches the pager back to the circle at page 0 and swaps in the
        // logged-in layout, even though the square had been selected.
        EventBusFatory.loginMsg(true);
        assertEquals(0, ((ViewPager) findTab.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(View.VISIBLE, findTab.findViewById(R.id.layout_login).getVisibility());
        row(R.id.lv_quanzi, "周末民谣夜见！");

        // tvExit on the home screen logs out, and the find tab shows its logged-out prompt again.
        home.findViewById(R.id.tvExit).performClick();
        assertEquals(View.VISIBLE, findTab.findViewById(R.id.layout_no_login).getVisibility());
    }
}
