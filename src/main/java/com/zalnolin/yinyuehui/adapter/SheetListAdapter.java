/*
 * Shows MusicSheet entries in item_sheet_music_gd rows with name and cover, and handles two
 * actions per row. The delete icon is visible only when the sheet's isShowDel flag is set. Tapping
 * it sends musicsheet/delete to the user API; on success the sheet is removed from the list and
 * the server message is toasted. Tapping elsewhere on the row opens SongListActivity with the
 * sheet's id, name and cover. setStatefulLayout must be called before any delete, because both
 * delete callbacks call showContent on it directly.
 */
package com.zalnolin.yinyuehui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.gturedi.views.StatefulLayout;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.activity.SongListActivity;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.config.ApiUrls;
import com.zalnolin.yinyuehui.config.AppConfig;
import com.zalnolin.yinyuehui.model.BaseResBody;
import com.zalnolin.yinyuehui.model.MusicSheet;
import com.zalnolin.yinyuehui.util.StringUtil;
import com.zalnolin.yinyuehui.util.ToastUtils;
import com.zalnolin.yinyuehui.util.netreq.NetCallBack;
import com.zalnolin.yinyuehui.util.netreq.NetClient;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SheetListAdapter extends CommonAdapter<MusicSheet> {
    /**
     * Loading/content switcher handed in by the owning screen. It is passed to the delete request
     * along with the loading flag, and both delete callbacks restore its content view.
     */
    protected StatefulLayout statefulLayout;

    public StatefulLayout getStatefulLayout() {
        return statefulLayout;
    }

    public void setStatefulLayout(StatefulLayout statefulLayout) {
        this.statefulLayout = statefulLayout;
    }


    public SheetListAdapter(Context context, List<MusicSheet> musicInfo) {
        super(context, R.layout.item_sheet_music_gd, musicInfo);
    }

    @Override
    protected void convert(ViewHolder holder, final MusicSheet musicSheet, int position) {
        // Visibility is set on every bind, so changing isShowDel on the models and calling
        // notifyDataSetChanged turns the delete icons on or off for all rows.
        holder.setVisible(R.id.img_del_gd, musicSheet.isShowDel());
        holder.setText(R.id.tvMusicName, StringUtil.getValue(musicSheet.getMusicSheetName()));
        ImageView imageView = holder.getView(R.id.ivPic);
        Glide.with(MusicApp.getInstance()).load(StringUtil.getPicRealUrl(musicSheet.getMusicCover())).placeholder(R.mipmap.logo).into(imageView);

        // The delete icon has its own click listener, so it takes the tap and deleting does not
        // also trigger the row click that opens the song list.
        holder.setOnClickListener(R.id.img_del_gd, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteMusicSheet(musicSheet, true);
            }
        });

        holder.getConvertView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses the base adapter's mContext, the same context passed to the constructor.
                // The three extras are the keys the receiving screen reads.
                Intent intent = new Intent(mContext, SongListActivity.class);
                intent.putExtra("musicSheetId", musicSheet.getMusicSheetId());
                intent.putExtra("musicSheetName", musicSheet.getMusicSheetName());
                intent.putExtra("musicCover", musicSheet.getMusicCover());
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * 删除歌单
     */
    private void deleteMusicSheet(final MusicSheet musicSheet, boolean isShoadLoading) {
        // Sends userId from preferences and musicSheetId to musicsheet/delete. On success, this
        // exact sheet object is removed from mDatas (by equals), the list is redrawn and the
        // server message is toasted. On failure, resBody's message is toasted. The loading flag is
        // forwarded to NetClient as its last argument.
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("userId", MusicApp.getPreferences().getString(AppConfig.userIdKey));
        parameters.put("musicSheetId", musicSheet.getMusicSheetId());
        // Uses userApiUrl as the base, unlike the post delete, which goes to the find API.
        // TypeToken<Void> declares that no typed payload is expected.
        new NetClient<Void>(ApiUrls.userApiUrl).sendReq("musicsheet/delete", new TypeToken<Void>() {
                }
                        .getType(),
                parameters, new NetCallBack<Void>() {
                    @Override
                    public void onSuccess(Void data, String msg) {
                        statefulLayout.showContent();
                        mDatas.remove(musicSheet);
                        notifyDataSetChanged();
                        ToastUtils.show(StringUtil.getValue(msg));
                    }

                    @Override
                    public void onFailure(BaseResBody resBody) {
                        // The content view is restored on failure as well, so the screen does not
                        // stay in its loading state after a rejected delete.
                        statefulLayout.showContent();
                        ToastUtils.show(StringUtil.getValue(resBody.getMsg()));
                    }
                }, statefulLayout, isShoadLoading);
    }
}
