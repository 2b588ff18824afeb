/*
 * Common setup for Robolectric screen tests. Before each test, a backend is started from
 * stubs/server/data.json and set as the JVM's HTTP proxy. Retrofit is made to deliver answers on
 * the main looper, and the play service is made bindable. After each test, the downloader and the
 * published play service are released and the backend is stopped. The helpers drive the main
 * looper while waiting, switch the network off and on, scroll lists, pick images, and read views
 * and texts from the screen.
 */
package com.zalnolin.yinyuehui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.yuyh.library.imgsel.ImgSelActivity;
import com.zalnolin.yinyuehui.base.AppContext;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.config.AppConfig;
import com.zalnolin.yinyuehui.service.PlayService;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Backend;

/**
 * Base of the screen tests: a fresh backend stand-in per test, reached through the JVM's proxy
 * settings as the app reaches its server; helpers to wait for answers and read the screen.
 */
public abstract class TestSupport {
    protected Backend backend;

    @Before
    public void startBackend() {
        // 0 is passed as the port, so the port in use is always read back through port(), both for
        // the proxy and in call.
        backend = Backend.start(0, Paths.get("stubs/server/data.json"));
        // Plain-HTTP requests from clients that honor these JVM properties go to the backend,
        // whatever host they name.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        // Retrofit picks its platform once, by java.vm.name: as on a device ("Dalvik"), its answers
        // are then posted to the main looper instead of running on OkHttp's threads. OkHttp's own
        // platform is fixed first, with the JVM's real name.
        okhttp3.internal.platform.Platform.get();
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        // Creating a builder is enough for Retrofit to pick and cache its platform while the name
        // reads Dalvik. The real name is restored right after, so nothing else sees the change.
        new retrofit2.Retrofit.Builder();
        System.setProperty("java.vm.name", vm);
        // HomeActivity binds the play service: it gets the service's own binder, as on a device.
        shadowOf(MusicApp.getInstance()).setComponentNameAndServiceForBindService(
                new ComponentName(MusicApp.getInstance(), PlayService.class),
                Robolectric.setupService(PlayService.class).onBind(null));
    }

    @After
    public void stopBackend() {
        // Downloads are paused before unbinding, so no task keeps running into the next test.
        FileDownloader.getImpl().pauseAll();
        FileDownloader.getImpl().unBindService(); // the downloader outlives the test's app otherwise
        AppContext.setPlayService(null); // so does the published play service
        // The proxy properties are cleared so that a later JVM request does not go to this stopped
        // backend's port.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        backend.stop();
    }

    /** The network goes away: the backend stand-in stops, so the app's requests fail until online(). */
    protected void offline() {
        // Only the backend stops; the proxy properties stay, so requests still go to its port and
        // fail.
        backend.stop();
    }

    /** The network is back: the backend stand-in answers again, with the state it had. */
    protected void online() {
        backend.resume();
    }

