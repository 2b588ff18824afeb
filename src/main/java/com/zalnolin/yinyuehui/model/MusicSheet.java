/*
 * Describes one music sheet (id, name, cover, track count and push time) plus an isShowDel flag.
 * The class is Parcelable through writeToParcel, the protected reading constructor and CREATOR,
 * which must all agree on field order.
 */
package com.zalnolin.yinyuehui.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MusicSheet implements Parcelable {

    private String musicSheetId;
    private String musicSheetName;
    private String musicCover;
    private Integer musicCount;
    private String pushTime;
    /**
     * isShowDel is not part of the Parcel stream. Any copy rebuilt from a Parcel starts with it
     * false, whatever the sender held.
     */
    private boolean isShowDel;

    public boolean isShowDel() {
        return isShowDel;
    }

    public void setShowDel(boolean showDel) {
        isShowDel = showDel;
    }

    public String getPushTime() {
        return pushTime;
    }

    public void setPushTime(String pushTime) {
        this.pushTime = pushTime;
    }

    public String getMusicSheetId() {
        return musicSheetId;
    }

    public void setMusicSheetId(String musicSheetId) {
        this.musicSheetId = musicSheetId;
    }

    public String getMusicCover() {
        return musicCover;
    }

    public void setMusicCover(String musicCover) {
        this.musicCover = musicCover;
    }

    public String getMusicSheetName() {
        return musicSheetName;
    }

    public void setMusicSheetName(String musicSheetName) {
        this.musicSheetName = musicSheetName;
    }

    public Integer getMusicCount() {
        return musicCount;
    }

    public void setMusicCount(Integer musicCount) {
        this.musicCount = musicCount;
    }

    public MusicSheet() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.musicSheetId);
        dest.writeString(this.musicSheetName);
        dest.writeString(this.musicCover);
        // musicCount can be null, so it uses writeValue, which accepts null, where writeInt would
        // fail when unboxing. The other four fields are strings.
        dest.writeValue(this.musicCount);
        dest.writeString(this.pushTime);
    }

    protected MusicSheet(Parcel in) {
        this.musicSheetId = in.readString();
        this.musicSheetName = in.readString();
        this.musicCover = in.readString();
        this.musicCount = (Integer) in.readValue(Integer.class.getClassLoader());
        // These five reads match the five writes one to one. A new parceled field has to be added
        // at the same position on both sides.
        this.pushTime = in.readString();
    }

    public static final Creator<MusicSheet> CREATOR = new Creator<MusicSheet>() {
        @Override
        public MusicSheet createFromParcel(Parcel source) {
            return new MusicSheet(source);
        }

        @Override
        public MusicSheet[] newArray(int size) {
            return new MusicSheet[size];
        }
    };
}
