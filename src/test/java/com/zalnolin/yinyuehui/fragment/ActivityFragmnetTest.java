/*
 * Opens HomeActivity on tab index 1 and finds the ActivityFragmnet view for user u1. Tapping an
 * event row starts ActivityListActivity with a page URL built from the event and user ids and the
 * event as a parcelable. The media icon starts PlayActivity without auto play.
 */
package com.zalnolin.yinyuehui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.TestSupport;
import com.zalnolin.yinyuehui.activity.ActivityListActivity;
import com.zalnolin.yinyuehui.activity.HomeActivity;
import com.zalnolin.yinyuehui.activity.PlayActivity;
import com.zalnolin.yinyuehui.model.ActivityBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityFragmnetTest extends TestSupport {

    @Test
    public void listsEventsAndOpensTheTappedOne() throws Exception {
        loginAs("u1");
        View tab = tab(start(HomeActivity.class, new Intent().putExtra("index", 1)), ActivityFragmnet.class);
        ListView list = tab.findViewById(R.id.lv_activity);
        waitFor(() -> texts(list).contains("翻唱挑战赛"));

        list.getChildAt(1).performClick();
        Intent[] opened = new Intent[1];
        // nextStarted can be null until the click's work has started the activity, so it is polled
        // and the result kept in the array.
        waitFor(() -> (opened[0] = nextStarted()) != null);
        assertEquals(ActivityListActivity.class.getName(), opened[0].getComponent().getClassName());
        // The event page URL gets activityId a2 of the tapped row and userId u1 of the logged-in
        // user as query parameters.
        assertEquals("http://app.service.example/business-app/files/act.html?activityId=a2&userId=u1",
                opened[0].getStringExtra("url"));
        assertEquals("a2", opened[0].<ActivityBean>getParcelableExtra("item").getActId());

        tab.findViewById(R.id.img_me_media).performClick();
        Intent play = nextStarted();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        // The read defaults to true, so false shows the icon asks PlayActivity not to start
        // playing.
        assertFalse(play.getBooleanExtra("autoPlay", true));
    }
}
