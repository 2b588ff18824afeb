/*
 * Lists Music rows and wires per-row actions: delete, add-to-sheet, download, collect, share, and
 * play. Delete removes the song from the local MusicDao and, when a play service exists, makes it
 * reload its list. Tapping a row's content posts the song for playback and finishes the host
 * activity. Sharing builds a link from the share URL prefix and the row's id, loads the cover as a
 * bitmap for the thumbnail, and only then sends. The shareMedia field is written when a platform
 * is picked and read later in the Glide callback. The single-open action strip and the collect tag
 * follow the same pattern as the rank list.
 */
package com.zalnolin.yinyuehui.adapter;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.gturedi.views.StatefulLayout;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.base.BaseActivity;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.config.ApiUrls;
import com.zalnolin.yinyuehui.config.AppConfig;
import com.zalnolin.yinyuehui.dao.MusicDao;
import com.zalnolin.yinyuehui.model.BaseResBody;
import com.zalnolin.yinyuehui.model.Music;
import com.zalnolin.yinyuehui.model.MusicSheet;
import com.zalnolin.yinyuehui.util.EventBusFatory;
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

public class SongListAdapter extends com.zhy.adapter.abslistview.CommonAdapter<Music> {
    /**
     * Supplies the play service, finish(), and the Activity that ShareAction and the sheet dialog
     * need.
     */
    private BaseActivity activity;
    /**
     * The DAO is built from the application instance when the adapter is constructed and is used
     * only for row deletion.
     */
    private MusicDao musicDao = new MusicDao(MusicApp.getInstance());
    protected StatefulLayout stateLayout;

    public StatefulLayout getStateLayout() {
        return stateLayout;
    }

    public void setStateLayout(StatefulLayout stateLayout) {
        this.stateLayout = stateLayout;
    }

    public SongListAdapter(BaseActivity activity, List<Music> items) {
        super(activity, R.layout.item_song_list, items);
        this.activity = activity;
    }

