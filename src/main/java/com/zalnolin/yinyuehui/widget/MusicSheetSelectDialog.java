/*
 * Shows a bottom sheet listing music sheets with cover and name; tapping a row adds the track
 * given at construction to that sheet. The tap calls addMusicToSheet, which posts userId, musicId
 * and the sheet id to list/music/add on userApiUrl. The sheet stays open until a callback closes
 * it. Success toasts the server's message and failure toasts the error text. Both callbacks also
 * restore the StatefulLayout's content view. Window setup matches the other bottom-sheet dialogs:
 * bottom gravity, full width, wrapped height, zero decor padding.
 */
package com.zalnolin.yinyuehui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.gturedi.views.StatefulLayout;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.config.ApiUrls;
import com.zalnolin.yinyuehui.config.AppConfig;
import com.zalnolin.yinyuehui.model.BaseResBody;
import com.zalnolin.yinyuehui.model.MusicSheet;
import com.zalnolin.yinyuehui.util.StringUtil;
import com.zalnolin.yinyuehui.util.ToastUtils;
import com.zalnolin.yinyuehui.util.netreq.NetCallBack;
import com.zalnolin.yinyuehui.util.netreq.NetClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MusicSheetSelectDialog extends Dialog {
    private Context context;
    private List<MusicSheet> sheets = new ArrayList<>();
    private StatefulLayout statefulLayout;
    /**
     * Fixed for the life of the dialog: every row tap adds this same track, and only the target
     * sheet id varies.
     */
    private String musicId;
    private View contentView;

    public MusicSheetSelectDialog(Context context, List<MusicSheet> musicSheetList, StatefulLayout statefulLayout, String musicId) {
        // 指定一个样式
        super(context, R.style.PinDialog);
        this.context = context;
        this.sheets = musicSheetList;
        this.musicId = musicId;
        // The layout is passed to each add request as the view on which showContent is called.
        this.statefulLayout = statefulLayout;
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.ShareDialogAnimation);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        contentView = window.getLayoutInflater().inflate(R.layout.song_dialog, null);
        setupList(contentView);
        window.setContentView(contentView);

    }

    private void setupList(View contentView) {
        ListView list = contentView.findViewById(R.id.list_song_type);
        // A null list returns before any adapter is set, so the list stays empty.
        if (sheets == null) {
            return;
        }
        // Each row shows the sheet name and its cover; the click listener is rebound on every bind
        // so recycled rows carry their current sheet.
        com.zhy.adapter.abslistview.CommonAdapter<MusicSheet> adapter = new com.zhy.adapter.abslistview.CommonAdapter<MusicSheet>(context, R.layout.item_my_song, sheets) {
            @Override
            protected void convert(com.zhy.adapter.abslistview.ViewHolder viewHolder, final MusicSheet bean, int position) {
                TextView textView = viewHolder.getView(R.id.tv_name);
                textView.setText(StringUtil.getValue(bean.getMusicSheetName()));
                ImageView imageView = viewHolder.getView(R.id.img_icon);
                // Glide is given the application context, so the load is tied to the app's
                // lifecycle rather than the dialog's; the gray placeholder shows until the cover
                // arrives.
                com.bumptech.glide.Glide
                        .with(MusicApp.getInstance())
                        .load(StringUtil.getPicRealUrl(bean.getMusicCover())).placeholder(R.color.gray_de).into
                        (imageView);
                //加入歌单
                viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes false for showProgress, and uses the sheet id of the tapped row.
                        addMusicToSheet(statefulLayout, false, musicId, bean.getMusicSheetId());
                    }
                });
            }
        };
        // Unlike the null case, an empty list still gets an adapter; only the height adjustment
        // below is skipped.
        list.setAdapter(adapter);
        if (sheets.size() > 0) {
            View item = adapter.getView(0, null, list);
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                    .makeMeasureSpec
                            (0, View.MeasureSpec.UNSPECIFIED));
            // Height is four rows of the first row's measured size: an 80 px row gives 320 px, and
            // longer lists scroll inside it.
            list.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    item.getMeasuredHeight() *
                            4));
        }
    }


    /**
     * Sends userId, musicId and musicSheetId to "list/music/add" on userApiUrl. Both outcomes run
     * layout.showContent() and dismiss the dialog.
     */
    private void addMusicToSheet(final StatefulLayout layout, boolean showProgress, String musicId, String musicSheetId) {
        Map<String, Object> paramMap = new HashMap<>();
        // The user id is read from preferences under AppConfig.userIdKey at request time.
        paramMap.put("userId", MusicApp.getPreferences().getString(AppConfig.userIdKey));
        paramMap.put("musicId", musicId);
        paramMap.put("musicSheetId", musicSheetId);
        NetClient<Void> client = new NetClient<>(ApiUrls.userApiUrl);
        client.sendReq("list/music/add", new TypeToken<Void>() {
                }.getType(), paramMap, new NetCallBack() {
                    @Override
                    public void onSuccess(Object baseBean, String message) {
                        handleSuccess((Void)baseBean, message);
                    }

                    public void handleSuccess(Void bean, String message) {
                        layout.showContent();
                        // On success the server's message is toasted, then the sheet closes.
                        ToastUtils.show(StringUtil.getValue(message));
                        dismiss();
                    }

                    @Override
                    public void onFailure(BaseResBody error) {
                        // Content is restored and the sheet closed before the error text is
                        // toasted.
                        layout.showContent();
                        dismiss();
                        ToastUtils.show(StringUtil.getValue(error.getMsg()));
                    }
                }, layout, showProgress
        );
    }

}
