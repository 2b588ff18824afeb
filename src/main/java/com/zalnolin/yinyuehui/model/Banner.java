/*
 * A carousel entry holding an image URL, an action type, a target object type and id, and content.
 * It is made Parcelable so it can be passed between screens.
 */
package com.zalnolin.yinyuehui.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 首页轮播图
 */
public class Banner implements Parcelable {

    private String imgUrl;
    /**
     * 1：网址，2：HTML 内容，3：打开 App 内页面（由 objType、objId 指定）
     */
    private int type;
    /**
     * 1 歌单，2 音乐，3 节目，4 视频，5 音乐人，6 活动
     */
    private int objType;
    /**
     * Target id, read together with objType when type is 3.
     */
    private String objId;
    private String content;

    public String getImgUrl() {
        return imgUrl;
    }

    public int getType() {
        return type;
    }

    public int getObjType() {
        return objType;
    }

    public String getObjId() {
        return objId;
    }

    public String getContent() {
        return content;
    }

    public Banner() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the Parcel constructor: string, int, int, string,
        // string.
        dest.writeString(this.imgUrl);
        dest.writeInt(this.type);
        dest.writeInt(this.objType);
        dest.writeString(this.objId);
        dest.writeString(this.content);
    }

    protected Banner(Parcel in) {
        // Reads the same sequence that was written; any mismatch would shift every field after it.
        this.imgUrl = in.readString();
        this.type = in.readInt();
        this.objType = in.readInt();
        this.objId = in.readString();
        this.content = in.readString();
    }

    /**
     * Lets parcel readers rebuild a Banner through the protected constructor.
     */
    public static final Creator<Banner> CREATOR = new Creator<Banner>() {
        @Override
        public Banner createFromParcel(Parcel source) {
            return new Banner(source);
        }

        @Override
        public Banner[] newArray(int size) {
            return new Banner[size];
        }
    };
}
