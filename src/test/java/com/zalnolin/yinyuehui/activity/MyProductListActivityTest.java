/*
 * Drives a musician's works screen. Its pager holds originals and covers, plus a third page of
 * local recordings from RecordDao when the screen shows the signed-in user's own works. Tests open
 * the activity with type, name and userId extras and reach each page's list through the pager. The
 * title action's sheet switches rows into delete mode or starts an upload. Recordings are written
 * straight into the DAO, so a page shows them only when it reads the DAO, either on opening or
 * after a pause and resume. Songs answers media store queries with whatever rows a test sets,
 * which feeds the upload picker.
 */
package com.zalnolin.yinyuehui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.TestSupport;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.config.AppConfig;
import com.zalnolin.yinyuehui.dao.RecordDao;
import com.zalnolin.yinyuehui.fragment.ZpRecordFrament;
import com.zalnolin.yinyuehui.model.db.RecordModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import in.srain.cube.views.ptr.PtrFrameLayout;

@RunWith(RobolectricTestRunner.class)
public class MyProductListActivityTest extends TestSupport {

    /**
     * setup() runs the lifecycle through resume, so the activity and its pager pages already
     * exist. Callers keep the controller when they later need to pause and resume the screen.
     */
    private static ActivityController<MyProductListActivity> open(int type, String name, String userId) {
        return Robolectric.buildActivity(MyProductListActivity.class,
                new Intent().putExtra("type", type).putExtra("name", name).putExtra("userId", userId)).setup();
    }

    /**
     * Writes a row straight into the recordings table through the application context. The id
     * doubles as the file name that the play intent joins to ZpRecordFrament.recordDir.
     */
    private static void addRecording(String id, String name) {
        RecordModel record = new RecordModel();
        record.setRecordId(id);
        record.setRecordName(name);
        new RecordDao(MusicApp.getInstance()).save(record);
    }

    /** Ticks the second row in edit mode, then the list reuses that row's view for the first item, as a scroll does. */
    private static CheckBox tickSecondAndReuseItForFirst(ListView list) {
        // Row index 1 must already be laid out, so the list needs at least two visible items.
        View row = list.getChildAt(1);
        ((CheckBox) row.findViewById(R.id.img_down)).setChecked(true);
        // Passing the ticked row as convertView makes the adapter rebind it for position 0. Its
        // checkbox must then show item 0's state, not the tick left from item 1.
        return list.getAdapter().getView(0, row, list).findViewById(R.id.img_down);
    }

    @Test
    public void listsOwnOriginalsCoversAndRecordings() throws Exception {
        loginAs("u1");
        // The name stored here is what the play intent later carries as the artist of a recording.
        MusicApp.getPreferences().putString(AppConfig.userNameKey, "小明");
        // Type 1 with the signed-in user's own id is the own-works case, which shows three pages.
        ActivityController<MyProductListActivity> screen = open(1, null, "u1");
        MyProductListActivity a = screen.get();
        ListView originals = page(a, 0).findViewById(R.id.lv_catalog);
        // The titles waited for are not created by this test; they are works the account already
        // has.
        waitFor(() -> texts(originals).containsAll(Arrays.asList("晴天的约定", "城市的风", "第十一封信")));
        originals.getChildAt(0).performClick();
        Intent info = nextStarted();
        assertEquals(MusicInfoActivity.class.getName(), info.getComponent().getClassName());
        assertTrue(info.getStringExtra("musicId").startsWith("m"));
        ListView covers = page(a, 1).findViewById(R.id.lv_catalog);
        waitFor(() -> texts(covers).equals(Arrays.asList("平凡之路（翻唱）", "后来（翻唱）")));

        ListView recordings = page(a, 2).findViewById(R.id.lv_catalog);
        // The recording is saved after the page first loaded. Only the pause and resume that
        // follow make the page read the DAO again.
        addRecording("r1.wav", "清晨练习");
        screen.pause().resume();
        waitFor(() -> texts(recordings).contains("清晨练习"));
        // Goes through the list's item-click path with position 0 rather than clicking the child
        // view.
        recordings.performItemClick(recordings.getChildAt(0), 0, 0);
        Intent play = nextStarted();
        // The URL is the recordings directory joined with the record id. The artist is the stored
        // user name, since RecordModel here carries only an id and a name.
        assertEquals(ZpRecordFrament.recordDir + "r1.wav", play.getStringExtra("musicUrl"));
        assertEquals("小明", play.getStringExtra("artist"));
    }

