/*
 * Shows a full-width bottom sheet that lists accompaniment entries by name, and hands the tapped
 * entry to the host activity's onAccompanySelected before closing. The constructor stores the list
 * and the activity first, because setupList builds an adapter that reads both. It then sets the
 * window's gravity, animation and size, and installs the inflated song_dialog layout. The list's
 * height comes from one measured row, not from the number of entries. A private helper posts a
 * track-to-sheet request through NetClient, and both of its callbacks close the sheet.
 */
package com.zalnolin.yinyuehui.widget;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.gturedi.views.StatefulLayout;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.activity.RecordDetailActivity;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.config.ApiUrls;
import com.zalnolin.yinyuehui.config.AppConfig;
import com.zalnolin.yinyuehui.model.BaseResBody;
import com.zalnolin.yinyuehui.model.db.AccompanyModel;
import com.zalnolin.yinyuehui.util.StringUtil;
import com.zalnolin.yinyuehui.util.ToastUtils;
import com.zalnolin.yinyuehui.util.netreq.NetCallBack;
import com.zalnolin.yinyuehui.util.netreq.NetClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bottom sheet listing accompaniments for RecordDetailActivity. A tap hands the chosen item to
 * the activity and closes the sheet.
 */
public class AccompanySelectDialog extends Dialog {
    /**
     * The empty list is replaced by the constructor argument, which may be null; setupList checks
     * for null before attaching the adapter.
     */
    private List<AccompanyModel> accompanies = new ArrayList<>();
    /**
     * Serves as both the adapter's context and the receiver of the selection callback.
     */
    private RecordDetailActivity activity;
    private StatefulLayout statefulLayout;
    private View contentView;

    public AccompanySelectDialog(RecordDetailActivity activity, List<AccompanyModel> accompanyModels, StatefulLayout statefulLayout) {
        // 指定一个样式
        super(activity, R.style.PinDialog);
        // These fields must be set before setupList runs below, since the adapter it creates reads
        // accompanies and activity.
        this.activity = activity;
        this.accompanies = accompanyModels;
        this.statefulLayout = statefulLayout;
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.ShareDialogAnimation);
        // Clears the decor view's padding so the content can span the full window width set below.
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
        TextView titleView = contentView.findViewById(R.id.tv_pay_tips);
        titleView.setText("请选择伴奏");
        titleView.setTextColor(MusicApp.getInstance().getResources().getColor(R.color.black));
        ListView list = contentView.findViewById(R.id.list_song_type);
        // convert runs for each row the ListView binds, so the click listener is reattached on
        // every bind.
        com.zhy.adapter.abslistview.CommonAdapter<AccompanyModel> adapter = new com.zhy.adapter.abslistview.CommonAdapter<AccompanyModel>(activity, R.layout.item_my_song2, accompanies) {
            @Override
            protected void convert(com.zhy.adapter.abslistview.ViewHolder viewHolder, final AccompanyModel bean, int position) {
                TextView tv = viewHolder.getView(R.id.tv_name);
                tv.setTextColor(MusicApp.getInstance().getResources().getColor(R.color.black));
                tv.setText(StringUtil.getValue(bean.getAccName()));
                // Reattaching on each bind keeps a recycled row pointed at the bean it currently
                // shows, not at an earlier one.
                viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The activity is notified before dismiss, so the choice is delivered even
                        // though the sheet closes at once.
                        activity.onAccompanySelected(bean);
                        dismiss();
                    }
                });
            }
        };
        // With a null or empty list no adapter is attached, and the ListView keeps its height from
        // the layout file.
        if (accompanies != null && accompanies.size() > 0) {
            list.setAdapter(adapter);
            // Measures the first row with UNSPECIFIED specs to get its natural height, with no
            // parent limits.
            View item = adapter.getView(0, null, list);
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec
                    (0, View.MeasureSpec.UNSPECIFIED));
            // Fixes the list at seven rows' height whatever the count: a 120 px row gives 840 px
            // even for three entries.
            list.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, item.getMeasuredHeight() *
                    7));
        }
    }

    /**
     * Sends userId, musicId and musicSheetId to "list/music/add" on userApiUrl. The response body
     * is read as Void, and both outcomes run layout.showContent() and dismiss the dialog.
     */
    private void addMusicToSheet(final StatefulLayout layout, boolean showProgress, String musicId, String musicSheetId) {
        Map<String, Object> paramMap = new HashMap<>();
        // userId comes from the app preferences under AppConfig.userIdKey.
        paramMap.put("userId", MusicApp.getPreferences().getString(AppConfig.userIdKey));
        paramMap.put("musicId", musicId);
        paramMap.put("musicSheetId", musicSheetId);
        NetClient<Void> client = new NetClient<>(ApiUrls.userApiUrl);
        // The anonymous TypeToken subclass captures Void as the response type passed to the
        // client.
        client.sendReq("list/music/add", new TypeToken<Void>() {
                }.getType(), paramMap, new NetCallBack() {
                    @Override
                    public void onSuccess(Object baseBean, String message) {
                        handleSuccess((Void)baseBean, message);
                    }

                    public void handleSuccess(Void bean, String message) {
                        layout.showContent();
                        dismiss();
                    }

                    @Override
                    public void onFailure(BaseResBody error) {
                        // Restores the content view and closes the sheet before the error message
                        // is toasted.
                        layout.showContent();
                        dismiss();
                        ToastUtils.show(StringUtil.getValue(error.getMsg()));
                    }
                }, layout, showProgress
        );
    }

}
