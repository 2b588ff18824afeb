/*
 * Represents one program entry with id, name, image address, play count, collect and download
 * flags, a path and a click flag. It parcels the first seven of those eight fields through
 * writeToParcel and the protected constructor, whose orders must match.
 */
package com.zalnolin.yinyuehui.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 节目实体类
 */

public class ProgramModel implements Parcelable {

    private String pgId;
    private String pgName;
    private String imgUrl;
    private Integer playNum;
    private Integer isCollect;
    private Integer isDown;
    private String musicPath;
    /**
     * isClick is left out of the Parcel, so an object passed through an Intent or Bundle arrives
     * with it false. MusicModel, by contrast, parcels its click flag as a byte.
     */
    private boolean isClick;

    public boolean isClick() {
        return isClick;
    }

    public void setClick(boolean click) {
        isClick = click;
    }

    public String getPgId() {
        return pgId;
    }

    public void setPgId(String pgId) {
        this.pgId = pgId;
    }

    public Integer getIsDown() {
        return isDown;
    }

    public void setIsDown(Integer isDown) {
        this.isDown = isDown;
    }

    public Integer getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(Integer isCollect) {
        this.isCollect = isCollect;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getPgName() {
        return pgName;
    }

    public void setPgName(String pgName) {
        this.pgName = pgName;
    }

    public Integer getPlayNum() {
        return playNum;
    }

    public void setPlayNum(Integer playNum) {
        this.playNum = playNum;
    }

    public String getMusicPath() {
        return musicPath;
    }

    public void setMusicPath(String musicPath) {
        this.musicPath = musicPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pgId);
        dest.writeString(this.pgName);
        dest.writeString(this.imgUrl);
        // playNum, isCollect and isDown are written with writeValue so each may be null. Reading
        // them back needs the matching casts in the constructor.
        dest.writeValue(this.playNum);
        dest.writeValue(this.isCollect);
        dest.writeValue(this.isDown);
        dest.writeString(this.musicPath);
    }

    public ProgramModel() {
    }

    protected ProgramModel(Parcel in) {
        this.pgId = in.readString();
        this.pgName = in.readString();
        this.imgUrl = in.readString();
        this.playNum = (Integer) in.readValue(Integer.class.getClassLoader());
        this.isCollect = (Integer) in.readValue(Integer.class.getClassLoader());
        this.isDown = (Integer) in.readValue(Integer.class.getClassLoader());
        // musicPath is the last value read, so anything appended to writeToParcel must be read
        // after this line.
        this.musicPath = in.readString();
    }

    public static final Parcelable.Creator<ProgramModel> CREATOR = new Parcelable.Creator<ProgramModel>() {
        @Override
        public ProgramModel createFromParcel(Parcel source) {
            return new ProgramModel(source);
        }

        @Override
        public ProgramModel[] newArray(int size) {
            return new ProgramModel[size];
        }
    };
}
