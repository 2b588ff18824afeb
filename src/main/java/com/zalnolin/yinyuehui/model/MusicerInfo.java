/*
 * Gathers a musician profile and parcels all twelve of its fields. The profile covers name, sex
 * code, city, head image, remark, follow and follower counts, music and list counts, follow status
 * and background image, together with a list of Dynamicinfo entries. writeToParcel writes strings
 * with writeString, the six nullable Integers with writeValue, and the dynamic list last with
 * writeTypedList. The protected constructor reads them back in the same sequence, and CREATOR
 * wraps that constructor.
 */
package com.zalnolin.yinyuehui.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 音乐人 信息实体类
 */
public class MusicerInfo implements Parcelable {

    private String userName;
    /**
     * sex, the counters and isFollow are boxed Integers, so they stay null when unset. Unboxing a
     * null into an int throws NullPointerException, so callers must check before doing arithmetic.
     */
    private Integer sex;
    private String cityName;
    private String headImg;
    private String remark;
    private Integer followNum;
    private Integer beFollowNum;
    private Integer musicNum;
    private Integer isFollow;
    private Integer musicListNum;
    private String backGroundUrl;
    /**
     * Each Dynamicinfo is written through its own writeToParcel and read with Dynamicinfo.CREATOR.
     * The list is the last item, so a mismatch inside Dynamicinfo affects only this field and none
     * of the earlier ones.
     */
    private List<Dynamicinfo> dynamicList;

    public List<Dynamicinfo> getDynamicList() {
        return dynamicList;
    }

    public void setDynamicList(List<Dynamicinfo> dynamicList) {
        this.dynamicList = dynamicList;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public Integer getFollowNum() {
        return followNum;
    }

    public void setFollowNum(Integer followNum) {
        this.followNum = followNum;
    }

    public Integer getBeFollowNum() {
        return beFollowNum;
    }

    public void setBeFollowNum(Integer beFollowNum) {
        this.beFollowNum = beFollowNum;
    }

    public Integer getMusicNum() {
        return musicNum;
    }

    public void setMusicNum(Integer musicNum) {
        this.musicNum = musicNum;
    }

    public Integer getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(Integer isFollow) {
        this.isFollow = isFollow;
    }

    public Integer getMusicListNum() {
        return musicListNum;
    }

    public void setMusicListNum(Integer musicListNum) {
        this.musicListNum = musicListNum;
    }

    public String getBackGroundUrl() {
        return backGroundUrl;
    }

    public void setBackGroundUrl(String backGroundUrl) {
        this.backGroundUrl = backGroundUrl;
    }

    public MusicerInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userName);
        dest.writeValue(this.sex);
        dest.writeString(this.cityName);
        dest.writeString(this.headImg);
        dest.writeString(this.remark);
        // followNum through musicListNum are five consecutive writeValue calls. The constructor's
        // five casts depend on this order, because any Integer satisfies each cast and a swap
        // would go unnoticed.
        dest.writeValue(this.followNum);
        dest.writeValue(this.beFollowNum);
        dest.writeValue(this.musicNum);
        dest.writeValue(this.isFollow);
        dest.writeValue(this.musicListNum);
        dest.writeString(this.backGroundUrl);
        dest.writeTypedList(this.dynamicList);
    }

    protected MusicerInfo(Parcel in) {
        this.userName = in.readString();
        // readValue needs a class loader argument. For a value that is an Integer or null, the
        // loader from Integer.class is enough.
        this.sex = (Integer) in.readValue(Integer.class.getClassLoader());
        this.cityName = in.readString();
        this.headImg = in.readString();
        this.remark = in.readString();
        this.followNum = (Integer) in.readValue(Integer.class.getClassLoader());
        this.beFollowNum = (Integer) in.readValue(Integer.class.getClassLoader());
        this.musicNum = (Integer) in.readValue(Integer.class.getClassLoader());
        this.isFollow = (Integer) in.readValue(Integer.class.getClassLoader());
        this.musicListNum = (Integer) in.readValue(Integer.class.getClassLoader());
        this.backGroundUrl = in.readString();
        this.dynamicList = in.createTypedArrayList(Dynamicinfo.CREATOR);
    }

    public static final Parcelable.Creator<MusicerInfo> CREATOR = new Parcelable.Creator<MusicerInfo>() {
        @Override
        public MusicerInfo createFromParcel(Parcel source) {
            return new MusicerInfo(source);
        }

        @Override
        public MusicerInfo[] newArray(int size) {
            return new MusicerInfo[size];
        }
    };
}
