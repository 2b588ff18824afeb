package com.zalnolin.yinyuehui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
