/*
 * Collects a name, description, style, original-or-cover type and a cover image for the audio file
 * whose path arrives in the "filePath" intent extra, then publishes it in two steps. Tapping
 * submit checks name, style and type, then uploads the audio file. Only a success reply carrying a
 * non-empty musicPath leads to the add-work request, which sends that server path, the local
 * file's size text and whatever cover path the image upload stored earlier. Style options are
 * fetched from the server on each tap of the style row. A successful add posts an event through
 * EventBusFatory and closes the screen.
 */
package com.zalnolin.yinyuehui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ui.dialog.ActionSheetDialog;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.gturedi.views.StatefulLayout;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.base.BaseActivity;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.config.ApiUrls;
import com.zalnolin.yinyuehui.config.AppConfig;
import com.zalnolin.yinyuehui.model.BaseResBody;
import com.zalnolin.yinyuehui.model.StyleModel;
import com.zalnolin.yinyuehui.util.EventBusFatory;
import com.zalnolin.yinyuehui.util.FileSizeUtil;
import com.zalnolin.yinyuehui.util.StringUtil;
import com.zalnolin.yinyuehui.util.ToastUtils;
import com.zalnolin.yinyuehui.util.netreq.NetCallBack;
import com.zalnolin.yinyuehui.util.netreq.NetClient;
import com.zalnolin.yinyuehui.util.netreq.ProgressRequestListener;
import com.zalnolin.yinyuehui.widget.StyleDialog;
import com.yuyh.library.imgsel.ImageLoader;
import com.yuyh.library.imgsel.ImgSelActivity;
import com.yuyh.library.imgsel.ImgSelConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyProductAddActivity extends BaseActivity implements ProgressRequestListener {


    /**
     * 音乐文件路径地址
     */
    private String musicFilePath;

    /**
     * 上传音乐接口返回的音乐文件路径地址
     */
    private String uploadedMusicPath;

    /**
     * 上传图片接口返回的封面图片路径
     */
    private String coverImgPath;

    /**
     * 封面
     */
    private ImageView coverView;

    /**
     * 作品名称
     */
    private EditText productNameEdit;

    /**
     * 作品简介
     */
    private EditText musicInfoEdit;

    /**
     * 提交按钮
     */
    private TextView submitButton;

    /**
     * onActivityResult matches this code to recognise the image picker's reply.
     */
    private int requestCode = 888;

    /**
     * productName and musicDesc are read from the edit fields when submit is tapped and held until
     * the audio upload replies, when they are passed to submitProduct.
     */
    private String productName;
    /**
     * 作品简介
     */
    private String musicDesc;

    /**
     * 风格标签编号
     */
    private String styleId;

    private StyleModel styleModel;

    /**
     * Set to "1" for original or "2" for cover by the type sheet; while empty, submitting is
     * refused.
     */
    private String musicType;

    /**
     * 图片加载接口
     */
    private ImageLoader imageLoader = new ImageLoader() {
        @Override
        public void displayImage(Context context, String path, ImageView imageView) {
            // The picker draws its thumbnails through Glide with this loader.
            Glide.with(context).load(path).into(imageView);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_myproduct_add;
    }

    @Override
    public void afterInit() {
        super.afterInit();

    }

    @Override
    public void initViews() {
        setTitleText("上传作品");

        // Local path of the audio file; uploadMusicFile uploads it and submitProduct receives its
        // size text.
        musicFilePath = getIntent().getStringExtra("filePath");
        // These rows and the submit button all route to onClick, which dispatches on the view id.
        findViewById(R.id.layout_fm).setOnClickListener(this);
        findViewById(R.id.layout_flbh).setOnClickListener(this);
        findViewById(R.id.layout_music_type).setOnClickListener(this);
        productNameEdit = findViewById(R.id.etUserSign);
        musicInfoEdit = findViewById(R.id.etmusicinfo);
        submitButton = findViewById(R.id.tvLogin);
        submitButton.setOnClickListener(this);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden cover takes no layout space; nothing happens while
     * coverView is null.
     */
    private void setCoverVisible(boolean visible) {
        if (null != coverView) {
            if (visible) {
                coverView.setVisibility(View.VISIBLE);
            } else {
                coverView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onRightAction() {
        super.onRightAction();
    }

    @Override
    public void initData() {
        productNameEdit = findViewById(R.id.etUserSign);

    }

    /**
     * 选择封面
     */
    private void chooseCoverImage() {
        // Single-image picker with camera and a 1:1 crop at 200 by 200; the chosen path returns
        // through onActivityResult under requestCode.
        ImgSelConfig.Builder builder = new ImgSelConfig.Builder(MyProductAddActivity.this, imageLoader)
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
                .allImagesText("图片");
        ImgSelActivity.startActivity(this, builder.build(), requestCode);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvLogin:
                // Fields are read at tap time, so edits made while the upload runs are not picked
                // up.
                productName = productNameEdit.getText().toString();
                musicDesc = musicInfoEdit.getText().toString();
                // Checks run in the order name, style, type and stop at the first missing one; the
                // description and cover are not required.
                if (TextUtils.isEmpty(productName)) {
                    ToastUtils.show("请填写作品名称");
                    return;
                }
                if (TextUtils.isEmpty(styleId)) {
                    ToastUtils.show("请选择音乐分类编号");
                    return;
                }
                if (TextUtils.isEmpty(musicType)) {
                    ToastUtils.show("请选择音乐类型");
                    return;
                }

                // Only the audio upload starts here; its success callback sends the add-work
                // request.
                uploadMusicFile(statefulLayout, true);
                break;
            case R.id.layout_fm:
                // Both sheet items call chooseCoverImage; the picker itself offers the camera.
                new ActionSheetDialog(this)
                        .builder()
                        .setTitle("上传封面").setCancelable(false).setCanceledOnTouchOutside(false)
                        .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                chooseCoverImage();
                            }
                        })
                        .addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                chooseCoverImage();
                            }
                        }).show();

                break;
            case R.id.layout_flbh:
                // Styles are fetched on every tap, and the dialog opens only after they arrive.
                loadStyles(true);
                break;
            case R.id.layout_music_type:
                new ActionSheetDialog(this)
                        .builder()
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .addSheetItem("原创", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                // "1" is what submitProduct sends as musicType, and the row label
                                // shows the matching name.
                                musicType = "1";
                                TextView titleView = findViewById(R.id.tvmusictype);
                                titleView.setText("原创");
                            }
                        })
                        .addSheetItem("翻唱", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                musicType = "2";
                                TextView titleView = findViewById(R.id.tvmusictype);
                                titleView.setText("翻唱");
                            }
                        }).show();
                break;
        }
    }


    /**
     * upMusic receives this activity as its progress listener; progress is not shown on screen.
     */
    @Override
    public void onRequestProgress(long bytesWritten, long contentLength, boolean done) {

    }

    /**
     * 提交作品
     */
    private void submitProduct(boolean showLoading, String musicName, String musicDesc, String typeId,
                               String musicPath, String musicSize, String musicType) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", MusicApp.getPreferences().getString(AppConfig.userIdKey));
        params.put("musicName", musicName);
        params.put("musicDesc", musicDesc);
        // typeId carries styleId, the id picked in the style dialog.
        params.put("typeId", typeId);
        params.put("musicPath", musicPath);
        // musicSize is text made by FileSizeUtil from the local file, not a byte count.
        params.put("musicSize", musicSize);
        params.put("musicType", musicType);
        // coverImgPath is still null if no cover was uploaded or the image reply had no imgPath.
        params.put("coverImg", coverImgPath);
        NetClient<Void> req = new NetClient<>(ApiUrls.otherApiUrl);
        // The Void type means the reply body is ignored; only success or failure matters.
        req.sendReq("user/music/add", new TypeToken<Void>() {
        }.getType(), params, new NetCallBack<Void>() {

            @Override
            public void onSuccess(Void result, String message) {
                statefulLayout.showContent();
                ToastUtils.show(StringUtil.getValue(message));
                // The event goes out before finish, while this activity still exists.
                EventBusFatory.qryProduct();
                finish();
            }

            @Override
            public void onFailure(BaseResBody response) {
                statefulLayout.showContent();
                ToastUtils.show(StringUtil.getValue(response.getMsg()));
            }
        }, statefulLayout, showLoading);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's reply with RESULT_OK and data is handled; a cancelled pick changes
        // nothing.
        if (requestCode == this.requestCode && resultCode == RESULT_OK && data != null) {
            ArrayList<String> pathList = data.getStringArrayListExtra("result");
            // Each returned path is uploaded separately; with several, the last success to arrive
            // decides coverImgPath.
            for (String path : pathList) {
                uploadImage(path);
            }
        }
    }

    private void uploadImage(String imagePath) {
        NetClient req = new NetClient<>(ApiUrls.otherApiUrl);
        // upImg takes no layout argument, so the loading state is shown here directly.
        statefulLayout.showLoading("上传中...");
        req.upImg(new File(imagePath), HashMap.class, new NetCallBack<HashMap<String, String>>() {

            @Override
            public void onSuccess(HashMap<String, String> result, String message) {
                statefulLayout.showContent();
                // When the reply lacks imgPath the earlier coverImgPath stays, though the success
                // toast still appears.
                if (!TextUtils.isEmpty(result.get("imgPath"))) {
                    coverImgPath = result.get("imgPath").toString();
                }
                ToastUtils.show("上传成功");
            }

            @Override
            public void onFailure(BaseResBody response) {
                statefulLayout.showContent();
                ToastUtils.show(StringUtil.getValue(response.getMsg()));
            }
        });
    }

    /**
     * 风格标签
     */
    private void loadStyles(boolean showLoading) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", MusicApp.getPreferences().getString(AppConfig.userIdKey));
        // Styles come from the homeApiUrl base, unlike the other requests here, which use
        // otherApiUrl.
        NetClient<List<StyleModel>> req = new NetClient<>(ApiUrls.homeApiUrl);
        req.sendReq("musicStyle", new TypeToken<List<StyleModel>>() {
        }.getType(), params, new NetCallBack<List<StyleModel>>() {

            @Override
            public void onSuccess(List<StyleModel> result, String message) {
                statefulLayout.showContent();
                StyleDialog styleDialog = new StyleDialog(MyProductAddActivity.this, result, statefulLayout);
                styleDialog.setListener(new StyleDialog.OnStyleSelectListener() {
                    @Override
                    public void onStyleSelected(StyleModel styleModel) {
                        // Both the model and its id are kept; styleId is what passes the submit
                        // check and is sent as typeId.
                        MyProductAddActivity.this.styleModel = styleModel;
                        MyProductAddActivity.this.styleId = styleModel.getStyleId();
                        TextView titleView = findViewById(R.id.tvtype);
                        titleView.setText(StringUtil.getValue(MyProductAddActivity.this.styleModel.getStyleName()));
                    }
                });
                styleDialog.show();

            }

            @Override
            public void onFailure(BaseResBody response) {
                statefulLayout.showContent();
                ToastUtils.show(StringUtil.getValue(response.getMsg()));
            }
        }, statefulLayout, showLoading);
    }

    /**
     * 上传音乐
     */
    private void uploadMusicFile(final StatefulLayout loadingLayout, boolean showLoading) {
        NetClient req = new NetClient<>(ApiUrls.otherApiUrl);
        if (showLoading) {
            // The loading state appears only when asked, since upMusic takes no layout argument.
            loadingLayout.showLoading("上传中...");
        }
        // this is passed as the ProgressRequestListener for the upload.
        req.upMusic(new File(musicFilePath), HashMap.class, new NetCallBack<HashMap<String, String>>() {

            @Override
            public void onSuccess(HashMap<String, String> result, String message) {
                // The upload's loading state ends here; submitProduct then shows its own with
                // showLoading true.
                loadingLayout.showContent();
                ToastUtils.show("上传成功");
                // Without a musicPath the success toast still shows but no work is added.
                if (!TextUtils.isEmpty(result.get("musicPath"))) {
                    // The server path is kept in uploadedMusicPath and sent together with the
                    // values captured when submit was tapped.
                    uploadedMusicPath = result.get("musicPath").toString();
                    // 提交作品
                    submitProduct(true, productName, musicDesc, styleId, uploadedMusicPath,
                            FileSizeUtil.getAutoFileOrFilesSize(musicFilePath), musicType);
                }
            }

            @Override
            public void onFailure(BaseResBody response) {
                loadingLayout.showContent();
                ToastUtils.show(StringUtil.getValue(response.getMsg()));
            }
        }, this);
    }
}
