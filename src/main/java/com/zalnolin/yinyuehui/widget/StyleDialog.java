/*
 * Shows a bottom sheet listing style entries by name; tapping one passes it to an optional
 * OnStyleSelectListener and closes the sheet. The listener is read at tap time, so it can be set
 * with setListener any time before a row is tapped. Unlike the other list sheets, the list's
 * height grows with the number of styles. The window setup matches those sheets: bottom gravity,
 * full width, wrapped height and zero decor padding.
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

import com.gturedi.views.StatefulLayout;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.activity.MyProductAddActivity;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.model.StyleModel;
import com.zalnolin.yinyuehui.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class StyleDialog extends Dialog {
    private List<StyleModel> styles = new ArrayList<>();
    private MyProductAddActivity activity;
    private StatefulLayout statefulLayout;
    private View contentView;
    /**
     * May stay null; a tap then only closes the sheet.
     */
    private OnStyleSelectListener listener;

    public StyleDialog(MyProductAddActivity activity, List<StyleModel> styles, StatefulLayout statefulLayout) {
        // 指定一个样式
        super(activity, R.style.PinDialog);
        this.activity = activity;
        this.styles = styles;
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
        TextView titleView = contentView.findViewById(R.id.tv_pay_tips);
        titleView.setText("请选择伴奏");
        titleView.setTextColor(MusicApp.getInstance().getResources().getColor(R.color.black));
        ListView list = contentView.findViewById(R.id.list_song_type);
        com.zhy.adapter.abslistview.CommonAdapter<StyleModel> adapter = new com.zhy.adapter.abslistview.CommonAdapter<StyleModel>(activity, R.layout.item_my_song2, styles) {
            @Override
            protected void convert(com.zhy.adapter.abslistview.ViewHolder viewHolder, final StyleModel bean, int position) {
                TextView tv = viewHolder.getView(R.id.tv_name);
                tv.setTextColor(MusicApp.getInstance().getResources().getColor(R.color.black));
                tv.setText(StringUtil.getValue(bean.getStyleName()));
                viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The null check lets the sheet be used without a listener; dismiss runs
                        // either way.
                        if (listener != null) {
                            listener.onStyleSelected(bean);
                        }
                        dismiss();

                    }
                });
            }
        };
        // Null or empty input attaches no adapter and leaves the list's layout height unchanged.
        if (styles != null && styles.size() > 0) {
            list.setAdapter(adapter);
            View item = adapter.getView(0, null, list);
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec
                    (0, View.MeasureSpec.UNSPECIFIED));
            // Height is one measured row times the style count: five styles at 120 px give 600 px,
            // so every row shows without scrolling when rows are equal.
            list.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, item.getMeasuredHeight() *
                    styles.size()));
        }
    }

    public OnStyleSelectListener getListener() {
        return listener;
    }

    public void setListener(OnStyleSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the tapped StyleModel before the sheet closes.
     */
    public interface OnStyleSelectListener {
        void onStyleSelected(StyleModel styleModel);
    }
}
