/*
 * Dialog built from a layout resource. The Builder collects the context, the inflated view, the
 * style, outside-touch cancelling and pixel sizes read from dimension resources. build hands them
 * to the private constructor, which sets the content and writes the width and height into the
 * window attributes. setText and addViewOnClick work on the inflated view, so view(int) must run
 * before them.
 */
package com.zalnolin.yinyuehui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 由布局构建的对话框，宽高取自 dimen 资源
 */
public class CustomDialog extends Dialog {

    private CustomDialog(Builder builder) {
        super(builder.context, builder.style);
        setContentView(builder.view);
        setCanceledOnTouchOutside(builder.cancelTouchOutside);
        // Width and height stay 0 when their dimen setters were never called, and are applied
        // exactly as stored.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = builder.width;
        params.height = builder.height;
        getWindow().setAttributes(params);
    }

    public static class Builder {
        private Context context;
        private View view;
        private boolean cancelTouchOutside;
        private int width;
        private int height;
        private int style;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder cancelTouchOutside(boolean cancel) {
            cancelTouchOutside = cancel;
            return this;
        }

        public Builder view(int layoutRes) {
            // The layout is inflated with no parent, so its root layout params are not used; the
            // window size comes from width and height instead.
            view = LayoutInflater.from(context).inflate(layoutRes, null);
            return this;
        }

        public Builder heightDimenRes(int dimenRes) {
            height = context.getResources().getDimensionPixelSize(dimenRes);
            return this;
        }

        public Builder widthDimenRes(int dimenRes) {
            width = context.getResources().getDimensionPixelSize(dimenRes);
            return this;
        }

        /**
         * When never set, the style is 0, and Dialog then uses the theme's default dialog style.
         */
        public Builder style(int style) {
            this.style = style;
            return this;
        }

        /**
         * 需先调用 view(int)
         */
        public Builder setText(String text, int viewId) {
            ((TextView) view.findViewById(viewId)).setText(text);
            return this;
        }

        /**
         * The id is looked up inside the inflated layout, and the listener receives the clicked
         * view, not the dialog.
         */
        public Builder addViewOnClick(int viewId, View.OnClickListener listener) {
            view.findViewById(viewId).setOnClickListener(listener);
            return this;
        }

        public CustomDialog build() {
            return new CustomDialog(this);
        }
    }
}
