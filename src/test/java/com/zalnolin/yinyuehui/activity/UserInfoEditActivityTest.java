/*
 * Exercises the profile editor for user u1. The screen loads name, sex, city and signature, and
 * edits through the sex sheet, the city picker dialog and the signature field are saved on submit.
 * A name change goes through UserInfoEditNameActivity and comes back as an activity result.
 * Picking an avatar from the album uploads it. After a save, reopening a fresh activity shows that
 * the change reached the server and not only the views.
 */
package com.zalnolin.yinyuehui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UserInfoEditActivityTest extends TestSupport {

    /**
     * Reads the current text of a TextView in a, for checks and waits.
     */
    private static String text(UserInfoEditActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The profile fills in asynchronously, so a non-empty user name marks the moment the server
     * data has been bound.
     */
    private static UserInfoEditActivity open() throws Exception {
        UserInfoEditActivity a = start(UserInfoEditActivity.class, new Intent());
        waitFor(() -> !text(a, R.id.tvUserName).isEmpty());
        return a;
    }

    @Test
    public void showsProfileAndSavesSexCityAndSignature() throws Exception {
        loginAs("u1");
        UserInfoEditActivity a = open();
        assertTrue(texts(a.findViewById(R.id.content)).containsAll(Arrays.asList("小明", "男", "北京", "喜欢写歌的程序员")));

        a.findViewById(R.id.rlUserSex).performClick();
        sheetItem("女");
        waitFor(() -> "女".equals(text(a, R.id.tvUserSex)));

        a.findViewById(R.id.rlUserCity).performClick();
        // Only the first NumberPicker in the latest dialog's decor view is set. Value 2 leads to
        // 广州 once confirmed, as the next wait checks.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class, null).setValue(2);
        sheetItem("确定");
        waitFor(() -> "广州".equals(text(a, R.id.tvUserCity)));

        type(a, R.id.etUserSign, "新的签名");
        a.findViewById(R.id.tvSubmit).performClick();
        waitFor(a::isFinishing);

        // A new activity instance reloads from the server, so the persisted sex, city and
        // signature are what it shows.
        UserInfoEditActivity again = open();
        assertTrue(texts(again.findViewById(R.id.content)).containsAll(Arrays.asList("女", "广州", "新的签名")));
    }

    @Test
    public void editsName() throws Exception {
        loginAs("u1");
        UserInfoEditActivity a = open();
        a.findViewById(R.id.rlUserName).performClick();
        Intent edit = nextStarted();
        assertEquals("小明", edit.getStringExtra("name"));

        UserInfoEditNameActivity e = start(UserInfoEditNameActivity.class, edit);
        // An empty nickname must be refused with a toast and must not finish the editor.
        type(e, R.id.etUserSign, "");
        e.findViewById(R.id.tv_title_right).performClick();
        assertEquals("昵称不能为空", waitForToast());
        type(e, R.id.etUserSign, "明明");
        e.findViewById(R.id.tv_title_right).performClick();
        waitFor(e::isFinishing);
        // The two activities were started separately, so Robolectric does not deliver the editor's
        // result on its own; it is passed to a by hand with the editor's result code and intent.
        shadowOf(a).receiveResult(edit, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
        assertEquals("明明", text(a, R.id.tvUserName));
        // Reopening proves the new name was saved on the server and not just set into a's view.
        assertEquals("明明", text(open(), R.id.tvUserName));
    }

    @Test
    public void uploadsPickedAvatar() throws Exception {
        loginAs("u1");
        UserInfoEditActivity a = open();
        a.findViewById(R.id.rlUserHeadIcon).performClick();
        sheetItem("从相册选择");
        pickImage(a, nextStarted());
        // The profile returned by user/my for u1 must come to contain an /upload/ path once the
        // picked image has been sent.
        waitFor(() -> call("user/my", "{\"userId\":\"u1\"}").contains("/upload/"));
    }
}
