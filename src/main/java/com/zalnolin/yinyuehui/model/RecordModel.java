/*
 * Describes one record entry and parcels all eight of its fields: an id, a name, a media path, a
 * cover, a creator, a type code, a collect value and a click flag. The Parcel constructor reads
 * the fields in exactly the order writeToParcel writes them, so the two must change together.
 */
package com.zalnolin.yinyuehui.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RecordModel implements Parcelable {

    private String rId;
    private String rName;
    private Integer isCollect;
    /**
     * Starts false on a new object and changes only through setClick; it is parceled as a single
     * byte.
     */
    private boolean isClick = false;
    private String musicPath;
    /**
     * Primitive, so it defaults to 0 when never set and cannot be null, unlike isCollect.
     */
    private int type;
    private String creator;
    private String musicCover;


    public RecordModel() {
    }

    protected RecordModel(Parcel in) {
        this.rId = in.readString();
        this.rName = in.readString();
        // Cast from readValue's Object result; a null isCollect survives the round trip.
        this.isCollect = (Integer) in.readValue(Integer.class.getClassLoader());
        // Any nonzero byte reads as true, and writeToParcel only ever writes 1 or 0.
        this.isClick = in.readByte() != 0;
        this.musicPath = in.readString();
        this.type = in.readInt();
        this.creator = in.readString();
        this.musicCover = in.readString();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getMusicCover() {
        return musicCover;
    }

    public void setMusicCover(String musicCover) {
        this.musicCover = musicCover;
    }

    public boolean isClick() {
        return isClick;
    }

    public String getMusicPath() {
        return musicPath;
    }

    public void setMusicPath(String musicPath) {
        this.musicPath = musicPath;
    }

    public void setClick(boolean click) {
        isClick = click;
    }

    public String getrId() {
        return rId;
    }

    public void setrId(String rId) {
        this.rId = rId;
    }

    public Integer getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(Integer isCollect) {
        this.isCollect = isCollect;
    }

    public String getrName() {
        return rName;
    }

    public void setrName(String rName) {
        this.rName = rName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.rId);
        dest.writeString(this.rName);
        dest.writeValue(this.isCollect);
        // The flag is packed as byte 1 for true and 0 for false, matching readByte() != 0 in the
        // constructor.
        dest.writeByte(this.isClick ? (byte) 1 : (byte) 0);
        dest.writeString(this.musicPath);
        // writeInt pairs with readInt for the primitive type; switching only one side to
        // writeValue would break the layout.
        dest.writeInt(this.type);
        dest.writeString(this.creator);
        dest.writeString(this.musicCover);
    }

    public static final Creator<RecordModel> CREATOR = new Creator<RecordModel>() {
        @Override
        public RecordModel createFromParcel(Parcel source) {
            return new RecordModel(source);
        }

        @Override
        public RecordModel[] newArray(int size) {
            return new RecordModel[size];
        }
    };
}
