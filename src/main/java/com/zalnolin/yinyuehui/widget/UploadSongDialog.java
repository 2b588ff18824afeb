/*
 * Shows a bottom sheet of music items by title; tapping one closes the sheet and opens
 * MyProductAddActivity with the item's path. Besides the tap flow, a private upload method sends
 * an item's file to otherApiUrl via NetClient.upMusic. It shows a loading state on the given
 * StatefulLayout and reads the reply as a HashMap. The dialog implements ProgressRequestListener
 * so it can pass itself to upMusic as the progress callback. Window setup matches the other
 * sheets.
 */
package com.zalnolin.yinyuehui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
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
import com.zalnolin.yinyuehui.config.ApiUrls;
import com.zalnolin.yinyuehui.model.BaseResBody;
import com.zalnolin.yinyuehui.model.Music;
import com.zalnolin.yinyuehui.util.StringUtil;
import com.zalnolin.yinyuehui.util.ToastUtils;
import com.zalnolin.yinyuehui.util.netreq.NetCallBack;
import com.zalnolin.yinyuehui.util.netreq.NetClient;
import com.zalnolin.yinyuehui.util.netreq.ProgressRequestListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implementing ProgressRequestListener lets the dialog be passed to upMusic as the progress
 * receiver.
 */
public class UploadSongDialog extends Dialog implements ProgressRequestListener {
    private Context context;
    private List<Music> musics = new ArrayList<>();
    private StatefulLayout statefulLayout;
    private View contentView;

    public UploadSongDialog(Context context, List<Music> musics, StatefulLayout statefulLayout) {
        // 指定一个样式
        super(context, R.style.PinDialog);
        this.context = context;
        this.musics = musics;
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
        TextView textView = contentView.findViewById(R.id.tv_pay_tips);
        // The title is set before the null check, so the header shows even when there is no list.
        textView.setText("请选择要上传的音乐");
        // A null list returns with no adapter; an empty list gets an adapter but keeps its layout
        // height.
        if (musics == null) {
            return;
        }
        com.zhy.adapter.abslistview.CommonAdapter adapter = new com.zhy.adapter.abslistview.CommonAdapter<Music>(context, R.layout.item_my_song_upload, musics) {
            @Override
            protected void convert(com.zhy.adapter.abslistview.ViewHolder viewHolder, final Music bean, int position) {
                TextView textView = viewHolder.getView(R.id.tv_name);
                textView.setText(StringUtil.getValue(bean.getTitle()));
                viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The sheet closes first, then the next screen starts.
                        dismiss();
                        // mContext is the adapter's context
                        Intent intent = new Intent(mContext, MyProductAddActivity.class);
                        // The item's file path travels under the key filePath.
                        intent.putExtra("filePath", bean.getPath());
                        mContext.startActivity(intent);
                    }
                });
            }
        };
        list.setAdapter(adapter);
        if (musics.size() > 0) {
            View item = adapter.getView(0, null, list);
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec
                    (0, View.MeasureSpec.UNSPECIFIED));
            // Height is six measured rows, so longer lists scroll inside it.
            list.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, item.getMeasuredHeight() *
                    6));
        }
    }

    @Override
    public void onRequestProgress(long bytesWritten, long contentLength, boolean done) {

    }

    private void upload(final StatefulLayout layout, boolean showProgress, final Music musicFileModel) {
        // The sheet closes before the request starts; the loading state then shows on the passed
        // layout.
        dismiss();
        NetClient<Object> client = new NetClient<>(ApiUrls.otherApiUrl);
        layout.showLoading("上传中...");
        // The response is parsed as a HashMap, and this dialog receives progress callbacks as the
        // ProgressRequestListener.
        client.upMusic(new File(musicFileModel.getPath()), HashMap.class, new NetCallBack() {
                    @Override
                    public void onSuccess(Object baseBean, String message) {
                        // The Object result is cast to a string-to-string map, an unchecked cast.
                        handleSuccess((HashMap<String, String>)baseBean, message);
                    }

                    public void handleSuccess(HashMap<String, String> bean, String message) {
                        // Content is restored, then a success toast is shown.
                        layout.showContent();
                        ToastUtils.show("上传成功");
                        if(!TextUtils.isEmpty(bean.get("musicPath"))) {

                        }
                        dismiss();


                    }

                    @Override
                    public void onFailure(BaseResBody error) {
                        // On failure, layout.showContent() runs before the server's message is shown.
                        layout.showContent();
                        ToastUtils.show(StringUtil.getValue(error.getMsg()));
                    }
                }, this
        );
    }

}
