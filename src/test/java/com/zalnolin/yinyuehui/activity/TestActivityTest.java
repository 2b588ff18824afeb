package com.zalnolin.yinyuehui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.TestSupport;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest extends TestSupport {

    /** The pull gesture's scroll animation never ends on the paused clock: the pull's handler is called as the frame calls it. */
    @Test
    public void pullToRefreshChangesTheText() {
        TestActivity activity = start(TestActivity.class, null);
        PtrFrameLayout frame = activity.findViewById(R.id.person_frame);
        PtrHandler handler = ReflectionHelpers.getField(frame, "mPtrHandler");
        assertTrue(handler.checkCanDoRefresh(frame, frame.getContentView(), frame.getHeaderView()));

        handler.onRefreshBegin(frame);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        assertEquals("下拉刷新后数据变化了哈哈哈", ((TextView) activity.findViewById(R.id.tv_test)).getText().toString());
    }
}
