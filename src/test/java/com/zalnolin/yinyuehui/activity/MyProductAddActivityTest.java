/*
 * Checks that submitting a new work from the add screen is refused one field at a time. It is
 * refused first with no name, then with a name but no style, then with a style but no type, and
 * each refusal raises its own toast.
 */
package com.zalnolin.yinyuehui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyProductAddActivityTest extends TestSupport {

    /**
     * Clears earlier toasts before the click so the returned text is the one this submit raised,
     * not one left over from the previous submit.
     */
    private static String submit(MyProductAddActivity a) throws Exception {
        ShadowToast.reset();
        a.findViewById(R.id.tvLogin).performClick();
        return waitForToast();
    }

    @Test
    public void refusesMissingNameStyleOrType() throws Exception {
        loginAs("u1");
        MyProductAddActivity a = start(MyProductAddActivity.class, new Intent().putExtra("filePath", "/none.mp3"));
        assertEquals("请填写作品名称", submit(a));
        ((EditText) a.findViewById(R.id.etUserSign)).setText("新歌");
        assertEquals("请选择音乐分类编号", submit(a));
        a.findViewById(R.id.layout_flbh).performClick();
        sheetItem("流行");
        assertEquals("请选择音乐类型", submit(a));
    }
}
