package com.zalnolin.yinyuehui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicerListActivityTest extends TestSupport {

    @Test
    public void listsMusiciansAndOpensOne() throws Exception {
        MusicerListActivity a = start(MusicerListActivity.class, new Intent());
        ListView list = a.findViewById(R.id.lv_musicerlist);
        waitFor(() -> texts(list).equals(List.of("小明", "喜欢写歌的程序员", "小红", "民谣歌手")));
        list.getChildAt(1).performClick();
        Intent info = nextStarted();
        assertEquals(MusicerInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("u2", info.getStringExtra("musicUserId"));
        assertEquals("小红", info.getStringExtra("musicUserName"));
    }
}