    @Test
    public void anotherMusiciansWorksHaveNoRecordingsOrEdit() {
        loginAs("u1");
        // Type 2 with another user's id gives a title made of the given name plus a suffix, a
        // pager of only two pages, and a hidden edit action.
        MyProductListActivity a = open(2, "小红", "u2").get();
        assertEquals("小红的作品", ((TextView) a.findViewById(R.id.tv_title_text)).getText().toString());
        assertEquals(2, ((ViewPager) a.findViewById(R.id.viewpager)).getAdapter().getCount());
        // Comparing against VISIBLE accepts both GONE and INVISIBLE.
        assertTrue(a.findViewById(R.id.tv_title_right).getVisibility() != View.VISIBLE);
    }

    @Test
    public void deletesACheckedRecording() throws Exception {
        loginAs("u1");
        addRecording("r1.wav", "清晨练习");
        addRecording("r2.wav", "晚间练习");
        MyProductListActivity a = open(1, null, "u1").get();
        ListView recordings = page(a, 2).findViewById(R.id.lv_catalog);
        TextView right = a.findViewById(R.id.tv_title_right);
        // In delete mode the action reads cancel until a row is ticked, then delete. A click while
        // a row is ticked asks for confirmation.
        right.performClick();
        sheetItem("删除");
        assertEquals("取消", right.getText().toString());
        ((CheckBox) recordings.getChildAt(1).findViewById(R.id.img_down)).setChecked(true);
        assertEquals("删除", right.getText().toString());
        right.performClick();
        sheetItem("确定");
        waitFor(() -> texts(recordings).equals(Arrays.asList("清晨练习")));
        // The row must be gone from the table as well as from the adapter.
        assertEquals(1, new RecordDao(MusicApp.getInstance()).findAll().size());
    }

    @Test
    public void ownWorksLoadMoreAsksForAFailedPageAgain() throws Exception {
        loginAs("u1");
        // Works added through the service before the screen opens push the originals past one
        // page, so a load-more has something to fetch.
        for (int i = 1; i <= 6; i++) {
            call("other/user/music/add", "{\"userId\":\"u1\",\"musicName\":\"新作" + i + "\",\"musicPath\":\"x.mp3\",\"musicType\":1}");
        }
        // Index 0 is taken as the originals page and index 1 as the covers page.
        List<Fragment> pages = open(1, null, "u1").get().getSupportFragmentManager().getFragments();
        ListView originals = pages.get(0).getView().findViewById(R.id.lv_catalog);
        ListView covers = pages.get(1).getView().findViewById(R.id.lv_catalog);
        // The covers count is checked too, so both pages have finished their first load before the
        // load-more is tried.
        waitFor(() -> originals.getAdapter().getCount() == 10 && covers.getAdapter().getCount() == 2);
        loadMoreAgainAfterAFailure(originals);
        // The count rising from ten to twelve shows that the page which failed was fetched again
        // rather than skipped.
        waitFor(() -> originals.getAdapter().getCount() == 12);
    }

    @Test
    public void aWorkRowReusedInEditModeForAnotherWorkIsNotTicked() throws Exception {
        loginAs("u1");
        MyProductListActivity a = open(1, null, "u1").get();
        ListView originals = page(a, 0).findViewById(R.id.lv_catalog);
        waitFor(() -> originals.getAdapter().getCount() == 6);
        a.findViewById(R.id.tv_title_right).performClick();
        sheetItem("删除");
        // Item 0 was never ticked, so the reused view must come back unticked even though it was
        // ticked for item 1.
        assertFalse(tickSecondAndReuseItForFirst(originals).isChecked());
    }

