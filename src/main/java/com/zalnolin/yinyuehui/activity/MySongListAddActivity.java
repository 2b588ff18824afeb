/*
 * Creates a new song sheet from a typed name and an optional cover image. Tapping the cover row
 * opens an action sheet whose two items both start the image picker. onActivityResult passes each
 * chosen path to uploadCover, whose success reply supplies coverUrl and shows the preview. The
 * "完成" title action sends the name, coverUrl and the stored user id to "musicsheet/add" and closes
 * the screen on success, so the calling list reloads when it resumes.
 */
package com.zalnolin.yinyuehui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ui.dialog.ActionSheetDialog;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.config.AppConfig;
import com.zalnolin.yinyuehui.config.ApiUrls;
import com.zalnolin.yinyuehui.base.BaseActivity;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.model.BaseResBody;
import com.zalnolin.yinyuehui.model.MusicSheet;
import com.zalnolin.yinyuehui.util.StringUtil;
import com.zalnolin.yinyuehui.util.ToastUtils;
import com.zalnolin.yinyuehui.util.netreq.NetCallBack;
import com.zalnolin.yinyuehui.util.netreq.NetClient;
import com.yuyh.library.imgsel.ImgSelActivity;
import com.yuyh.library.imgsel.ImageLoader;
import com.yuyh.library.imgsel.ImgSelConfig;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MySongListAddActivity extends BaseActivity {
    private EditText sheetNameEdit;
    /**
     * Request code for the image picker; onActivityResult ignores results with any other code.
     */
    private int requestCode = 888;
    /**
     * Stays null until an upload returns an "imgPath", so a sheet created without a cover sends a
     * null cover.
     */
    private String coverUrl;
    private ImageView coverView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mysong_list_add;
    }

    @Override
    public void afterInit() {
        super.afterInit();
    }

    @Override
    public void initViews() {
        setTitleText("新建歌单");
        titleBar.setTvRight("完成");
        coverView=findViewById(R.id.ivPic);
        // The click goes to this activity's onClick, which switches on the view id.
        findViewById(R.id.tvUserSign).setOnClickListener(this);
    }

    private void setCoverVisible(boolean visible){
        if(coverView!=null){
            if(visible)
            coverView.setVisibility(View.VISIBLE);
            else coverView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onRightAction() {
        super.onRightAction();
        // sheetNameEdit is assigned in initData, so this relies on initData having run before the
        // title action can be tapped.
        createSheet(true,sheetNameEdit.getText().toString());
    }

    @Override
    public void initData() {
        // Looked up here rather than in initViews; onRightAction reads it when the user taps "完成".
        sheetNameEdit = findViewById(R.id.etUserSign);
    }

    /**
     * Used by the picker to draw thumbnails, with Glide loading each path into its ImageView.
     */
    private ImageLoader imageLoader =
            new ImageLoader() {
                @Override
                public void displayImage(Context context, String path, ImageView imageView) {
                    Glide.with(context).load(path).into(imageView);
                }
            };

    // 打开图片选择页，结果在 onActivityResult 中处理
    private void pickCoverImage() {
        // Picks one image at a time, crops it to a 1:1 ratio at 200 by 200 and offers the camera
        // inside the picker.
        ImgSelActivity.startActivity(this, new ImgSelConfig.Builder(this, imageLoader)
                        .multiSelect(false)
                        .rememberSelected(false)
                        .btnBgColor(Color.GRAY)
                        .btnTextColor(Color.BLUE)
                        .statusBarColor(Color.parseColor("#3F51B5"))
                        .backResId(R.mipmap.back)
                        .title("上传歌单封面")
                        .titleColor(Color.WHITE)
                        .titleBgColor(Color.parseColor("#3F51B5"))
                        .cropSize(1, 1, 200, 200)
                        .needCrop(true)
                        .needCamera(true)
                        .maxNum(9)
                        .allImagesText("图片")
                        .build(),
                requestCode);
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvUserSign:
                new ActionSheetDialog(MySongListAddActivity.this)
                        .builder()
                        .setTitle("上传封面")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onItemClick(int which) {
                                        // Both sheet items open the same picker, which offers both
                                        // the camera and the gallery.
                                        pickCoverImage();
                                    }
                                })
                        .addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onItemClick(int which) {
                                        pickCoverImage();
                                    }
                                })
                        .show();
                break;
        }
    }

    private void createSheet(boolean showLoading, final String musicSheetName) {
        Map<String, Object> params = new HashMap<>();
        // The user id comes from stored preferences, not from an Intent, so the sheet is created
        // for the signed-in user.
        params.put("userId", MusicApp.getPreferences().getString(AppConfig.userIdKey));
        params.put("musicSheetName", musicSheetName);
        params.put("cover", coverUrl);
        params.put("musicList", null);

        NetClient<List<MusicSheet>> netClient = new NetClient<>(ApiUrls.userApiUrl);
        netClient.sendReq("musicsheet/add", new TypeToken<List<MusicSheet>>() {
                }.getType(),
                params, new NetCallBack<List<MusicSheet>>() {
                    @Override
                    public void onSuccess(List<MusicSheet> entity, String responseString) {
                        handleResult(entity, responseString);
                    }

                    public void handleResult(List<MusicSheet> entity, String responseString) {
                        statefulLayout.showContent();
                        // On success the raw response string is shown as the toast, and finish
                        // returns to the calling list.
                        ToastUtils.show(StringUtil.getValue(responseString));
                        finish();
                    }

                    @Override
                    public void onFailure(BaseResBody netResult) {
                        statefulLayout.showContent();
                        ToastUtils.show(StringUtil.getValue(netResult.getMsg()));
                    }
                },
                statefulLayout, showLoading);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the cover picker with RESULT_OK are handled; cancelled picks change
        // nothing.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                List<String> paths = data.getStringArrayListExtra("result");
                // Each returned path is uploaded in turn, and each successful reply overwrites
                // coverUrl, so the last one to arrive wins.
                for (String path : paths) {
                    uploadCover(path);
                }
            }
        }
    }

    private void uploadCover(String coverPath) {
        NetClient<HashMap> netClient = new NetClient<>(ApiUrls.otherApiUrl);
        statefulLayout.showLoading("上传中...");
        netClient.upImg(new File(coverPath), HashMap.class, new NetCallBack<HashMap>() {
            @Override
            public void onSuccess(HashMap entity, String responseString) {
                handleUpload(entity, responseString);
            }

            public void handleUpload(HashMap<String, String> result, String responseString) {
                statefulLayout.showContent();
                // When the reply has no "imgPath", coverUrl keeps its earlier value, so a cover
                // from an earlier upload is shown again.
                if(!TextUtils.isEmpty(result.get("imgPath")))
                    coverUrl = result.get("imgPath").toString();
                if (!TextUtils.isEmpty(coverUrl)) {
                    Glide.with(MusicApp.getInstance()).load(coverUrl).into(coverView);
                    setCoverVisible(true);
                }
            }

            @Override
            public void onFailure(BaseResBody netResult) {
                statefulLayout.showContent();
                // A failed upload hides the preview and reports the server message.
                setCoverVisible(false);
                ToastUtils.show(StringUtil.getValue(netResult.getMsg()));
            }
        });
    }

}
