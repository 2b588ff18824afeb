/*
 * Runs the app's start under Robolectric the way a device would. It resolves the launcher activity
 * from the manifest and runs it, then starts the activity that one asked for. Once that screen's
 * visible texts stop changing between samples, it prints them. The backend set up by TestSupport
 * answers the requests made along the way.
 */
package com.zalnolin.yinyuehui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's start (README): the manifest's launcher activity under Robolectric against the
 * backend stand-in; prints what the screen that follows shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends TestSupport {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class name is taken from the launch intent, so the run follows the manifest instead
        // of naming an activity.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        Robolectric.buildActivity(cls, launcher).setup();
        // This relies on the launcher activity having started another activity during setup;
        // otherwise next is null.
        Intent next = nextStarted();
        Activity home = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next)
                .setup().get();
        // The screen is shown once the server's answers have stopped changing it.
        List<List<String>> shown = new ArrayList<>();
        waitFor(() -> {
            Thread.sleep(300);
            shown.add(0, texts(home.getWindow().getDecorView()));
            // The newest sample goes first. The loop ends when two samples taken 300 ms apart hold
            // the same texts, or fails when waitFor times out after 10 seconds.
            return shown.size() > 1 && shown.get(0).equals(shown.get(1));
        });
        System.out.println("== " + home.getClass().getSimpleName() + " ==");
        for (String text : shown.get(0)) {
            System.out.println(text);
        }
    }
}
