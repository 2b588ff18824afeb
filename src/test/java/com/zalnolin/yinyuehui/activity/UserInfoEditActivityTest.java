package com.zalnolin.yinyuehui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.yuyh.library.imgsel.ImgSelActivity;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UserInfoEditActivityTest extends TestSupport {

    private static String text(UserInfoEditActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static UserInfoEditActivity open() throws Exception {
        UserInfoEditActivity a = start(UserInfoEditActivity.class, new Intent());
        waitFor(() -> !text(a, R.id.tvUserName).isEmpty());
        return a;
    }

    private static View dialogView() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The stand-in backend's answer to a POST (or, without body, a GET). */
    private byte[] http(String path, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.port() + "/business-app/" + path).openConnection();
        if (body != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    private String headImg() throws IOException {
        return new String(http("user/my", "{\"userId\":\"u1\"}"), StandardCharsets.UTF_8).replaceAll(".*\"headImg\":\"([^\"]*)\".*", "$1");
    }

    @Test
    public void showsProfileAndSavesSexCityAndSignature() throws Exception {
        loginAs("u1");
        UserInfoEditActivity a = open();
        assertTrue(texts(a.findViewById(R.id.content)).containsAll(Arrays.asList("小明", "男", "北京", "喜欢写歌的程序员")));

        a.findViewById(R.id.rlUserSex).performClick();
        find(dialogView(), TextView.class, "女").performClick();
        waitFor(() -> "女".equals(text(a, R.id.tvUserSex)));

        a.findViewById(R.id.rlUserCity).performClick();
        find(dialogView(), NumberPicker.class, null).setValue(2);
        find(dialogView(), TextView.class, "确定").performClick();
        waitFor(() -> "广州".equals(text(a, R.id.tvUserCity)));

        type(a, R.id.etUserSign, "新的签名");
        a.findViewById(R.id.tvSubmit).performClick();
        waitFor(a::isFinishing);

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
        type(e, R.id.etUserSign, "");
        e.findViewById(R.id.tv_title_right).performClick();
        assertEquals("昵称不能为空", waitForToast());
        type(e, R.id.etUserSign, "明明");
        e.findViewById(R.id.tv_title_right).performClick();
        waitFor(e::isFinishing);
        shadowOf(a).receiveResult(edit, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
        assertEquals("明明", text(a, R.id.tvUserName));
        assertEquals("明明", text(open(), R.id.tvUserName));
    }

    @Test
    public void uploadsPickedAvatar() throws Exception {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        assertTrue(dcim.mkdirs() || dcim.isDirectory());
        Files.copy(Paths.get("src/main/res/mipmap-xhdpi/logo.png"), new File(dcim, "me.png").toPath());
        loginAs("u1");
        UserInfoEditActivity a = open();
        a.findViewById(R.id.rlUserHeadIcon).performClick();
        find(dialogView(), TextView.class, "从相册选择").performClick();
        Intent pick = nextStarted();

        ImgSelActivity picker = start(ImgSelActivity.class, pick);
        GridView grid = find(picker.getWindow().getDecorView(), GridView.class, null);
        grid.performItemClick(null, 0, 0);
        Intent result = shadowOf(picker).getResultIntent();
        shadowOf(a).receiveResult(pick, shadowOf(picker).getResultCode(), result);
        waitFor(() -> headImg().contains("/upload/"));
        byte[] picked = Files.readAllBytes(Paths.get(result.getStringArrayListExtra("result").get(0)));
        assertArrayEquals(picked, http(headImg().substring(headImg().indexOf("upload/")), null));
    }

    @Test
    public void nothingIsLoadedOrSavedWithoutLogin() {
        UserInfoEditActivity a = start(UserInfoEditActivity.class, new Intent());
        a.findViewById(R.id.tvSubmit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", text(a, R.id.tvUserName));
        assertFalse(a.isFinishing());
    }
}
