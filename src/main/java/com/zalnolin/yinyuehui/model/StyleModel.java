/*
 * Carries one music style (id, name and image address) and can be passed between Android
 * components as a Parcelable.
 */
package com.zalnolin.yinyuehui.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 音乐风格
 */
public class StyleModel implements Parcelable {

    private String styleId;
    private String styleName;
    private String imgUrl;

    public String getStyleId() {
        return styleId;
    }

    public String getStyleName() {
        return styleName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public StyleModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These writes must match the reads in the Parcel constructor, in the order styleId,
        // styleName, imgUrl. Reordering one side without the other would swap fields.
        dest.writeString(this.styleId);
        dest.writeString(this.styleName);
        dest.writeString(this.imgUrl);
    }

    protected StyleModel(Parcel in) {
        this.styleId = in.readString();
        this.styleName = in.readString();
        this.imgUrl = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild StyleModel objects and arrays that are read back from a
     * Parcel.
     */
    public static final Creator<StyleModel> CREATOR = new Creator<StyleModel>() {
        @Override
        public StyleModel createFromParcel(Parcel source) {
            return new StyleModel(source);
        }

        @Override
        public StyleModel[] newArray(int size) {
            return new StyleModel[size];
        }
    };
}
