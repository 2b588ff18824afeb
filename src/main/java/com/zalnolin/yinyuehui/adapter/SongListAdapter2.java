/*
 * Binds each MusicModel to an item_song_list_orimal row with its title, an optional creator and a
 * collect toggle, plus an action panel that expands per row. The panel's buttons download the
 * song, collect or uncollect it through InterfaceUtil, open a picker that adds it to one of the
 * user's music sheets, or share its path as a web link through the Umeng share board. Tapping the
 * row itself opens MusicInfoActivity. Which panel is open is stored on the models through isClick,
 * so the adapter keeps the same list it was built with. The sheet picker calls showContent on the
 * StatefulLayout, so that layout must be set before the button is used.
 */
package com.zalnolin.yinyuehui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.gturedi.views.StatefulLayout;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.activity.MusicInfoActivity;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.config.ApiUrls;
import com.zalnolin.yinyuehui.config.AppConfig;
import com.zalnolin.yinyuehui.model.BaseResBody;
import com.zalnolin.yinyuehui.model.MusicModel;
import com.zalnolin.yinyuehui.model.MusicSheet;
import com.zalnolin.yinyuehui.util.FileDownLoadUtil;
import com.zalnolin.yinyuehui.util.InterfaceUtil;
import com.zalnolin.yinyuehui.util.StringUtil;
import com.zalnolin.yinyuehui.util.ToastUtils;
import com.zalnolin.yinyuehui.util.netreq.NetCallBack;
import com.zalnolin.yinyuehui.util.netreq.NetClient;
import com.zalnolin.yinyuehui.widget.MusicSheetSelectDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SongListAdapter2 extends com.zhy.adapter.abslistview.CommonAdapter<MusicModel> {
    private Context context;
    /**
     * The same list passed to super, so the menu handler walks the rows the adapter is actually
     * showing when it closes the other panels.
     */
    private List<MusicModel> musicList;

    public StatefulLayout getStatefulLayout() {
        return statefulLayout;
    }

    public void setStatefulLayout(StatefulLayout statefulLayout) {
        this.statefulLayout = statefulLayout;
    }

    protected StatefulLayout statefulLayout;

    public SongListAdapter2(Context context, List<MusicModel> musicList) {
        super(context, R.layout.item_song_list_orimal, musicList);
        this.context = context;
        this.musicList = musicList;
    }

    @Override
    protected void convert(com.zhy.adapter.abslistview.ViewHolder holder, final MusicModel music, int position) {
        holder.setText(R.id.titleTv, StringUtil.getValue(music.getMusicName()));
        if (TextUtils.isEmpty(music.getCreator())) {
            holder.setVisible(R.id.titleUserName, false);
        } else {
            holder.setVisible(R.id.titleUserName, true);
            holder.setText(R.id.titleUserName, StringUtil.getValue(music.getCreator()));
        }

        // The tag is 1 for collected and 0 otherwise, and it is what the click handler reads
        // later, so the label, icon and tag must be set together in both branches.
        if (music.getIsCollect().intValue() == 1) {
            holder.setText(R.id.tv_sc, "取消收藏");
            holder.getView(R.id.tv_sc).setTag(1);
            Drawable drawable = MusicApp.getInstance().getResources().getDrawable(R.mipmap.icon_sc_active);
            // setCompoundDrawables, unlike the WithIntrinsicBounds variant, draws nothing for a
            // drawable whose bounds are empty, so the bounds are set from the drawable's minimum
            // size. The icon goes in the top slot.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            ((TextView) holder.getView(R.id.tv_sc)).setCompoundDrawables(null, drawable, null, null);
        } else {
            holder.setText(R.id.tv_sc, "收藏");
            holder.getView(R.id.tv_sc).setTag(0);
            Drawable drawable = MusicApp.getInstance().getResources().getDrawable(R.mipmap.icon_star_list);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            ((TextView) holder.getView(R.id.tv_sc)).setCompoundDrawables(null, drawable, null, null);
        }
        // Only rows whose model has click set show the action panel. This includes recycled views,
        // because the value is read from the model on every bind.
        if (music.isClick()) {
            holder.setVisible(R.id.layout_clicked_info, true);
        } else {
            holder.setVisible(R.id.layout_clicked_info, false);
        }

        // Toggles this item's menu and closes the menus of all other items
        holder.setOnClickListener(R.id.menuIv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                music.setClick(!music.isClick());
                for(MusicModel model:musicList){
                    // Rows are matched by music id rather than by object. For example, with rows
                    // A, B and C and B open, tapping A's menu opens A and closes B, and tapping A
                    // again closes A. A row sharing A's id keeps its own state.
                    if(!model.getMusicId().equals(music.getMusicId())){
                        model.setClick(false);
                    }
                }
                // One redraw applies the new panel visibility to every row.
                notifyDataSetChanged();
            }
        });


        holder.setOnClickListener(R.id.tv_xz, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The download is built only from the model's values, and the music id is given in
                // two argument positions. Nothing on the row changes here.
                FileDownLoadUtil.download(music.getMusicPath(), music.getMusicId(), music.getMusicName(), music.getMusicId(),music.getImgUrl(),music.getIsCollect());
            }
        });

        final TextView collectView = holder.getView(R.id.tv_sc);
        collectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The decision is made from the tag set in convert: 1 cancels the collection and
                // any other value creates one. The view and the layout are passed along with the
                // id.
                if (1 == (Integer) collectView.getTag()) {
                    InterfaceUtil.collectCancle(statefulLayout, music.getMusicId(), 1, collectView, true);
                } else {
                    InterfaceUtil.collectCreate(statefulLayout, music.getMusicId(), 1, collectView, true);
                }
            }
        });

        holder.getView(R.id.tv_tj).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // true asks for a progress state while the sheet list is requested.
                showMusicSheetPicker(true, v, music.getMusicId());
            }
        });

        // A tap on the row outside the buttons opens the detail screen, passing the song's id and
        // image url as extras.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SongListAdapter2.this.context, MusicInfoActivity.class);
                intent.putExtra("musicId", music.getMusicId());
                intent.putExtra("imgUrl", music.getImgUrl());
                SongListAdapter2.this.context.startActivity(intent);
            }
        });
        ImageView imgSong = holder.getView(R.id.img_song_bg);
        com.bumptech.glide.Glide.with(MusicApp.getInstance()).load(StringUtil.getPicRealUrl(music.getMusicCover())).into(imgSong);
        holder.setVisible(R.id.img_song_bg, false);
        holder.setOnClickListener(R.id.tv_fx, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context is cast to Activity, so sharing needs the adapter to have been built
                // with an Activity. The board lists five platforms. Picking one builds a web link
                // from the music path, titled and described with the song name and using the app
                // logo as its thumbnail, then shares it to that platform and reports to
                // shareListener.
                new ShareAction((Activity) context).withText("分享平台")
                        .setDisplayList(com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN, com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN_CIRCLE, com.umeng.socialize.bean.SHARE_MEDIA.QQ, com.umeng.socialize.bean.SHARE_MEDIA.QZONE, com.umeng.socialize.bean.SHARE_MEDIA.SINA)
                        .setShareboardclickCallback(new ShareBoardlistener() {

                            @Override
                            public void onclick(com.umeng.socialize.shareboard.SnsPlatform snsPlatform, com.umeng.socialize.bean.SHARE_MEDIA share_media) {
                                com.umeng.socialize.media.UMWeb web = new com.umeng.socialize.media.UMWeb(music.getMusicPath());
                                web.setTitle(music.getMusicName());
                                web.setDescription(music.getMusicName());
                                web.setThumb(new com.umeng.socialize.media.UMImage(context, R.mipmap.logo));
                                new ShareAction((Activity) context).withMedia(web)
                                        .setPlatform(share_media)
                                        .setCallback(shareListener)
                                        .share();
                            }
                        }).open();
            }
        });

    }


    /**
     * Loads the user's music sheets and shows a dialog for adding the song to one of them.
     * The anchor view stays disabled until the request fails or the dialog is dismissed.
     */
    private void showMusicSheetPicker(final boolean showProgress, final View anchor, final String musicId) {

        // The request asks for page 1 of the current user's sheets, using the configured page
        // size. The user id comes from the stored preferences.
        final Map<String, Object> map = new HashMap<>();
        map.put("userId", MusicApp.getPreferences().getString(AppConfig.userIdKey));
        map.put("pageNum", 1);
        map.put("pageSize", AppConfig.pageSize);
        map.put("type", 1);
        // Disabling the anchor before sending stops repeated taps from starting more requests or
        // opening more dialogs while one is pending.
        anchor.setClickable(false);
        anchor.setEnabled(false);
        new NetClient<List<MusicSheet>>(ApiUrls.userApiUrl).sendReq("my/musicsheet", new TypeToken<List<MusicSheet>>() {
        }.getType(), map, new NetCallBack<List<MusicSheet>>() {
            @Override
            public void onSuccess(List<MusicSheet> data, String desc) {
                statefulLayout.showContent();
                MusicSheetSelectDialog dialog = new MusicSheetSelectDialog(context, data, statefulLayout, musicId);
                // The button is re-enabled only once the dialog closes, so it stays locked while
                // the user is picking a sheet.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        anchor.setClickable(true);
                        anchor.setEnabled(true);
                    }
                });
                dialog.show();
            }

            @Override
            public void onFailure(BaseResBody baseResBody) {
                // On failure no dialog opens, so the anchor is re-enabled here; without this it
                // would stay disabled. The server's message is shown as a toast.
                statefulLayout.showContent();
                anchor.setClickable(true);
                anchor.setEnabled(true);
                ToastUtils.show(StringUtil.getValue(baseResBody.getMsg()));
            }

        }, statefulLayout, showProgress);
    }


    /**
     * One listener shared by every share. It reports each outcome as a short toast on the
     * application context, and on error it also logs the throwable's message when there is one.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(com.umeng.socialize.bean.SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(com.umeng.socialize.bean.SHARE_MEDIA platform) {
            com.orhanobut.logger.Logger.d("plat", new Object[]{"platform" + platform});
            Toast.makeText(MusicApp.getInstance(), platform + " 分享成功啦", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onError(com.umeng.socialize.bean.SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(MusicApp.getInstance(), platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            if (t != null) {
                com.orhanobut.logger.Logger.d("throw", new Object[]{"throw:" + t.getMessage()});
            }
        }

        @Override
        public void onCancel(com.umeng.socialize.bean.SHARE_MEDIA platform) {
            Toast.makeText(MusicApp.getInstance(), platform + " 分享取消了", Toast.LENGTH_SHORT).show();

        }
    };

}
