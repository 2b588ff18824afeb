/*
 * Lets the signed-in user view and change their profile: name, sex, avatar, city and signature. It
 * fetches the profile from the user API and fills the views. Each row click opens an editor, and
 * each editor ends in a request whose success callback updates the matching view. Name edits go
 * through UserInfoEditNameActivity and come back in onActivityResult. Avatar edits go from the
 * picker to onActivityResult, then an image upload, then a headImg update. Each update first reads
 * the stored user id and does nothing when it is empty.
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
import android.widget.Toast;

import com.ui.dialog.ActionSheetDialog;
import com.bumptech.glide.Glide;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.base.BaseActivity;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.config.ApiUrls;
import com.zalnolin.yinyuehui.config.AppConfig;
import com.zalnolin.yinyuehui.model.BaseResBody;
import com.zalnolin.yinyuehui.model.User;
import com.zalnolin.yinyuehui.util.RegisterProvienceUtil;
import com.zalnolin.yinyuehui.util.StringUtil;
import com.zalnolin.yinyuehui.util.ToastUtils;
import com.zalnolin.yinyuehui.util.netreq.NetCallBack;
import com.zalnolin.yinyuehui.util.netreq.NetClient;
import com.zalnolin.yinyuehui.widget.CircleImageView;
import com.yuyh.library.imgsel.ImgSelActivity;
import com.yuyh.library.imgsel.ImageLoader;
import com.yuyh.library.imgsel.ImgSelConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UserInfoEditActivity extends BaseActivity {
    /**
     * Request codes that let onActivityResult tell the name editor's result (110) from the image
     * picker's (888), so the two must stay distinct.
     */
    private int nameRequestCode = 110;
    private int imageRequestCode = 888;
    private CircleImageView avatarView;
    /**
     * Server path from the last successful upload. It starts as the empty string. updateHeadImg
     * sends it, and that request's success callback shows it after StringUtil.getPicRealUrl turns
     * it into a loadable URL.
     */
    private String uploadedImgPath = "";

    /**
     * Adapter the image picker calls to render images; it passes the path straight to Glide.
     */
    private ImageLoader imageLoader = new ImageLoader() {
        @Override
        public void displayImage(Context context, String path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);
        }
    };

    /**
     * 打开图片选择器，选择结果在 onActivityResult 中处理
     */
    private void openImagePicker() {
        // Single selection with a 1:1 crop at 200x200 and the camera entry enabled. The chosen
        // path comes back under imageRequestCode.
        ImgSelConfig.Builder build = new ImgSelConfig.Builder(UserInfoEditActivity.this, imageLoader);
        ImgSelActivity.startActivity(UserInfoEditActivity.this,
                build
                        .multiSelect(false)
                        .rememberSelected(false)
                        .btnBgColor(Color.GRAY)
                        .btnTextColor(Color.BLUE)
                        .statusBarColor(Color.parseColor("#3F51B5"))
                        .backResId(R.mipmap.back)
                        .title("修改头像")
                        .titleColor(Color.WHITE)
                        .titleBgColor(Color.parseColor("#3F51B5"))
                        .cropSize(1, 1, 200, 200)
                        .needCrop(true)
                        .needCamera(true)
                        .maxNum(9)
                        .allImagesText("图片")
                        .build(),
                imageRequestCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_edit;
    }

    @Override
    public void initViews() {
        setTitleText("用户信息");
        avatarView = findViewById(R.id.civUserImg);
    }

    @Override
    public void initData() {
        // Loads the area table that showCityPicker uses to map a chosen city name back to its id;
        // each entry is split on a comma.
        cityInfos = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.city_info)));
    }

    @Override
    public void initTitleBarListener() {
        super.initTitleBarListener();

        // Every row routes to onClick in this class, which dispatches on the view id.
        findViewById(R.id.rlUserName).setOnClickListener(this);
        findViewById(R.id.rlUserSex).setOnClickListener(this);
        findViewById(R.id.rlUserHeadIcon).setOnClickListener(this);
        findViewById(R.id.rlUserCity).setOnClickListener(this);
        findViewById(R.id.tvSubmit).setOnClickListener(this);
    }

    @Override
    public void afterInit() {
        super.afterInit();

        loadUserInfo(); // 加载用户信息数据
    }

    /**
     * 获取用户信息
     */
    private void loadUserInfo() {
        // With no stored user id there is nothing to fetch, so the views keep whatever the layout
        // shows.
        if (TextUtils.isEmpty(MusicApp.getPreferences().getString(AppConfig.userIdKey))) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("userId", MusicApp.getPreferences().getString(AppConfig.userIdKey));

        final NetClient netClient = new NetClient(ApiUrls.userApiUrl);
        netClient.sendReq("my", User.class, params, new NetCallBack<User>() {
            @Override
            public void onSuccess(User user, String rtnMsg) {
                // Content is shown before the null check, so a null user still clears the loading
                // state but leaves the views unfilled.
                statefulLayout.showContent();

                if (user != null) {
                    showUserInfo(user);
                }
            }

            @Override
            public void onFailure(BaseResBody baseResBody) {
                statefulLayout.showContent();
                ToastUtils.show(StringUtil.getValue(baseResBody.getMsg()));
            }
        }, statefulLayout, false);
    }

    /**
     * 显示用户的基本信息
     */
    private void showUserInfo(User user) {
        final TextView tvUserName = findViewById(R.id.tvUserName);
        tvUserName.setText(StringUtil.getValue(user.getUserName()));

        TextView tvUserCity = findViewById(R.id.tvUserCity);
        tvUserCity.setText(StringUtil.getValue(user.getCityName()));

        TextView tvUserSex = findViewById(R.id.tvUserSex);
        tvUserSex.setText(StringUtil.getValue(user.getSexDesc()));

        // An empty head image leaves avatarView as the layout set it instead of loading an empty
        // path.
        if (!TextUtils.isEmpty(user.getHeadImg())) {
            Glide.with(MusicApp.getInstance()).load(StringUtil.getValue(user.getHeadImg())).placeholder(R.mipmap.logo).into(avatarView);
        }

        final EditText etDesc = findViewById(R.id.etUserSign);
        etDesc.setText(StringUtil.getValue(user.getRemark()));
        // Places the cursor after the loaded signature, e.g. at position 5 for a 5-character
        // remark.
        etDesc.setSelection(etDesc.getText().toString().length());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            // Submit sends only the signature; name, sex, avatar and city are saved as soon as
            // each is picked.
            case R.id.tvSubmit:
                EditText etSign = findViewById(R.id.etUserSign);
                updateDesc(etSign.getText().toString());
                break;
            case R.id.rlUserName:
                Intent intent = new Intent(UserInfoEditActivity.this, UserInfoEditNameActivity.class);
                TextView tvUserName = findViewById(R.id.tvUserName);
                // The displayed name is passed so the editor opens prefilled; the edited name
                // comes back under the same "name" key.
                intent.putExtra("name", tvUserName.getText().toString());
                startActivityForResult(intent, nameRequestCode);
                break;
            case R.id.rlUserHeadIcon:
                showAvatarChooser();
                break;
            case R.id.rlUserSex:
                showSexChooser();
                break;
            case R.id.rlUserCity:
                // Province and city lists are rebuilt on every tap, before the picker is created,
                // because showCityPicker reads both fields.
                statefulLayout.showLoading("请稍等");
                provinces = RegisterProvienceUtil.getAllProvicece();
                cityLists = RegisterProvienceUtil.getAllCityInfo();
                statefulLayout.showContent();

                showCityPicker();
                break;
            default:
                break;
        }
    }

    /**
     * provinces and cityLists are parallel: cityLists.get(i) holds the cities of provinces.get(i),
     * which is how the picker's two wheel indexes resolve to a city name.
     */
    private ArrayList<String> provinces = new ArrayList<String>();
    private ArrayList<ArrayList<String>> cityLists = new ArrayList<ArrayList<String>>();
    private ArrayList<String> cityInfos = new ArrayList<String>();

    private void showCityPicker() {
        com.bigkoo.pickerview.OptionsPickerView pickerView = new com.bigkoo.pickerview.OptionsPickerView.Builder(this, new com.bigkoo.pickerview.OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 picks the province and options2 the city within it. For example,
                // options1 = 2 and options2 = 0 give the first city of the third province.
                // options3 is unused because only two levels are set.
                String cityName = cityLists.get(options1).get(options2);
                Toast.makeText(UserInfoEditActivity.this, cityName, Toast.LENGTH_SHORT).show();

                // 每项格式为 "区域ID,城市名"
                String areaId = "";
                // Linear scan with no break, so when several entries share the name, the last
                // one's id wins. With no match, areaId stays empty and is still sent. For example,
                // an entry "101,X" splits to ["101", "X"] and yields areaId "101" when X was
                // chosen.
                for (Iterator<String> iterator = cityInfos.iterator(); iterator.hasNext();) {
                    String item = iterator.next();
                    String areaInfo[] = item.split(",");
                    if (areaInfo[1].equals(cityName)) {
                        areaId = areaInfo[0];
                    }
                }

                updateArea(areaId, cityName); // 更新所在的行政区域
            }
        }).setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .setOutSideCancelable(false)
                .build();

        // Two-level picker: the second wheel shows the cityLists entry for the province chosen on
        // the first.
        pickerView.setPicker(provinces, cityLists);
        pickerView.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both branches require RESULT_OK, so a cancelled editor or picker leaves the screen
        // unchanged.
        if (nameRequestCode == requestCode && resultCode == RESULT_OK) {
            if (data != null) { // 修改昵称成功后的回调
                String name = data.getStringExtra("name");

                // An empty returned name is ignored and the old text stays.
                if (!TextUtils.isEmpty(name)) {
                    final TextView tvName = findViewById(R.id.tvUserName);
                    tvName.setText(StringUtil.getValue(name));
                }
            }
        }

        if (requestCode == imageRequestCode && resultCode == RESULT_OK) {
            if (data != null) { // 选择头像后的回调
                // The picker returns paths under "result", and each path is uploaded in turn. With
                // single selection set, that is one upload.
                ArrayList<String> images = data.getStringArrayListExtra("result");
                Iterator<String> iterator = images.iterator();
                while (iterator.hasNext()) {
                    uploadImage(iterator.next());
                }
            }
        }
    }

    /**
     * 上传用户的头像信息
     */
    private void uploadImage(String url) {
        // Uploads use a different base URL than the profile updates, and the response is read as a
        // map keyed by field name.
        final NetClient netClient = new NetClient(ApiUrls.otherApiUrl);

        statefulLayout.showLoading("上传中...");
        netClient.upImg(new File(url), HashMap.class, new NetCallBack<HashMap<String, String>>() {
            @Override
            public void onSuccess(HashMap<String, String> resBody, String rtnMsg) {
                statefulLayout.showContent();

                // Only a non-empty imgPath replaces the stored path. Otherwise updateHeadImg still
                // runs and sends the previous value, which is "" before any successful upload.
                if (!TextUtils.isEmpty(resBody.get("imgPath"))) {
                    uploadedImgPath = resBody.get("imgPath").toString();
                }

                updateHeadImg(); // 更新用户的头像信息
            }

            @Override
            public void onFailure(BaseResBody baseResBody) {
                statefulLayout.showContent();
                ToastUtils.show(StringUtil.getValue(baseResBody.getMsg()));
            }
        });
    }

    /**
     * 显示头像选择器，拍照或者从相册选择都打开图片选择器
     */
    private void showAvatarChooser() {
        // Both items open the same picker; the camera is reached from inside it because needCamera
        // is set.
        new ActionSheetDialog(UserInfoEditActivity.this)
                .builder()
                .setTitle("修改头像")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        openImagePicker();
                    }
                })
                .addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        openImagePicker();
                    }
                })
                .show();
    }

    /**
     * 显示性别选择器
     */
    private void showSexChooser() {
        new ActionSheetDialog(UserInfoEditActivity.this)
                .builder()
                .setTitle("修改性别")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .addSheetItem("男", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Sex is sent as 1 for 男 and 0 for 女, and onSuccess maps it back the same
                        // way.
                        updateSex(1); // 更新用户的性别
                    }
                })
                .addSheetItem("女", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        updateSex(0); // 更新用户的性别
                    }
                })
                .show();
    }

    /**
     * 更新用户的性别信息
     */
    private void updateSex(final int sex) {
        if (TextUtils.isEmpty(MusicApp.getPreferences().getString(AppConfig.userIdKey))) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("userId", MusicApp.getPreferences().getString(AppConfig.userIdKey));
        params.put("sex", sex);

        final NetClient netClient = new NetClient(ApiUrls.userApiUrl);
        statefulLayout.showLoading();
        // The label changes only after the server accepts, so a failed request leaves the old
        // value shown.
        netClient.sendReq("sex/update", Void.class, params, new NetCallBack<Void>() {
            @Override
            public void onSuccess(Void result, String rtnMsg) {
                statefulLayout.showContent();
                if (sex == 1) {
                    ((TextView) findViewById(R.id.tvUserSex)).setText("男");
                } else {
                    ((TextView) findViewById(R.id.tvUserSex)).setText("女");
                }
            }

            @Override
            public void onFailure(BaseResBody baseResBody) {
                statefulLayout.showContent();

                ToastUtils.show(StringUtil.getValue(baseResBody.getMsg()));
            }
        }, statefulLayout, false);
    }

    /**
     * 更新用户的描述信息
     */
    private void updateDesc(final String desc) {
        if (TextUtils.isEmpty(MusicApp.getPreferences().getString(AppConfig.userIdKey))) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("userId", MusicApp.getPreferences().getString(AppConfig.userIdKey));
        params.put("userDesc", desc);

        final NetClient netClient = new NetClient(ApiUrls.userApiUrl);
        statefulLayout.showLoading();
        netClient.sendReq("desc/update", Void.class, params, new NetCallBack<Void>() {
            @Override
            public void onSuccess(Void result, String rtnMsg) {
                statefulLayout.showContent();

                // Success closes the activity without setting a result, so saving the signature is
                // the screen's last action.
                finish();
            }

            @Override
            public void onFailure(BaseResBody baseResBody) {
                statefulLayout.showContent();

                ToastUtils.show(StringUtil.getValue(baseResBody.getMsg()));
            }
        }, statefulLayout, false);
    }

    /**
     * 更新住所在的行政区域
     */
    private void updateArea(final String areaId, final String areaName) {
        if (TextUtils.isEmpty(MusicApp.getPreferences().getString(AppConfig.userIdKey))) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("userId", MusicApp.getPreferences().getString(AppConfig.userIdKey));
        // Only the id is sent; areaName is captured just to update the label on success.
        params.put("areaId", areaId);

        final NetClient netClient = new NetClient(ApiUrls.userApiUrl);
        statefulLayout.showLoading();
        netClient.sendReq("area/update", Void.class, params, new NetCallBack<Void>() {
            @Override
            public void onSuccess(Void result, String rtnMsg) {
                statefulLayout.showContent();
                TextView tvUserCity = findViewById(R.id.tvUserCity);
                tvUserCity.setText(StringUtil.getValue(areaName));
            }

            @Override
            public void onFailure(BaseResBody baseResBody) {
                statefulLayout.showContent();
                ToastUtils.show(StringUtil.getValue(baseResBody.getMsg()));
            }
        }, statefulLayout, false);
    }

    /**
     * 更新用户的头像信息
     */
    private void updateHeadImg() {
        if (TextUtils.isEmpty(MusicApp.getPreferences().getString(AppConfig.userIdKey))) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("userId", MusicApp.getPreferences().getString(AppConfig.userIdKey));
        // Sends the field's value at call time, so this must run after uploadImage's callback has
        // stored the new path.
        params.put("headImg", uploadedImgPath);

        final NetClient netClient = new NetClient(ApiUrls.userApiUrl);
        statefulLayout.showLoading();
        netClient.sendReq("img/update", Void.class, params, new NetCallBack<Void>() {
            @Override
            public void onSuccess(Void result, String rtnMsg) {
                statefulLayout.showContent();
                // Loads through getPicRealUrl, whereas showUserInfo loads the server's headImg as
                // is.
                Glide.with(MusicApp.getInstance())
                        .load(StringUtil.getPicRealUrl(uploadedImgPath))
                        .placeholder(R.mipmap.logo)
                        .into(avatarView);
            }

            @Override
            public void onFailure(BaseResBody baseResBody) {
                statefulLayout.showContent();

                ToastUtils.show(StringUtil.getValue(baseResBody.getMsg()));
            }
        }, statefulLayout, false);
    }
}
