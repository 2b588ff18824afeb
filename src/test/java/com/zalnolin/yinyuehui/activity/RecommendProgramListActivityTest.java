/*
 * Opens the recommended programme grid and waits for the four titles in server order. Tapping the
 * second cell must open RadioInfoActivity with that programme's id and cover URL, the two extras
 * that screen reads. The title bar's right icon then starts a screen with autoPlay false.
 */
package com.zalnolin.yinyuehui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.GridView;

import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecommendProgramListActivityTest extends TestSupport {

    @Test
    public void listsProgrammesAndOpensThem() throws Exception {
        RecommendProgramListActivity a = start(RecommendProgramListActivity.class, new Intent());
        GridView grid = a.findViewById(R.id.lv_video);
        waitFor(() -> texts(grid).equals(List.of("原创音乐人访谈", "深夜电台", "吉他入门十讲", "周末民谣夜")));
        grid.getChildAt(1).performClick();
        Intent radio = nextStarted();
        assertEquals(RadioInfoActivity.class.getName(), radio.getComponent().getClassName());
        assertEquals("p2", radio.getStringExtra("pgId"));
        assertEquals("http://app.service.example/business-app/files/cover2.png", radio.getStringExtra("imagUrl"));

        a.findViewById(R.id.iv_title_right).performClick();
        // The default of true makes this fail if the extra is missing, so it proves the icon
        // passes false explicitly.
        assertFalse(nextStarted().getBooleanExtra("autoPlay", true));
    }
}