    @Override
    protected void convert(com.zhy.adapter.abslistview.ViewHolder viewHolder, final Music item, int position) {
        viewHolder.setText(R.id.titleTv, StringUtil.getValue(item.getTitle()));
        // The user name view is always hidden in this list.
        viewHolder.setVisible(R.id.titleUserName, false);
        viewHolder.setOnClickListener(R.id.btnDelete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // delete returns the number of rows removed. Only a count of 1 or more removes the
                // item from mDatas and refreshes; a count of 0 leaves the list untouched.
                if (musicDao.delete(item) >= 1) {
                    mDatas.remove(item);
                    notifyDataSetChanged();
                    // The play service's queue is read again, so next/previous skip the song.
                    if (activity.getPlayService() != null) {
                        activity.getPlayService().updateMusicList();
                    }
                }
            }
        });
        if (item.isClick()) {
            viewHolder.setVisible(R.id.layout_clicked_info, true);
        } else {
            viewHolder.setVisible(R.id.layout_clicked_info, false);
        }
        // isCollect is boxed here. The null check avoids an unboxing NullPointerException and
        // treats null as not collected.
        if (item.getIsCollect() != null && item.getIsCollect() == 1) {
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
        viewHolder.setOnClickListener(R.id.tv_tj, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes true for showLoading, together with this song's musicId.
                showMusicSheetPicker(true, view, item.getMusicId());
            }
        });
        viewHolder.setOnClickListener(R.id.menuIv, new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Opens this row's strip and closes all others by musicId. Every row therefore
                // needs a non-null musicId.
                item.setClick(!item.isClick());
                for (Music music : mDatas) {
                    if (!music.getMusicId().equals(item.getMusicId())) {
                        music.setClick(false);
                    }
                }
                notifyDataSetChanged();
            }
        });
        viewHolder.setOnClickListener(R.id.tv_xz, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every argument is read from the row's item when the button is tapped.
                FileDownLoadUtil.download(item.getPath(), item.getMusicId(), item.getTitle(), item.getMusicId(), item.getCoverPath(), item.getIsCollect());
            }
        });
        final TextView textView = viewHolder.getView(R.id.tv_sc);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The tag set during bind decides between uncollect and collect. The request uses
                // type 1 and the song's musicId.
                if (1 == ((Integer) textView.getTag()).intValue()) {
                    InterfaceUtil.collectCancle(stateLayout, item.getMusicId(), 1, textView, true);
                } else {
                    InterfaceUtil.collectCreate(stateLayout, item.getMusicId(), 1, textView, true);
                }
            }
        });

        // The song is posted through EventBusFatory before the activity finishes, so playback is
        // requested while this screen still exists.
        viewHolder.setOnClickListener(R.id.content, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBusFatory.playMusicList(item);
                activity.finish();
            }
        });
        ImageView ivSong = viewHolder.getView(R.id.img_song_bg);
        // No placeholder is set, unlike the other lists.
        com.bumptech.glide.Glide.with(MusicApp.getInstance()).load(StringUtil.getPicRealUrl(item.getCoverPath())).into(ivSong);
        viewHolder.setOnClickListener(R.id.tv_fx, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ShareAction(activity).withText("分享平台")
                        .setDisplayList(com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN, com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN_CIRCLE,
                                com.umeng.socialize.bean.SHARE_MEDIA.QQ, com.umeng.socialize.bean.SHARE_MEDIA.QZONE, com.umeng.socialize.bean.SHARE_MEDIA.SINA)
                        .setShareboardclickCallback(new ShareBoardlistener() {
                            @Override
                            public void onclick(com.umeng.socialize.shareboard.SnsPlatform snsPlatform, final com.umeng.socialize.bean.SHARE_MEDIA media) {
                                // musicType 1 shares with the music share type and any other value
                                // with the activity share type. Either way the link uses getId,
                                // not getMusicId. With id 42 the link is shareUrlPrefix + type +
                                // "&id=42".
                                if (item.getMusicType() == 1) {
                                    shareMedia = new com.umeng.socialize.media.UMWeb(ApiUrls.shareUrlPrefix + ApiUrls.shareTypeMusic + "&id=" + item.getId());
                                } else {
                                    shareMedia = new com.umeng.socialize.media.UMWeb(ApiUrls.shareUrlPrefix + ApiUrls.shareTypeActivity + "&id=" + item.getId());
                                }
                                shareMedia.setTitle(item.getTitle());
                                shareMedia.setDescription(item.getArtist());
                                // The cover is loaded as a bitmap, and the share is sent only from
                                // this callback once the bitmap is ready. If the load never
                                // delivers a bitmap, nothing is shared.
                                com.bumptech.glide.Glide.with(MusicApp.getInstance()).load(StringUtil.getPicRealUrl(item.getCoverPath())).asBitmap().into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation transition) {
                                        onBitmapReady(resource, transition);
                                    }

                                    // Sets the loaded bitmap as the thumbnail on the shareMedia
                                    // built above, then shares to the platform picked on the
                                    // board.
                                    public void onBitmapReady(Bitmap bitmap, final com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
                                        shareMedia.setThumb(new com.umeng.socialize.media.UMImage(activity, bitmap));
                                        new ShareAction(activity).withMedia(shareMedia)
                                                .setPlatform(media).setCallback(shareListener).share();
                                    }
                                });
                            }
                        }).open();
            }
        });
    }

    /**
     * 分享
     */
    private com.umeng.socialize.media.UMWeb shareMedia;
    /**
     * Shared by every row's share action. Start gets no feedback; success, error and cancel each
     * show a toast naming the platform.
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
        public void onError(com.umeng.socialize.bean.SHARE_MEDIA platform, Throwable throwable) {
            Toast.makeText(MusicApp.getInstance(), platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            // The throwable is checked before its message is logged, since it may be null.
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
     * Same flow as the rank list: only the first page of the user's sheets is fetched, and the
     * tapped view stays disabled until the request fails or the dialog is dismissed.
     */
    private void showMusicSheetPicker(boolean showLoading, final View view, final String musicId) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", MusicApp.getPreferences().getString(AppConfig.userIdKey));
        map.put("pageNum", 1);
        map.put("pageSize", AppConfig.pageSize);
        map.put("type", 1);
        view.setClickable(false);
        view.setEnabled(false);
        // The TypeToken keeps the List<MusicSheet> element type that erasure would lose.
        new NetClient<List<MusicSheet>>(ApiUrls.userApiUrl).sendReq("my/musicsheet", new TypeToken<List<MusicSheet>>() {
        }.getType(), map, new NetCallBack<List<MusicSheet>>() {
            @Override
            public void onSuccess(List<MusicSheet> result, String resultMsg) {
                stateLayout.showContent();
                // The dialog gets the activity as its context, along with the fetched sheets, the
                // StatefulLayout and the song id.
                MusicSheetSelectDialog musicSheetSelectDialog = new MusicSheetSelectDialog(activity, result, stateLayout, musicId);
                musicSheetSelectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // On success, closing the dialog is the only place the view becomes
                        // clickable again.
                        view.setClickable(true);
                        view.setEnabled(true);
                    }
                });
                musicSheetSelectDialog.show();
            }

            @Override
            public void onFailure(BaseResBody resBody) {
                // Failure restores the content view, re-enables the view, and shows the server's
                // message.
                stateLayout.showContent();
                view.setClickable(true);
                view.setEnabled(true);
                ToastUtils.show(StringUtil.getValue(resBody.getMsg()));
            }
        }, stateLayout, showLoading);
    }

}
