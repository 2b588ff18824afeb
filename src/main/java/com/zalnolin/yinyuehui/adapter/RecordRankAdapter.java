/*
 * Renders a ranked list of RecordModel rows and wires the per-row actions. Each row shows a
 * numbered title, the creator and the cover. An action strip opens from menuIv, and only one row's
 * strip is open at a time. The strip offers collect or uncollect, add-to-sheet, and share; tapping
 * the row opens a detail screen chosen by type. The records list is the same list passed to the
 * base adapter, so toggling flags on it and calling notifyDataSetChanged re-runs convert for every
 * visible row. setStateLayout must be called before the collect and add-to-sheet actions are used,
 * because those paths call stateLayout directly.
 */
package com.zalnolin.yinyuehui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.gturedi.views.StatefulLayout;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.activity.MusicInfoActivity;
import com.zalnolin.yinyuehui.activity.RadioInfoActivity;
import com.zalnolin.yinyuehui.activity.VideoInfoActivity;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.config.ApiUrls;
import com.zalnolin.yinyuehui.config.AppConfig;
import com.zalnolin.yinyuehui.model.BaseResBody;
import com.zalnolin.yinyuehui.model.MusicSheet;
import com.zalnolin.yinyuehui.model.RecordModel;
import com.zalnolin.yinyuehui.util.InterfaceUtil;
import com.zalnolin.yinyuehui.util.StringUtil;
import com.zalnolin.yinyuehui.util.ToastUtils;
import com.zalnolin.yinyuehui.util.netreq.NetCallBack;
import com.zalnolin.yinyuehui.util.netreq.NetClient;
import com.zalnolin.yinyuehui.widget.CircleImageView;
import com.zalnolin.yinyuehui.widget.MusicSheetSelectDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 音乐排行
 */
public class RecordRankAdapter extends com.zhy.adapter.abslistview.CommonAdapter<RecordModel> {
    /**
     * Handed to InterfaceUtil and NetClient, and switched back to content in the sheet picker
     * callbacks.
     */
    protected StatefulLayout stateLayout;

    public StatefulLayout getStateLayout() {
        return stateLayout;
    }

    public void setStateLayout(StatefulLayout stateLayout) {
        this.stateLayout = stateLayout;
    }

    /**
     * Used both to start activities and, cast to Activity, to build ShareAction. Sharing therefore
     * needs the adapter to be created with an Activity context, or the cast throws
     * ClassCastException.
     */
    private Context context;
    /**
     * The same reference given to super, so iterating it walks exactly the rows being displayed.
     */
    private List<RecordModel> records;

    public RecordRankAdapter(Context activity, List<RecordModel> items) {
        super(activity, R.layout.item_rank_list, items);
        this.context = activity;
        this.records = items;
    }

