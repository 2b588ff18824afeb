/*
 * Composes and publishes a new dynamic post made of text plus up to nine images. Images are chosen
 * in the ImgSelActivity picker, which returns to onActivityResult under requestCode. Each returned
 * file is then uploaded on its own, and the server path from each successful upload is appended to
 * imgPaths and shown in the grid. The title bar's right action sends the text and imgPaths to
 * "dynamic/add". On success an event is posted through EventBusFatory and the screen closes.
 */
package com.zalnolin.yinyuehui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.base.BaseActivity;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.config.ApiUrls;
import com.zalnolin.yinyuehui.config.AppConfig;
import com.zalnolin.yinyuehui.model.BaseResBody;
import com.zalnolin.yinyuehui.model.ImageBean;
import com.zalnolin.yinyuehui.util.EventBusFatory;
import com.zalnolin.yinyuehui.util.StringUtil;
import com.zalnolin.yinyuehui.util.ToastUtils;
import com.zalnolin.yinyuehui.util.netreq.NetCallBack;
import com.zalnolin.yinyuehui.util.netreq.NetClient;
import com.zalnolin.yinyuehui.widget.MusicNinePublicGridLayout;
import com.yuyh.library.imgsel.ImgSelActivity;
import com.yuyh.library.imgsel.ImageLoader;
import com.yuyh.library.imgsel.ImgSelConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DongtaiPublicActivity extends BaseActivity {

    //发布的内容
    private EditText contentEdit;
    //九宫格图片的选择和展示
    private MusicNinePublicGridLayout imageGrid;

    /**
     * Tags the picker launch so onActivityResult can tell its result apart from other results.
     */
    private int requestCode=888;
    //转换图片加载的方式
    private ImageLoader imageLoader = new ImageLoader() {
        @Override
        public void displayImage(Context context, String path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);
        }
    };
    //准备发布的图片
    private List<String> imgPaths = new ArrayList<>();
    private List<String> imgUrls = new ArrayList<>();
    private List<ImageBean> imageBeans=new ArrayList<>();


    @Override
    public int getLayoutId() {
        return R.layout.activity_comment_add;
    }

    @Override
    public void initViews() {
        setTitleText("新建动态");
        titleBar.setTvRight("发布");

        contentEdit = findViewById(R.id.et_add_content);
        imageGrid = findViewById(R.id.layout_nine_grid_pic);

    }

    @Override
    public void initData() {

    }

    @Override
    public void initTitleBarListener() {
        super.initTitleBarListener();
        //选择照片
        findViewById(R.id.img_add_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImages();
            }
        });
    }

    //打开图片选择页面
    private void pickImages() {
        // Multi-select with the camera option, capped at 9 images, each cropped square (1:1, at
        // 200 by 200).
        ImgSelConfig config = new ImgSelConfig.Builder(this, imageLoader)
                .multiSelect(true)
                .rememberSelected(false)
                .btnBgColor(Color.GRAY)
                .btnTextColor(Color.BLUE)
                .statusBarColor(Color.parseColor("#3F51B5"))
                .backResId(R.mipmap.back)
                .title("图片")
                .titleColor(Color.WHITE)
                .titleBgColor(Color.parseColor("#3F51B5"))
                .cropSize(1, 1, 200, 200)
                .needCrop(true)
                .needCamera(true)
                .maxNum(9)
                .allImagesText("图片")
                .build();
        ImgSelActivity.startActivity(this, config, requestCode);
    }

    @Override
    protected void onRightAction() {
        super.onRightAction();
        //发布
        publish(contentEdit.getText().toString());
    }

    //发布动态
    private void publish(String content){
        // Publishing needs text or at least one uploaded image. For example, empty text with two
        // images uploaded still posts, while empty text and no images only shows a toast.
        if(!TextUtils.isEmpty(content)||imgPaths.size()!=0) {
            Map<String, Object> parms = new HashMap<>();
            parms.put("userId", MusicApp.getPreferences().getString(AppConfig.userIdKey));
            parms.put("content", content);
            // These are the server values from the uploads, not the local file paths the picker
            // returned.
            parms.put("imgList", imgPaths);
            new NetClient( ApiUrls.findApiUrl).sendReq("dynamic/add", Void.class, parms, new NetCallBack() {
                @Override
                public void onSuccess(Object o, String msg) {
                    onPublished((Void)o, msg);
                }

                public void onPublished(Void v, String msg){
                    statefulLayout.showContent();
                    // No activity result is set; this event is the only signal of the new post
                    // that this screen sends before it closes.
                    EventBusFatory.sendDontai();
                    finish();
                }

                @Override
                public void onFailure(BaseResBody body) {
                    statefulLayout.showContent();
                    ToastUtils.show(StringUtil.getValue(body.getMsg()));
                }
            }, statefulLayout, true);
        }else{
            ToastUtils.show("请选择照片或者填写文字！");
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts only this picker's result, a confirmed selection and a non-null intent. Any
        // other outcome leaves imgPaths unchanged.
        if (requestCode == this.requestCode && resultCode == RESULT_OK && data != null) {
            // The picker returns the chosen local file paths under "result".
            List<String> imgList = data.getStringArrayListExtra("result");
            if (imgList==null||imgList.size()==0) return;
            // Each file is uploaded separately, and each upload's callback redraws the grid with
            // the images uploaded so far.
            for (int i = 0; i <imgList.size(); i++) {
                uploadImage(imgList.get(i));
            }
        }
    }

    //图片上传
    private void uploadImage(String sourcePath){
        // Uploads go to otherApiUrl, while the post itself goes to findApiUrl.
        NetClient netClient = new NetClient( ApiUrls.otherApiUrl);
        // Every upload shows the loading state and every callback clears it, so with several
        // uploads running, the first reply hides it while others may still be pending.
        statefulLayout.showLoading("上传中...");
        netClient.upImg(new File(sourcePath), HashMap.class, new NetCallBack() {
            @Override
            public void onSuccess(Object o, String msg) {
                onImageUploaded((HashMap<String, String>)o, msg);
            }

            public void onImageUploaded(HashMap<String, String> hashMap, String msg){
                statefulLayout.showContent();
                // A reply without "imgPath" adds nothing, but the grid is still redrawn with the
                // paths gathered so far.
                if(!TextUtils.isEmpty(hashMap.get("imgPath"))) {
                    imgPaths.add(hashMap.get("imgPath").toString());
                    imgUrls.add(StringUtil.getPicRealUrl(hashMap.get("imgPath").toString()));
                    imageBeans.add(new ImageBean(hashMap.get("imgPath").toString()));
                }
                imageGrid.setIsShowAll(true);
                imageGrid.setSpacing(5);
                imageGrid.setUrlList(imgPaths);
                imageGrid.refresh();
            }

            @Override
            public void onFailure(BaseResBody body) {
                // A failed upload only shows the message; that image is left out and has to be
                // picked again.
                statefulLayout.showContent();
                ToastUtils.show(StringUtil.getValue(body.getMsg()));
            }
        });
    }
}
