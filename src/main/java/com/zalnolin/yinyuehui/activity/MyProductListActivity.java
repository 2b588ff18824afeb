/*
 * Shows a user's works in tabbed pages and, when the user is viewing their own works, lets them
 * switch a page into edit mode, delete a recording or open an upload dialog. initViews reads the
 * launching Intent's "type", "name" and "userId" and builds one fragment per tab, each with its
 * own argument Bundle. The title bar's right-hand text doubles as the screen's edit state.
 * onRightAction reads that text and moves it through "编辑", "取消" and "删除", and EventBus messages
 * from the fragments move it too. initData fills localMusics from the device's media store so the
 * upload dialog has songs to offer.
 */
package com.zalnolin.yinyuehui.activity;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.ui.dialog.ActionSheetDialog;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.adapter.PagerAdapter;
import com.zalnolin.yinyuehui.dao.RecordDao;
import com.zalnolin.yinyuehui.base.BaseActivity;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.fragment.ZpFrament;
import com.zalnolin.yinyuehui.fragment.ZpRecordFrament;
import com.zalnolin.yinyuehui.model.EventBusMsg;
import com.zalnolin.yinyuehui.model.Music;
import com.zalnolin.yinyuehui.model.db.RecordModel;
import com.zalnolin.yinyuehui.model.db.ZpModel;
import com.zalnolin.yinyuehui.util.EventBusFatory;
import com.zalnolin.yinyuehui.util.SystemUtils;
import com.zalnolin.yinyuehui.widget.PagerSlidingTabStrip;
import com.zalnolin.yinyuehui.widget.UploadSongDialog;
import com.zalnolin.yinyuehui.widget.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyProductListActivity extends BaseActivity {
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;

    private PagerAdapter pagerAdapter;
    /**
     * The first two pages both use ZpFrament and differ only by the "type" argument, 1 for the
     * first page and 2 for the second.
     */
    private ZpFrament originalFragment = null;
    private ZpFrament coverFragment = null;
    /**
     * Stays null unless the screen was opened with type 1, since only then is a third page added.
     */
    private ZpRecordFrament recordFragment = null;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> pageTitles = new ArrayList<>();
    /**
     * Taken from the Intent and defaulting to 1; with 1 the screen has three tabs and an edit
     * action, and any other value gives two tabs with isSelf set to false.
     */
    private int type;
    private String name;
    private String userId;
    /**
     * Updated by onPageSelected and used as an index into fragments, so 0 is the first page, 1 the
     * second and 2 the recordings page.
     */
    private int currentPage=0;
    /**
     * Set by the EVENTBUSMSG_DEL_RECORD event and removed from the database when deletion is
     * confirmed on page 2.
     */
    private RecordModel selectedRecord;
    private ZpModel selectedZpMusic;
    private CustomDialog confirmDialog;
    /**
     * Filled once by initData and passed to UploadSongDialog as the list of songs the user can
     * upload.
     */
    private List<Music> localMusics=new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_collect_list;
    }

    @Override
    public void initViews() {
        setTitleText("我的作品");
        type=getIntent().getIntExtra("type",1);
        name=getIntent().getStringExtra("name");
        userId=getIntent().getStringExtra("userId");
        // With type 2 and name "A" the title becomes "A的作品"; an empty name keeps the default
        // title.
        if(2==type&&!TextUtils.isEmpty(name))setTitleText(name+"的作品");

        viewPager = findViewById(R.id.viewpager);
        tabStrip = findViewById(R.id.tabs);
        pageTitles.add("原创");
        pageTitles.add("翻唱");
        // Titles are added in the same order as fragments below, so the adapter pairs tab i with
        // fragment i.
        if(1==type)pageTitles.add("我的录音");
        Bundle originalArgs = new Bundle();
        originalArgs.putInt("type", 1);
        originalArgs.putString("userId", userId);
        // isSelf is true only when the Intent type is 1, so both ZpFrament pages know whether they
        // show the viewer's own works.
        if(1==type){originalArgs.putBoolean("isSelf", true);}else originalArgs.putBoolean("isSelf", false);
        originalFragment = new ZpFrament();
        originalFragment.setArguments(originalArgs);


        Bundle coverArgs = new Bundle();
        coverArgs.putInt("type", 2);
        coverArgs.putString("userId", userId);
        if(1==type){coverArgs.putBoolean("isSelf", true);}else coverArgs.putBoolean("isSelf", false);
        coverFragment = new ZpFrament();
        coverFragment.setArguments(coverArgs);

        fragments.add(originalFragment);
        fragments.add(coverFragment);
        if(1==type) {
            Bundle recordArgs = new Bundle();
            recordArgs.putInt("type", 3);
            recordArgs.putString("userId", userId);
            recordFragment = new ZpRecordFrament();
            recordFragment.setArguments(recordArgs);
            fragments.add(recordFragment);
            // The edit entry point only exists for type 1; other screens never set "编辑", so
            // onRightAction finds none of its three texts.
            titleBar.setTvRight("编辑");
        }
        // fragments and pageTitles must be complete before the adapter is built, as the tab strip
        // takes its tabs from this adapter.
        pagerAdapter = new PagerAdapter(getSupportFragmentManager(), fragments, pageTitles);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        tabStrip.setShouldExpand(true);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override
            public void onPageSelected(int position)
            {
                // Keeps the visible page index so the title-bar actions can target the fragment
                // that is on screen.
                currentPage=position;
            }
        });
    }

    @Override
    public void initData() {
        // run() is called directly, so the media query finishes on the current thread before
        // initData returns.
        new Runnable() {
            @Override
            public void run() {
                loadLocalMusic(MusicApp.getInstance(), localMusics);
            }
        }.run();
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with unregister in onDestroy, so onEventMsg receives events only
        // while the activity exists.
        EventBus.getDefault().register(this);
    }
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEventMsg(EventBusMsg msg) {
        if (msg.getMsgCode() == EventBusFatory.EVENTBUSMSG_DEL_RECORD) {
            selectedRecord = msg.getBd().getParcelable("item");
            boolean isChecked=msg.getBd().getBoolean("isChecked",false);
            if(isChecked){
                titleBar.setTvRight("删除");
            }else{
                titleBar.setTvRight("取消");
            }
        }
        if (msg.getMsgCode() == EventBusFatory.EVENTBUSMSG_DEL_RECORD_MUSIC) {
            selectedZpMusic = msg.getBd().getParcelable("item");
            boolean isChecked=msg.getBd().getBoolean("isChecked",false);
            if(isChecked){
                titleBar.setTvRight("删除");
            }else{
                titleBar.setTvRight("取消");
            }
        }
    }

    @Override
    protected void onRightAction() {
        super.onRightAction();
        // The current right-hand text selects the action: "编辑" opens the action sheet, "取消" leaves
        // edit mode and "删除" asks for confirmation.
        if(titleBar.tvRight.getText().toString().equals("编辑")){
            new ActionSheetDialog(this)
                    .builder()
                    .setTitle("")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .addSheetItem("删除", ActionSheetDialog.SheetItemColor.Red,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onItemClick(int which) {
                                    // Setting "取消" first means the next tap on the right action
                                    // leaves edit mode unless a fragment event changes it to "删除".
                                    titleBar.setTvRight("取消");
                                    // Page 2 exists only for type 1, so recordFragment is non-null
                                    // whenever this branch runs.
                                    if(currentPage==2){
                                        recordFragment.setEditMode(true);
                                    }
                                    if (currentPage==1){
                                        coverFragment.setEditMode(true);
                                    }
                                    if(currentPage==0){
                                        originalFragment.setEditMode(true);
                                    }
                                }
                            })
                    .addSheetItem("上传作品", ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onItemClick(int which) {
                                    // Uses the songs loaded by initData; if the media query
                                    // returned nothing the dialog receives an empty list.
                                    new UploadSongDialog(MyProductListActivity.this, localMusics, statefulLayout).show();
                                }
                            })
                    .show();
        }else if(titleBar.tvRight.getText().toString().equals("取消")){
            // Restores the initial state so the next tap opens the action sheet again.
            titleBar.setTvRight("编辑");
            if(currentPage==2){
                recordFragment.setEditMode(false);
            }
            if (currentPage==1){
                coverFragment.setEditMode(false);
            }
            if(currentPage==0){
                originalFragment.setEditMode(false);
            }
        }else if(titleBar.tvRight.getText().toString().equals("删除")){
            // Reached only after a fragment reported a checked item and set "删除".
            showDeleteDialog();
        }
    }

    private void showDeleteDialog() {
        confirmDialog = new CustomDialog.Builder(this)
                .cancelTouchOutside(false).view(R.layout.dialog_confirm_save)
                .heightDimenRes(R.dimen.dialg_height)
                .widthDimenRes(R.dimen.dialg_width).style(R.style.Dialog)
                .setText("是否确定删除?", R.id.tv_tips_content)
                .addViewOnClick(R.id.tv_cancle,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                                // Cancelling switches the visible page out of edit mode and puts
                                // the title back to "编辑", the same as the "取消" action.
                                if(currentPage==2){
                                    recordFragment.setEditMode(false);
                                }
                                if (currentPage==1){
                                    coverFragment.setEditMode(false);
                                }
                                if(currentPage==0){
                                    originalFragment.setEditMode(false);
                                }

                                titleBar.setTvRight("编辑");
                            }
                        })
                .addViewOnClick(R.id.tv_confirm,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                                // The selectedRecord from the last EVENTBUSMSG_DEL_RECORD event is
                                // removed, then the page reloads so the list matches the database.
                                if(currentPage==2){
                                    RecordDao recordDao = new RecordDao(MusicApp.getInstance());
                                    recordDao.remove(selectedRecord);
                                    recordFragment.reloadRecords();
                                }
                                if (currentPage==1){
                                }
                                if(currentPage==0){
                                }
                            }
                        }).build();
        confirmDialog.show();
    }

    public void loadLocalMusic(Context context, List<Music> localMusics) {
        // Clearing first makes the method a full reload rather than an append; when the query
        // returns null the list stays empty.
        localMusics.clear();
        //媒体库查询语句
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null,
                MediaStore.Audio.Media.TITLE_KEY);
        // The query asks for all columns of external audio, ordered by TITLE_KEY, so songs arrive
        // sorted by title.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                //是否为音乐
                int isMusic = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC));
                // A row is kept when IS_MUSIC is non-zero, or every row is kept when
                // SystemUtils.isFlyme() returns true.
                if (SystemUtils.isFlyme() || isMusic != 0) {
                    //音乐id
                    long id = cursor.getLong(cursor
                            .getColumnIndex(MediaStore.Audio.Media._ID));
                    //歌名
                    String musicName = cursor.getString((cursor
                            .getColumnIndex(MediaStore.Audio.Media.TITLE)));

                    String artist = cursor.getString((cursor
                            .getColumnIndex(MediaStore.Audio.Media.ARTIST)));
                    // The test is case-insensitive, so an artist of "<Unknown>" becomes
                    // "<unknown>" after toLowerCase and is replaced by the R.string.unknown text,
                    // as is an empty artist.
                    if (TextUtils.isEmpty(artist) || artist.toLowerCase().contains("unknown")) {
                        artist = context.getString(R.string.unknown);
                    }

                    //专辑
                    String album = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Audio.Media.ALBUM));
                    //时长
                    long duration = cursor.getLong(cursor
                            .getColumnIndex(MediaStore.Audio.Media.DURATION));
                    //路径
                    String path = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Audio.Media.DATA));
                    //文件名
                    String fileName = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
                    //文件大小
                    long fileSize = cursor.getLong(cursor
                            .getColumnIndex(MediaStore.Audio.Media.SIZE));

                    Music music = new Music();
                    // The numeric media-store id is stored as a string, so id 42 becomes "42".
                    music.setMusicId(id + "");
                    music.setType(Music.Type.LOCAL);
                    music.setTitle(musicName);
                    music.setArtist(artist);
                    music.setAlbum(album);
                    music.setDuration(duration);
                    music.setPath(path);
                    music.setFileName(fileName);
                    music.setFileSize(fileSize);

                    localMusics.add(music);
                }
            }
            // Closing the cursor here releases it once every row has been read.
            cursor.close();
        }
    }

}
