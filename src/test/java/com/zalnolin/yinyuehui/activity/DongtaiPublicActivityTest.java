/*
 * Robolectric tests for DongtaiPublicActivity, where user u1 publishes a post. Picking images
 * uploads each one and adds a thumbnail to a grid; tapping a thumbnail opens a viewer with the
 * uploaded URL. Publishing sends the text together with the uploaded paths and closes the screen.
 * An upload failure shows "上传失败" but keeps the images that did upload. Publishing with neither
 * text nor image is refused.
 */
package com.zalnolin.yinyuehui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DongtaiPublicActivityTest extends TestSupport {

    @Test
    public void uploadsPickedImageAndPublishesItWithText() throws Exception {
        loginAs("u1");
        DongtaiPublicActivity a = start(DongtaiPublicActivity.class, new Intent());
        a.findViewById(R.id.img_add_pic).performClick();
        // The add button starts a picker. pickImage answers that picker's intent with an image.
        pickImage(a, nextStarted());

        ViewGroup grid = a.findViewById(R.id.layout_nine_grid_pic);
        waitFor(() -> grid.getChildCount() == 1);
        grid.getChildAt(0).performClick();
        // The viewer's "image_urls" extra holds the server URL of the upload, not the local file.
        String url = nextStarted().getStringArrayListExtra("image_urls").get(0);
        // From "upload/" onwards, the URL is a path that call() can fetch from the server.
        String path = url.substring(url.indexOf("upload/"));
        // The local file is read as ISO-8859-1 so that each byte becomes one char. This lets the
        // upload be checked byte for byte against what the server returns.
        assertEquals(new String(Files.readAllBytes(Paths.get("stubs/server/files/cover2.png")), StandardCharsets.ISO_8859_1), call(path, null));

        type(a, R.id.et_add_content, "新图");
        a.findViewById(R.id.tv_title_right).performClick();
        waitFor(a::isFinishing);
        String posts = call("other/user/dynamic/list", "{\"userId\":\"u1\"}");
        // The post list holds the text as JSON escapes of the two characters of "新图", followed
        // directly by "userName", and it also contains the upload path.
        assertTrue(posts, posts.contains("\"dyContent\":\"\\u65b0\\u56fe\",\"userName\"") && posts.contains(path));
    }

    @Test
    public void uploadedImageShowsWhenTheLastStartedUploadFails() throws Exception {
        loginAs("u1");
        DongtaiPublicActivity a = start(DongtaiPublicActivity.class, new Intent());
        a.findViewById(R.id.img_add_pic).performClick();
        // Two files are picked. The upload of the second is expected to fail, so only the first
        // ends up in the grid.
        ArrayList<String> picked = new ArrayList<>(List.of(new File("stubs/server/files/cover2.png").getAbsolutePath(),
                new File("stubs/server/files/gone.png").getAbsolutePath()));
        shadowOf(a).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", picked));
        assertEquals("上传失败", waitForToast());
        ViewGroup grid = a.findViewById(R.id.layout_nine_grid_pic);
        waitFor(() -> grid.getChildCount() == 1);
    }

    @Test
    public void publishNeedsTextOrImage() throws Exception {
        loginAs("u1");
        DongtaiPublicActivity a = start(DongtaiPublicActivity.class, new Intent());
        a.findViewById(R.id.tv_title_right).performClick();
        assertEquals("请选择照片或者填写文字！", waitForToast());
    }
}
