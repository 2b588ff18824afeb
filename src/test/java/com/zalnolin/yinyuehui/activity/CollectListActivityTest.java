package com.zalnolin.yinyuehui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CollectListActivityTest extends TestSupport {

    private static ListView page(CollectListActivity a, int type) {
        return a.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getArguments().getInt("type") == type).findFirst().get()
                .getView().findViewById(R.id.lv_catalog);
    }

    @Test
    public void listsCollectedMusicAndSheetsAndOpensThem() throws Exception {
        loginAs("u1");
        CollectListActivity a = start(CollectListActivity.class, new Intent());
        ListView music = page(a, 1);
        waitFor(() -> texts(music).contains("夜空下的歌"));
        music.getChildAt(0).performClick();
        Intent info = nextStarted();
        assertEquals(MusicInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("m2", info.getStringExtra("musicId"));

        ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        ListView sheets = page(a, 4);
        waitFor(() -> texts(sheets).contains("午后咖啡"));
        sheets.getChildAt(0).performClick();
        Intent sheet = nextStarted();
        assertEquals(SongListActivity.class.getName(), sheet.getComponent().getClassName());
        assertEquals("sh1", sheet.getStringExtra("musicSheetId"));
        assertEquals("午后咖啡", sheet.getStringExtra("musicSheetName"));
    }
}