    /** The user scrolls list to its end and lets it rest there, which starts a load-more. */
    protected static void scrollToEnd(AbsListView list) {
        // Reads AbsListView's private mOnScrollListener field to reach whatever listener the app
        // installed, without real touch events.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        int count = list.getAdapter().getCount();
        // Reports first visible 0, with all count items visible out of count in total. A last-item
        // check reads this as the end, for example 20 of 20.
        scroll.onScroll(list, 0, count, count);
        // The idle state is reported after onScroll, in the order that a real scroll ends.
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** A load-more fails with the network gone (its toast shows); the network comes back and the user scrolls to the end again. */
    protected void loadMoreAgainAfterAFailure(AbsListView list) throws Exception {
        offline();
        scrollToEnd(list);
        // Waiting for the toast shows that the request failed and also clears the toast, so a
        // later waitForToast waits for a new one.
        waitForToast();
        online();
        // The second scroll happens only after online(), so this retry is the one that reaches the
        // backend.
        scrollToEnd(list);
    }

    /** Whether scrolling list to its end with the network gone asks the server nothing: no failure shows within a second. */
    protected boolean scrollToEndAsksNothing(AbsListView list) throws Exception {
        offline();
        scrollToEnd(list);
        // A fixed wait is used, because with no request made nothing arrives to wait for. The
        // looper is then run once so that any failure toast is posted.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        // True only when no toast was recorded since the last reset, so callers should start with
        // no toast pending.
        return ShadowToast.getLatestToast() == null;
    }

    /** Stores the user id as a login does. */
    protected static void loginAs(String userId) {
        // Only the stored id changes; no request is sent to the backend.
        MusicApp.getPreferences().putString(AppConfig.userIdKey, userId);
    }

    /** Runs the main looper until the condition holds (server answers arrive on other threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after 10 seconds, checking about every 20 ms.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling before each check runs the answers already posted, so a condition met by
            // queued work passes on the same pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // An AssertionError fails the test the same way a failed assert would.
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(20);
        }
    }

    /** Waits for the next toast and returns its text; the next call waits for a newer one. */
    protected static String waitForToast() throws Exception {
        waitFor(() -> ShadowToast.getLatestToast() != null);
        String text = ShadowToast.getTextOfLatestToast();
        // The reset makes the next waitForToast wait for a new toast instead of returning this
        // one.
        ShadowToast.reset();
        return text;
    }

    /** Starts an activity with its whole lifecycle up to resumed. */
    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup takes the activity through create, start, postCreate and resume, and makes it
        // visible.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Lets FileDownloader bind its download service in this process (as the device would), so downloads run. */
    protected static void bindDownloadService() {
        // The downloader binds this service class, so the bind is answered with the real service's
        // binder.
        Class<FileDownloadService.SeparateProcessService> cls = FileDownloadService.SeparateProcessService.class;
        shadowOf(MusicApp.getInstance()).setComponentNameAndServiceForBindService(new ComponentName(MusicApp.getInstance(), cls),
                Robolectric.buildService(cls).create().get().onBind(new Intent(MusicApp.getInstance(), cls)));
        // both ends share one process here: the service's messages go straight to the app's side
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
    }

    /** Runs the main looper, delayed messages too (the downloader's answers come as such), until the downloads are done. */
    protected static void waitForDownload(Callable<Boolean> done) throws Exception {
        waitFor(() -> {
            // idleFor moves the looper clock on by 50 ms on each pass, running delayed messages
            // that a plain idle would leave queued.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return done.call();
        });
    }

    /** The next activity the app asked to start. */
    protected static Intent nextStarted() {
        // Each call takes one intent off the queue of started activities, so two calls return two
        // different starts; it returns null when none is left.
        return shadowOf(MusicApp.getInstance()).getNextStartedActivity();
    }

    /** The backend's raw answer to a POST of json to path (a GET when json is null), sent past the app. */
    protected String call(String path, String json) throws java.io.IOException {
        // Builds the request to the backend's own port on the local host, under the /business-app/
        // prefix, for the given path.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                "http://127.0.0.1:" + backend.port() + "/business-app/" + path).openConnection();
        if (json != null) {
            // setDoOutput makes HttpURLConnection send a POST; without json the request stays a
            // GET.
            c.setDoOutput(true);
            c.getOutputStream().write(json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        try (java.io.InputStream in = c.getInputStream()) {
            // ISO-8859-1 maps each byte to one char, so no byte is lost or replaced in the
            // returned string.
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.ISO_8859_1);
        }
    }

    /** Types text into the activity's text field id. */
    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** The first view under root (e.g. a dialog's decor view) of type cls showing text (any text if null). */
    public static <T extends View> T find(View root, Class<T> cls, String text) {
        // When text is given, root is cast to TextView, so a non-null text needs cls to be a
        // TextView type.
        if (cls.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return cls.cast(root);
        }
        // The search is depth-first in child order, so the first match in layout order wins; views
        // that are not groups have no children to scan.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), cls, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Texts of the visible TextViews under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A view that is not VISIBLE drops its whole subtree, so nothing under a hidden parent is
        // collected.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i)));
            }
        }
        return out;
    }

    /** The view of the activity's fragment of type cls (e.g. a home tab). */
    protected static View tab(FragmentActivity a, Class<?> cls) {
        // Optional.get throws NoSuchElementException when no fragment of that type is attached,
        // which fails the test.
        return a.getSupportFragmentManager().getFragments().stream().filter(cls::isInstance).findFirst().get().getView();
    }

    /** Shows page index of the activity's tab pager and returns the page's view. */
    protected static View page(Activity a, int index) {
        ViewPager pager = a.findViewById(R.id.viewpager);
        pager.setCurrentItem(index);
        // Idling lets the page change be processed before the page's view is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /** Taps the item showing text in the latest dialog (e.g. a bottom sheet), once it is there. */
    protected static void sheetItem(String text) throws Exception {
        // A one-element array lets the lambda hand out the item it found.
        TextView[] item = new TextView[1];
        // Polls until the latest dialog exists and holds a view with that text, since a sheet may
        // appear only after further looper passes.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && (item[0] = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, text)) != null);
        item[0].performClick();
        // Idling lets the tap's effects run before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Puts an image on the device, picks it in the image picker host started with pick, and hands the pick back. */
    protected static void pickImage(Activity host, Intent pick) throws Exception {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        // Files.copy throws if pic.png already exists there, so this runs once per test.
        Files.copy(Paths.get("stubs/server/files/cover2.png"), new File(dcim, "pic.png").toPath());
        ImgSelActivity picker = start(ImgSelActivity.class, pick);
        View root = picker.getWindow().getDecorView();
        // Taps the first cell of the picker's grid, which is the image just copied.
        find(root, GridView.class, null).performItemClick(null, 0, 0);
        // A single pick finishes the picker on its own; otherwise the first Button found is taken
        // as the confirm button.
        if (!picker.isFinishing()) {
            find(root, Button.class, null).performClick(); // several may be picked: confirm
        }
        // The picker's result code and data are handed to the host by hand, so the host's result
        // callback runs as it would after returning.
        shadowOf(host).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }
}