    @Override
    protected void convert(com.zhy.adapter.abslistview.ViewHolder viewHolder, final RecordModel item, int position) {
        // The position is zero-based, so the rank is position + 1; position 2 shows "3.<name>".
        viewHolder.setText(R.id.titleTv, (position + 1) + "." + StringUtil.getValue(item.getrName()));
        // Both branches set visibility because a recycled row view keeps the state of the row it
        // showed before.
        if (item.isClick()) {
            viewHolder.setVisible(R.id.layout_clicked_info, true);
        } else {
            viewHolder.setVisible(R.id.layout_clicked_info, false);
        }
        viewHolder.setText(R.id.titleTvUser, StringUtil.getValue(item.getCreator()));
        // An isCollect of 1 means collected. The 1/0 tag records that state on the view for the
        // click handler below. setBounds is required because setCompoundDrawables draws nothing
        // for a drawable without bounds.
        if (item.getIsCollect() == 1) {
            viewHolder.setText(R.id.tv_sc, "取消收藏");
            viewHolder.getView(R.id.tv_sc).setTag(1);
            Drawable drawable = MusicApp.getInstance().getResources().getDrawable(R.mipmap.icon_sc_active);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            ((TextView) viewHolder.getView(R.id.tv_sc)).setCompoundDrawables(null, drawable, null, null);
        } else {
            viewHolder.setText(R.id.tv_sc, "收藏");
            viewHolder.getView(R.id.tv_sc).setTag(0);
            Drawable drawable = MusicApp.getInstance().getResources().getDrawable(R.mipmap.icon_star_list);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            ((TextView) viewHolder.getView(R.id.tv_sc)).setCompoundDrawables(null, drawable, null, null);
        }
        // Flips this row's strip and closes every other row's strip, matching rows by rId. With A
        // open, tapping B opens B and closes A; tapping B again closes it. Every record needs a
        // non-null rId, since equals is called on each one.
        viewHolder.setOnClickListener(R.id.menuIv, new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                item.setClick(!item.isClick());
                for (RecordModel record : records) {
                    if (!record.getrId().equals(item.getrId())) {
                        record.setClick(false);
                    }
                }
                notifyDataSetChanged();
            }
        });

        final TextView textView = viewHolder.getView(R.id.tv_sc);
        final CircleImageView ivSong = viewHolder.getView(R.id.ivUserHead);
        // The cover URL is loaded as returned by getValue, with a gray placeholder shown until it
        // loads.
        com.bumptech.glide.Glide.with(MusicApp.getInstance()).load(StringUtil.getValue(item.getMusicCover())).placeholder(R.color.gray_e7).into(ivSong);
        viewHolder.getView(R.id.tv_tj).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes true for showLoading, together with the record id as the music id added
                // to the chosen sheet.
                showMusicSheetPicker(true, view, item.getrId());
            }
        });
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Decides from the view's tag set during bind, not from the item. The action
                // passes type 1 and hands over the TextView itself.
                if (1 == ((Integer) textView.getTag()).intValue()) {
                    InterfaceUtil.collectCancle(stateLayout, item.getrId(), 1, textView, true);
                } else {
                    InterfaceUtil.collectCreate(stateLayout, item.getrId(), 1, textView, true);
                }
            }
        });
        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type routing: 1 and 4 both open MusicInfoActivity with musicId and imgUrl, 2
                // opens RadioInfoActivity with only pgId, and 3 opens VideoInfoActivity. Any other
                // type does nothing.
                if (1 == item.getType()) {
                    Intent intent = new Intent(context, MusicInfoActivity.class);
                    intent.putExtra("musicId", item.getrId());
                    intent.putExtra("imgUrl", item.getMusicCover());
                    context.startActivity(intent);
                } else if (2 == item.getType()) {
                    Intent intent = new Intent(context, RadioInfoActivity.class);
                    intent.putExtra("pgId", item.getrId());
                    context.startActivity(intent);
                } else if (3 == item.getType()) {
                    Intent intent = new Intent(context, VideoInfoActivity.class);
                    intent.putExtra("videoId", item.getrId());
                    intent.putExtra("imgUrl", item.getMusicCover());
                    context.startActivity(intent);
                } else if (4 == item.getType()) {
                    Intent intent = new Intent(context, MusicInfoActivity.class);
                    intent.putExtra("musicId", item.getrId());
                    intent.putExtra("imgUrl", item.getMusicCover());
                    context.startActivity(intent);
                }
            }
        });
        viewHolder.setOnClickListener(R.id.tv_fx, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sharing takes two steps. The first ShareAction only opens a board listing five
                // platforms. Picking one fires onclick, which sends a second ShareAction to the
                // chosen media.
                new ShareAction((Activity) context).withText("分享平台")
                        .setDisplayList(com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN, com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN_CIRCLE,
                                com.umeng.socialize.bean.SHARE_MEDIA.QQ, com.umeng.socialize.bean.SHARE_MEDIA.QZONE, com.umeng.socialize.bean.SHARE_MEDIA.SINA)
                        .setShareboardclickCallback(new ShareBoardlistener() {
                            @Override
                            public void onclick(com.umeng.socialize.shareboard.SnsPlatform snsPlatform, com.umeng.socialize.bean.SHARE_MEDIA media) {
                                // The shared web link is the record's cover URL. The title and
                                // description are both the record name, and the thumbnail is the
                                // app logo resource.
                                com.umeng.socialize.media.UMWeb web = new com.umeng.socialize.media.UMWeb(item.getMusicCover());
                                web.setTitle(item.getrName());
                                web.setDescription(item.getrName());
                                web.setThumb(new com.umeng.socialize.media.UMImage(context, R.mipmap.logo));
                                new ShareAction((Activity) context).withMedia(web)
                                        .setPlatform(media).setCallback(shareListener).share();
                            }
                        }).open();
            }
        });
    }

    /**
     * 分享
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(com.umeng.socialize.bean.SHARE_MEDIA platform) {
        }

        // One listener serves every row. Each outcome is toasted with the platform name, so the
        // user sees which platform the result refers to.
        @Override
        public void onResult(com.umeng.socialize.bean.SHARE_MEDIA platform) {
            com.orhanobut.logger.Logger.d("plat", new Object[]{"platform" + platform});
            Toast.makeText(MusicApp.getInstance(), platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(com.umeng.socialize.bean.SHARE_MEDIA platform, Throwable throwable) {
            Toast.makeText(MusicApp.getInstance(), platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            // The throwable is checked before getMessage is read, since it may be null.
            if (throwable != null) {
                com.orhanobut.logger.Logger.d("throw", new Object[]{"throw:" + throwable.getMessage()});
            }
        }

        @Override
        public void onCancel(com.umeng.socialize.bean.SHARE_MEDIA platform) {
            Toast.makeText(MusicApp.getInstance(), platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Fetches only the first page of the user's sheets (pageNum 1, pageSize AppConfig.pageSize,
     * type 1), so sheets past that page size are not offered. The tapped view is disabled first so
     * repeated taps cannot start parallel requests or stack dialogs. It is enabled again only on
     * failure or when the dialog is dismissed.
     */
    private void showMusicSheetPicker(boolean showLoading, final View view, final String musicId) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", MusicApp.getPreferences().getString(AppConfig.userIdKey));
        map.put("pageNum", 1);
        map.put("pageSize", AppConfig.pageSize);
        map.put("type", 1);
        view.setClickable(false);
        view.setEnabled(false);
        // The anonymous TypeToken subclass keeps the generic List<MusicSheet> type at runtime
        // despite erasure, so the response can be parsed into that type.
        new NetClient<List<MusicSheet>>(ApiUrls.userApiUrl).sendReq("my/musicsheet", new TypeToken<List<MusicSheet>>() {
        }.getType(), map, new NetCallBack<List<MusicSheet>>() {
            @Override
            public void onSuccess(List<MusicSheet> result, String resultMsg) {
                // The StatefulLayout is returned to its content view before the dialog opens.
                stateLayout.showContent();
                MusicSheetSelectDialog musicSheetSelectDialog = new MusicSheetSelectDialog(context, result, stateLayout, musicId);
                // On success, dismissing the dialog is the only path that re-enables the view.
                musicSheetSelectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        view.setClickable(true);
                        view.setEnabled(true);
                    }
                });
                musicSheetSelectDialog.show();
            }

            @Override
            public void onFailure(BaseResBody resBody) {
                // On failure the view is re-enabled at once and the server message is shown.
                stateLayout.showContent();
                view.setClickable(true);
                view.setEnabled(true);
                ToastUtils.show(StringUtil.getValue(resBody.getMsg()));
            }
        }, stateLayout, showLoading);
    }
}
