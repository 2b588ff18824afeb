// Stand-in for ImageSelector (com.yuyh.library.imgsel, not served): what ImgSelActivity picks
// and how it looks. Remembering the last picks (rememberSelected) and the camera entry
// (needCamera) are not offered by this stand-in.
package com.yuyh.library.imgsel;

import android.content.Context;

public class ImgSelConfig {
    ImageLoader loader;
    boolean multiSelect;
    int btnBgColor;
    int btnTextColor;
    int statusBarColor;
    int backResId;
    String title;
    int titleColor;
    int titleBgColor;
    int aspectX, aspectY, outputX, outputY;
    boolean needCrop;
    int maxNum;
    String allImagesText;

    public static class Builder {
        private final ImgSelConfig config = new ImgSelConfig();

        public Builder(Context context, ImageLoader loader) {
            config.loader = loader;
        }

        public Builder multiSelect(boolean multiSelect) {
            config.multiSelect = multiSelect;
            return this;
        }

        public Builder rememberSelected(boolean rememberSelected) {
            return this;
        }

        public Builder btnBgColor(int color) {
            config.btnBgColor = color;
            return this;
        }

        public Builder btnTextColor(int color) {
            config.btnTextColor = color;
            return this;
        }

        public Builder statusBarColor(int color) {
            config.statusBarColor = color;
            return this;
        }

        public Builder backResId(int resId) {
            config.backResId = resId;
            return this;
        }

        public Builder title(String title) {
            config.title = title;
            return this;
        }

        public Builder titleColor(int color) {
            config.titleColor = color;
            return this;
        }

        public Builder titleBgColor(int color) {
            config.titleBgColor = color;
            return this;
        }

        public Builder cropSize(int aspectX, int aspectY, int outputX, int outputY) {
            config.aspectX = aspectX;
            config.aspectY = aspectY;
            config.outputX = outputX;
            config.outputY = outputY;
            return this;
        }

        /** Crops a single picked image to cropSize. */
        public Builder needCrop(boolean needCrop) {
            config.needCrop = needCrop;
            return this;
        }

        public Builder needCamera(boolean needCamera) {
            return this;
        }

        public Builder maxNum(int maxNum) {
            config.maxNum = maxNum;
            return this;
        }

        public Builder allImagesText(String text) {
            config.allImagesText = text;
            return this;
        }

        public ImgSelConfig build() {
            return config;
        }
    }
}
