/*
 * Drives the message list screen for two list types and the about screen, checking that server
 * text reaches the views. openFirst logs in, opens the list with a type extra and waits until
 * every expected title is shown. It then taps the first row, checks that the started intent
 * targets the detail screen with the same type, starts that screen from the intent and returns its
 * first content text. Each test compares that text with one expected string.
 */
package com.zalnolin.yinyuehui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MsgListActivityTest extends TestSupport {

    /** Opens the list of the type, taps its first row and returns the text the detail screen shows. */
    private static String openFirst(int type, String... titles) throws Exception {
        loginAs("u1");
        MsgListActivity list = start(MsgListActivity.class, new Intent().putExtra("type", type));
        ListView lv = list.findViewById(R.id.lv_ranklist);
        waitFor(() -> texts(lv).containsAll(Arrays.asList(titles)));
        // The click comes only after the titles have loaded, so child 0 exists and is the first
        // entry.
        lv.getChildAt(0).performClick();
        Intent info = nextStarted();
        assertEquals(MsgInfoActivity.class.getName(), info.getComponent().getClassName());
        // The default of 0 differs from both tested types, 1 and 2, so a missing extra fails here.
        assertEquals(type, info.getIntExtra("type", 0));
        MsgInfoActivity a = start(MsgInfoActivity.class, info);
        waitFor(() -> !texts(a.findViewById(R.id.content)).isEmpty());
        return texts(a.findViewById(R.id.content)).get(0);
    }

    @Test
    public void showsMessages() throws Exception {
        assertEquals("欢迎加入音乐汇，快去发布你的第一首原创作品吧！",
                openFirst(1, "欢迎加入音乐汇", "春季原创大赛开始报名", "系统维护通知"));
    }

    @Test
    public void showsHelp() throws Exception {
        assertEquals("在“我的作品”页点击发布，选择录音文件并填写信息即可。",
                openFirst(2, "如何上传作品？", "乐豆有什么用？", "忘记密码怎么办？"));
    }

    @Test
    public void aboutUsShowsTheServerText() throws Exception {
        AboutUsActivity a = start(AboutUsActivity.class, new Intent());
        waitFor(() -> texts(a.findViewById(R.id.content)).toString().contains("原创音乐人的交流社区"));
    }
}
