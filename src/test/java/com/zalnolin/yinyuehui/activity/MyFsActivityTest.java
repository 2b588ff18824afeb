/*
 * Tests the follow and fan list screen: titles by type and user, opening a listed user, paging at
 * the list end, refresh, and row reuse with a missing head image. newFanOfU1 creates a user
 * through the server and makes it follow u1, so fansOfU1 lists it. rows counts data rows without
 * footers. The reuse test checks that a row recycled for a user with no head image does not keep
 * the previous user's picture.
 */
package com.zalnolin.yinyuehui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.TestSupport;
import com.zalnolin.yinyuehui.model.UserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MyFsActivityTest extends TestSupport {

    @Test
    public void followListOpensTheUser() throws Exception {
        loginAs("u1");
        MyFsActivity a = start(MyFsActivity.class, new Intent().putExtra("type", 1).putExtra("userId", "u1"));
        assertTrue(texts(a.findViewById(R.id.titleBar)).contains("我的关注"));
        ListView lv = a.findViewById(R.id.lv_ranklist);
        waitFor(() -> texts(lv).equals(Arrays.asList("小红")));
        lv.getChildAt(0).performClick();
        Intent user = nextStarted();
        assertEquals(MusicerInfoActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("u2", user.getStringExtra("musicUserId"));
        assertEquals("小红", user.getStringExtra("musicUserName"));
    }

    @Test
    public void fanListIsTitledWithTheNamedUser() {
        loginAs("u1");
        MyFsActivity a = start(MyFsActivity.class, new Intent().putExtra("type", 2)
                .putExtra("userId", "u2").putExtra("userName", "小红"));
        assertTrue(texts(a.findViewById(R.id.titleBar)).contains("小红的粉丝"));
    }

    /** A new user, with no head image, who follows u1. */
    private void newFanOfU1(String name) throws Exception {
        // The regex keeps only the userId from the login response.
        String id = call("user/other/login", "{\"authId\":\"" + name + "\",\"userName\":\"" + name + "\"}")
                .replaceAll(".*\"userId\":\"([^\"]+)\".*", "$1");
        call("other/user/follow", "{\"userId\":\"" + id + "\",\"otherUserId\":\"u1\"}");
    }

    private static MyFsActivity fansOfU1() {
        loginAs("u1");
        return start(MyFsActivity.class, new Intent().putExtra("type", 2).putExtra("userId", "u1"));
    }

    private static int rows(ListView lv) {
        return lv.getAdapter().getCount() - lv.getFooterViewsCount();
    }

    @Test
    public void fanListLoadsMoreAtItsEndAndRefreshes() throws Exception {
        // Ten new fans plus the existing one make 11, one more than the first page of 10.
        for (int i = 0; i < 10; i++) {
            newFanOfU1("fan" + i);
        }
        MyFsActivity a = fansOfU1();
        ListView lv = a.findViewById(R.id.lv_ranklist);
        waitFor(() -> rows(lv) == 10);
        scrollToEnd(lv);
        waitFor(() -> rows(lv) == 11);
        // After scrolling, the eleventh row is u3, the fan that existed before.
        assertEquals("u3", ((UserModel) lv.getItemAtPosition(10)).getUserId());

        newFanOfU1("newfan");
        ((PtrFrameLayout) a.findViewById(R.id.ptr_ranklist)).autoRefresh(true, 0);
        waitFor(() -> rows(lv) == 10 && "newfan".equals(((UserModel) lv.getItemAtPosition(0)).getUserName()));
    }

    @Test
    public void aRowReusedForAUserWithNoHeadImageShowsTheDefaultHead() throws Exception {
        newFanOfU1("nohead");
        ListView lv = fansOfU1().findViewById(R.id.lv_ranklist);
        waitFor(() -> texts(lv).equals(Arrays.asList("nohead", "老王")));
        View row = lv.getChildAt(1);
        ImageView head = row.findViewById(R.id.ivUserHead);
        // Waits until row 1 shows a loaded head image rather than the default one.
        waitFor(() -> shadowOf(head.getDrawable()).getCreatedFromResId() != R.mipmap.btn_gf_home); // 老王's head is shown
        // Passing row 1 as convertView for position 0 must give back the same view, now bound to
        // the user without a head image.
        assertEquals(row, lv.getAdapter().getView(0, row, lv)); // the list reuses the row for the user above
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, any pending image work has run, and the head must show the default image,
        // not the loaded one.
        assertEquals(R.mipmap.btn_gf_home, shadowOf(head.getDrawable()).getCreatedFromResId());
    }
}