    @Test
    public void recordingsStayInEditModeThroughARefreshAndAReusedRowIsNotTicked() throws Exception {
        loginAs("u1");
        addRecording("r1.wav", "清晨练习");
        addRecording("r2.wav", "晚间练习");
        MyProductListActivity a = open(1, null, "u1").get();
        View recordingsPage = page(a, 2);
        a.findViewById(R.id.tv_title_right).performClick();
        sheetItem("删除");
        ((PtrFrameLayout) recordingsPage.findViewById(R.id.ptr_catalog)).autoRefresh(true, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ListView recordings = recordingsPage.findViewById(R.id.lv_catalog);
        // The checkbox is still shown after the refresh, so the rebuilt rows kept delete mode.
        assertEquals(View.VISIBLE, recordings.getChildAt(0).findViewById(R.id.img_down).getVisibility());
        assertFalse(tickSecondAndReuseItForFirst(recordings).isChecked());
    }

    /** The device's media store, holding the audio rows a test gives. */
    public static class Songs extends ContentProvider {
        /**
         * Static, so a test can fill it before Robolectric creates the provider. Every query
         * returns this same cursor, whatever its uri, projection or selection.
         */
        static MatrixCursor rows;

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return rows;
        }

        public boolean onCreate() {
            return true;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void uploadsALocalSongWithCoverStyleAndTypeAsAWork() throws Exception {
        // The copied file is what the first media row's DATA column points at.
        File song = new File(Environment.getExternalStorageDirectory(), "demo.mp3");
        Files.copy(Paths.get("stubs/server/files/tone.mp3"), song.toPath());
        Songs.rows = new MatrixCursor(new String[]{MediaStore.Audio.Media.IS_MUSIC, MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.SIZE});
        // Values follow the column order above. IS_MUSIC is 1 for this row and 0 for the next, and
        // since the picker shows one entry, only the music row is offered.
        Songs.rows.addRow(new Object[]{1, 7, "我的小样", "<unknown>", "", 3000, song.getPath(), 1, "demo.mp3", 909});
        Songs.rows.addRow(new Object[]{0, 8, "铃声", "", "", 1000, "/sdcard/ring.mp3", 1, "ring.mp3", 10});
        ProviderInfo media = new ProviderInfo();
        media.authority = MediaStore.AUTHORITY;
        // Registering under MediaStore.AUTHORITY sends the screen's media store queries to Songs.
        Robolectric.buildContentProvider(Songs.class).create(media);
        loginAs("u1");
        MyProductListActivity a = open(1, null, "u1").get();
        a.findViewById(R.id.tv_title_right).performClick();
        sheetItem("上传作品");
        ListView local = ShadowDialog.getLatestDialog().findViewById(R.id.list_song_type);
        assertEquals(1, local.getAdapter().getCount());
        // A row built with no convertView is clicked, and the add screen it starts is opened from
        // the next started intent.
        local.getAdapter().getView(0, null, local).performClick();

        MyProductAddActivity add = start(MyProductAddActivity.class, nextStarted());
        add.findViewById(R.id.layout_fm).performClick();
        sheetItem("从相册选择");
        // Picking a cover uploads it straight away, so its success toast comes before the form is
        // submitted.
        pickImage(add, nextStarted());
        assertEquals("上传成功", waitForToast());
        ((EditText) add.findViewById(R.id.etUserSign)).setText("夜跑");
        add.findViewById(R.id.layout_flbh).performClick();
        sheetItem("民谣");
        assertEquals("民谣", ((TextView) add.findViewById(R.id.tvtype)).getText().toString());
        add.findViewById(R.id.layout_music_type).performClick();
        sheetItem("原创");
        // Reset so the toast read after publishing is the publish result, not the earlier cover
        // upload toast.
        ShadowToast.reset();
        add.findViewById(R.id.tvLogin).performClick();
        // Publishing finishes the add screen. The list screen, still open beneath it, then shows
        // the new work first among the originals.
        waitFor(add::isFinishing);
        assertEquals("作品发布成功", ShadowToast.getTextOfLatestToast());
        ListView originals = page(a, 0).findViewById(R.id.lv_catalog);
        waitFor(() -> texts(originals).get(0).equals("夜跑"));
    }
}
