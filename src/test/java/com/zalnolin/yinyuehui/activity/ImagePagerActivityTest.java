/*
 * Robolectric tests for ImagePagerActivity, which takes the URLs under "image_urls" and a start
 * position under "image_index". Its indicator shows a one-based position over the total: index 1
 * of 3 shows "2/3". Each page is a fragment with a "url" argument and an image that loads
 * asynchronously. A tap on a loaded image closes the screen, and a failed load hides the page's
 * loading spinner.
 */
package com.zalnolin.yinyuehui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ImagePagerActivityTest extends TestSupport {

    @Test
    public void startsAtTheIndexSwipesAndClosesOnTap() throws Exception {
        String base = "http://app.service.example/business-app/files/";
        ImagePagerActivity a = start(ImagePagerActivity.class, new Intent()
                .putStringArrayListExtra("image_urls", new ArrayList<>(Arrays.asList(base + "cover1.png", base + "cover2.png", base + "cover3.png")))
                .putExtra("image_index", 1));
        TextView indicator = a.findViewById(R.id.indicator);
        assertEquals("2/3", indicator.getText().toString());
        ViewPager pager = a.findViewById(R.id.pager);
        // Moving the pager to index 2 updates the indicator to "3/3" right away.
        pager.setCurrentItem(2);
        assertEquals("3/3", indicator.getText().toString());

        // The fragment is found by its "url" argument rather than by its place in the manager's
        // list.
        ImageView image = a.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getArguments().getString("url").endsWith("cover3.png")).findFirst().get()
                .getView().findViewById(R.id.image);
        // The tap is sent only after the image has loaded.
        waitFor(() -> image.getDrawable() != null);
        long t = SystemClock.uptimeMillis();
        float x = image.getWidth() / 2f, y = image.getHeight() / 2f;
        // A down and an up at the image centre, 50 ms apart, make a single tap.
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The clock is advanced 500 ms before the check, so tap handling that was posted with a
        // delay also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(a.isFinishing());
    }

    @Test
    public void aFailedImageHidesItsSpinner() throws Exception {
        ImagePagerActivity a = start(ImagePagerActivity.class, new Intent().putStringArrayListExtra("image_urls",
                new ArrayList<>(Arrays.asList("http://app.service.example/business-app/files/missing.png"))));
        // With no "image_index", the only fragment is at index 0. Its missing image must end with
        // the spinner hidden.
        View loading = a.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.loading);
        waitFor(() -> loading.getVisibility() == View.GONE);
    }
}
