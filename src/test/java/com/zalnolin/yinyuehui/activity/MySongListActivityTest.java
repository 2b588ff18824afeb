package com.zalnolin.yinyuehui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MySongListActivityTest extends TestSupport {

    private static MySongListActivity open() throws Exception {
        MySongListActivity a = start(MySongListActivity.class, new Intent().putExtra("type", 1).putExtra("userId", "u1"));
        waitFor(() -> texts(a.findViewById(R.id.lv_video)).size() > 0);
        return a;
    }

    @Test
    public void deletesASheetInEditModeAndOffersNewSheet() throws Exception {
        loginAs("u1");
        MySongListActivity a = open();
        View grid = a.findViewById(R.id.lv_video);
        assertEquals("[我的最爱]", texts(grid).toString());
        View right = a.findViewById(R.id.tv_title_right);
        right.performClick();
        sheetItem("删除");
        assertEquals("完成", ((TextView) right).getText().toString());
        ((GridView) grid).getChildAt(0).findViewById(R.id.img_del_gd).performClick();
        assertEquals("删除成功", waitForToast());
        waitFor(() -> texts(grid).isEmpty());

        right.performClick();
        assertEquals("编辑", ((TextView) right).getText().toString());
        right.performClick();
        sheetItem("新建歌单");
        assertEquals(MySongListAddActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void createsASheetWithAnUploadedCover() throws Exception {
        loginAs("u1");
        MySongListAddActivity add = start(MySongListAddActivity.class, new Intent());
        add.findViewById(R.id.tvUserSign).performClick();
        sheetItem("从相册选择");
        pickImage(add, nextStarted());
        waitFor(() -> add.findViewById(R.id.ivPic).getVisibility() == View.VISIBLE);
        ((EditText) add.findViewById(R.id.etUserSign)).setText("夜跑歌单");
        add.findViewById(R.id.tv_title_right).performClick();
        assertEquals("歌单创建成功", waitForToast());
        assertTrue(add.isFinishing());

        MySongListActivity list = open();
        assertTrue(texts(list.findViewById(R.id.lv_video)).contains("夜跑歌单"));
        ((GridView) list.findViewById(R.id.lv_video)).getChildAt(0).performClick();
        assertTrue(nextStarted().getStringExtra("musicCover").contains("/upload/"));
    }
}
