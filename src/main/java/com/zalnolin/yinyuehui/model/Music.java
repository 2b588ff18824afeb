/*
 * A song record that serves two roles: a LitePal-backed play-history row through DBSupport, and
 * the Mp3Info the player reads. It is also Parcelable so it can be carried in intents. getMusicUrl
 * hands the player the path field, so path holds either a local file path or a URL. Parceling
 * writes the database id first and restores it with setId, so a song passed to another screen
 * keeps its row identity; the enum travels by name.
 */
package com.zalnolin.yinyuehui.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalnolin.yinyuehui.model.db.DBSupport;
import com.zalnolin.yinyuehui.model.db.Mp3Info;

/**
 * 歌曲（播放记录表，按 musicId 去重）
 */
public class Music extends DBSupport<Music> implements Mp3Info {

    /**
     * Marks the song as local or online; the field holding it may be null.
     */
    public enum Type {
        LOCAL,
        ONLINE
    }

    // musicId 必须是第一个声明的字段：DBSupport 按它去重
    private String musicId;
    private Type type;
    private String title;
    private String artist;
    private String album;
    private long duration;
    private String path;
    private String fileName;
    private long fileSize;
    private String coverPath;
    /**
     * A nullable Integer, so an unknown collect state stays null; writeValue keeps that null
     * through parceling.
     */
    private Integer isCollect;
    /**
     * 1：来自播放页
     */
    private int musicType;
    private String time;
    /**
     * A flag carried through parceling as a single byte.
     */
    private boolean isClick;

    /**
     * No-argument constructor; fields are filled in afterwards through the setters.
     */
    public Music() {
    }

    public String getMusicId() {
        return musicId;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    /**
     * 播放服务用的地址就是 path
     */
    @Override
    public String getMusicUrl() {
        return path;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public Integer getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(Integer isCollect) {
        this.isCollect = isCollect;
    }

    public int getMusicType() {
        return musicType;
    }

    public void setMusicType(int musicType) {
        this.musicType = musicType;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isClick() {
        return isClick;
    }

    public void setClick(boolean click) {
        isClick = click;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // getId comes from DBSupport. Writing it first lets the Parcel constructor call setId
        // before reading any other field, which keeps the database identity.
        dest.writeLong(getId());
        dest.writeString(this.musicId);
        // Stores the enum by name and writes null as a null string so the reader can tell the
        // cases apart; for example, ONLINE is written as "ONLINE" and read back with Type.valueOf.
        dest.writeString(this.type == null ? null : this.type.name());
        dest.writeString(this.title);
        dest.writeString(this.artist);
        dest.writeString(this.album);
        dest.writeLong(this.duration);
        dest.writeString(this.path);
        dest.writeString(this.fileName);
        dest.writeLong(this.fileSize);
        dest.writeString(this.coverPath);
        dest.writeValue(this.isCollect);
        dest.writeInt(this.musicType);
        dest.writeString(this.time);
        // The flag is written as one byte, 1 for true and 0 for false; the reader treats any
        // non-zero byte as true.
        dest.writeByte(this.isClick ? (byte) 1 : (byte) 0);
    }

    protected Music(Parcel in) {
        // Reads fields in exactly the order they were written, so the two methods must change
        // together.
        setId(in.readLong());
        this.musicId = in.readString();
        String typeName = in.readString();
        // valueOf throws for a name that is not in Type, so renaming a constant breaks parcels
        // written with the old name.
        this.type = typeName == null ? null : Type.valueOf(typeName);
        this.title = in.readString();
        this.artist = in.readString();
        this.album = in.readString();
        this.duration = in.readLong();
        this.path = in.readString();
        this.fileName = in.readString();
        this.fileSize = in.readLong();
        this.coverPath = in.readString();
        this.isCollect = (Integer) in.readValue(Integer.class.getClassLoader());
        this.musicType = in.readInt();
        this.time = in.readString();
        this.isClick = in.readByte() != 0;
    }

    /**
     * Lets Android rebuild a Music from a parcel through the protected constructor.
     */
    public static final Parcelable.Creator<Music> CREATOR = new Parcelable.Creator<Music>() {
        @Override
        public Music createFromParcel(Parcel source) {
            return new Music(source);
        }

        @Override
        public Music[] newArray(int size) {
            return new Music[size];
        }
    };
}
