/*
 * Shows the detail page for one program. The cover from the "imagUrl" extra appears at once. A
 * "program/info" request, carrying the stored user id and the "pgId" extra, then fills in the
 * title, play count, collect star and comment list. The response is kept in radioInfo, and the
 * click handler needs it before it will toggle collection or open PlayActivity. The tag on the
 * collect icon records which icon is showing, so the handler can choose between cancel and create
 * without asking the server again.
 */
package com.zalnolin.yinyuehui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.adapter.CommentListAdapter;
import com.zalnolin.yinyuehui.base.BaseActivity;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.config.ApiUrls;
import com.zalnolin.yinyuehui.config.AppConfig;
import com.zalnolin.yinyuehui.model.BaseResBody;
import com.zalnolin.yinyuehui.model.MusicComment;
import com.zalnolin.yinyuehui.model.RadioInfoResult;
import com.zalnolin.yinyuehui.util.InterfaceUtil;
import com.zalnolin.yinyuehui.util.StringUtil;
import com.zalnolin.yinyuehui.util.ToastUtils;
import com.zalnolin.yinyuehui.util.netreq.NetCallBack;
import com.zalnolin.yinyuehui.util.netreq.NetClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 节目详情界面（extras pgId、imagUrl）
 */
public class RadioInfoActivity extends BaseActivity {
    /**
     * Program id from the intent; it is sent in the info request and the collect calls, and passed
     * to PlayActivity as musicId.
     */
    private String pgId;
    /**
     * Null until the info request succeeds; while it is null, clicks on collect and play do
     * nothing.
     */
    private RadioInfoResult radioInfo;
    /**
     * The adapter is given this same list instance, so the list is cleared and refilled in place
     * rather than replaced.
     */
    private List<MusicComment> comments = new ArrayList<>();
    private CommentListAdapter commentAdapter;
    private ImageView coverImage;
    private ImageView collectImage;

    @Override
    public int getLayoutId() {
        return R.layout.activity_radio_info;
    }

    @Override
    public void initViews() {
        pgId = getIntent().getStringExtra("pgId");
        coverImage = findViewById(R.id.img_song_top);
        collectImage = findViewById(R.id.img_dz);
        String imagUrl = getIntent().getStringExtra("imagUrl");
        // The early load is skipped when the extra is missing or empty; the cover from the
        // response is loaded in either case.
        if (!TextUtils.isEmpty(imagUrl)) {
            Glide.with(MusicApp.getInstance()).load(StringUtil.getPicRealUrl(imagUrl)).into(coverImage);
        }
        collectImage.setOnClickListener(this);
        findViewById(R.id.img_play).setOnClickListener(this);
    }

    @Override
    public void initData() {
        commentAdapter = new CommentListAdapter(this, comments);
        ((ListView) findViewById(R.id.lv_radioinfo)).setAdapter(commentAdapter);
        Map<String, Object> params = new HashMap<>();
        params.put("userId", MusicApp.getPreferences().getString(AppConfig.userIdKey));
        params.put("pgId", pgId);
        new NetClient<RadioInfoResult>(ApiUrls.otherApiUrl).sendReq("program/info", RadioInfoResult.class, params, new NetCallBack<RadioInfoResult>() {
            @Override
            public void onSuccess(RadioInfoResult result, String msg) {
                radioInfo = result;
                // isCollect is a nullable Integer, so null counts as not collected and only the
                // value 1 makes the star active; for example, 0 or null both give icon_star_list.
                boolean collected = result.getIsCollect() != null && result.getIsCollect() == 1;
                collectImage.setImageResource(collected ? R.mipmap.icon_sc_active : R.mipmap.icon_star_list);
                // The tag mirrors the icon so onClick can tell the current state; the Integer
                // resource id stored here is what onClick casts back.
                collectImage.setTag(collected ? R.mipmap.icon_sc_active : R.mipmap.icon_star_list);
                // Loads the cover from the response into the same view, replacing the picture from
                // the extra if both were given.
                Glide.with(MusicApp.getInstance()).load(StringUtil.getPicRealUrl(result.getCoverImg())).into(coverImage);
                setTitleText(result.getRadioName());
                ((TextView) findViewById(R.id.tv_play_num)).setText("播放次数:" + StringUtil.getValue(result.getPlayNum()));
                // Clearing first means a repeated success leaves only one copy of the comments,
                // and a null commentList leaves the list empty.
                comments.clear();
                if (result.getCommentList() != null) {
                    comments.addAll(result.getCommentList());
                }
                // The adapter holds this list object itself, so notifying it is enough to redraw
                // the rows.
                commentAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(BaseResBody response) {
                // Only shows a toast; radioInfo stays null, so the collect and play clicks stay
                // inert.
                ToastUtils.show(StringUtil.getValue(response.getMsg()));
            }
        }, statefulLayout, true);
    }

    @Override
    public void onClick(View v) {
        // Lets BaseActivity handle the title bar's back and right-side clicks first.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_dz:
                if (radioInfo == null) {
                    break;
                }
                // The tag is set only in onSuccess, the same place that sets radioInfo, so this
                // cast runs only after a tag exists. The active icon means collected, so it
                // cancels; any other icon means create. Both calls pass the same type argument, 2.
                if ((Integer) collectImage.getTag() == R.mipmap.icon_sc_active) {
                    InterfaceUtil.collectCancle(statefulLayout, pgId, 2, collectImage, true);
                } else {
                    InterfaceUtil.collectCreate(statefulLayout, pgId, 2, collectImage, true);
                }
                break;
            case R.id.img_play:
                if (radioInfo != null) {
                    // PlayActivity gets the program as a playable item: musicUrl goes through
                    // getVideoRealUrl, the cover URL is passed unchanged, and pgId serves as
                    // musicId. isCollect comes from the loaded response, which this class never
                    // updates after a toggle.
                    Intent intent = new Intent(this, PlayActivity.class);
                    intent.putExtra("name", radioInfo.getRadioName());
                    intent.putExtra("musicUrl", StringUtil.getVideoRealUrl(radioInfo.getRadioUrl()));
                    intent.putExtra("imgUrl", radioInfo.getCoverImg());
                    intent.putExtra("musicId", pgId);
                    intent.putExtra("isCollect", radioInfo.getIsCollect());
                    intent.putExtra("autoPlay", true);
                    intent.putExtra("artist", radioInfo.getCreator());
                    startActivity(intent);
                }
                break;
        }
    }
}
