/*
 * Holds a user profile and parcels it; apart from the text fields, its counts and flags are mostly
 * boxed Integers. getSexDesc is the one derived value: it maps sex to display text rather than
 * returning the stored sexDesc. writeToParcel and the Parcel constructor walk thirteen fields in
 * one shared order, and sexDesc is not among them.
 */
package com.zalnolin.yinyuehui.model;

import android.os.Parcel;
import android.os.Parcelable;

public class User implements Parcelable {


    private String userName;
    private Integer sex;
    private String sexDesc;
    private String cityName;
    private String headImg;
    private String remark;
    private Integer followNum;
    private Integer beFollowNum;
    private Integer yueDouNum;
    private String backGroundUrl;
    private String backGrouondImgId;
    private Integer hasNewMsg;
    private Integer isSign;
    private Integer dynamicCount;

    /**
     * Computed from sex on each call. A sex of 0 gives "女", while null or any other value, say 1
     * or 2, gives "男", so the result depends only on sex.
     */
    public String getSexDesc() {
        // The null check must come first, because sex == 0 unboxes the Integer and unboxing null
        // throws NullPointerException.
        if (this.sex == null) {
            return "男";
        }
        if (this.sex == 0) {
            return "女";
        }

        return "男";
    }

    public void setSexDesc(String sexDesc) {
        this.sexDesc = sexDesc;
    }

    public Integer getDynamicCount() {
        return dynamicCount;
    }

    public void setDynamicCount(Integer dynamicCount) {
        this.dynamicCount = dynamicCount;
    }

    public Integer getFollowNum() {
        return followNum;
    }

    public void setFollowNum(Integer followNum) {
        this.followNum = followNum;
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Integer getBeFollowNum() {
        return beFollowNum;
    }

    public void setBeFollowNum(Integer beFollowNum) {
        this.beFollowNum = beFollowNum;
    }

    public Integer getYueDouNum() {
        return yueDouNum;
    }

    public void setYueDouNum(Integer yueDouNum) {
        this.yueDouNum = yueDouNum;
    }

    public String getBackGroundUrl() {
        return backGroundUrl;
    }

    public void setBackGroundUrl(String backGroundUrl) {
        this.backGroundUrl = backGroundUrl;
    }

    public String getBackGrouondImgId() {
        return backGrouondImgId;
    }

    public void setBackGrouondImgId(String backGrouondImgId) {
        this.backGrouondImgId = backGrouondImgId;
    }

    public Integer getHasNewMsg() {
        return hasNewMsg;
    }

    public void setHasNewMsg(Integer hasNewMsg) {
        this.hasNewMsg = hasNewMsg;
    }

    public Integer getIsSign() {
        return isSign;
    }

    public void setIsSign(Integer isSign) {
        this.isSign = isSign;
    }

    /**
     * The no-arg constructor leaves every field null, so getters return null and getSexDesc
     * returns "男" until setters run.
     */
    public User() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Wire order: userName, sex, cityName, headImg, remark, followNum, beFollowNum, yueDouNum,
        // backGroundUrl, backGrouondImgId, hasNewMsg, isSign, dynamicCount. The constructor below
        // reads the same sequence, and any new field needs a matching line at the same position in
        // both.
        dest.writeString(this.userName);
        // writeValue is used for the Integer fields so that null is kept; writeInt would unbox and
        // throw on null.
        dest.writeValue(this.sex);
        dest.writeString(this.cityName);
        dest.writeString(this.headImg);
        dest.writeString(this.remark);
        dest.writeValue(this.followNum);
        dest.writeValue(this.beFollowNum);
        dest.writeValue(this.yueDouNum);
        dest.writeString(this.backGroundUrl);
        dest.writeString(this.backGrouondImgId);
        dest.writeValue(this.hasNewMsg);
        dest.writeValue(this.isSign);
        dest.writeValue(this.dynamicCount);
    }

    /**
     * Reads strings with readString and Integers with readValue plus a cast, in the order
     * writeToParcel wrote them. sexDesc stays null here, which does not affect getSexDesc.
     */
    protected User(Parcel in) {
        this.userName = in.readString();
        this.sex = (Integer) in.readValue(Integer.class.getClassLoader());
        this.cityName = in.readString();
        this.headImg = in.readString();
        this.remark = in.readString();
        this.followNum = (Integer) in.readValue(Integer.class.getClassLoader());
        this.beFollowNum = (Integer) in.readValue(Integer.class.getClassLoader());
        this.yueDouNum = (Integer) in.readValue(Integer.class.getClassLoader());
        this.backGroundUrl = in.readString();
        this.backGrouondImgId = in.readString();
        this.hasNewMsg = (Integer) in.readValue(Integer.class.getClassLoader());
        this.isSign = (Integer) in.readValue(Integer.class.getClassLoader());
        this.dynamicCount = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Required by Parcelable: the framework finds it by the name CREATOR to rebuild a User from a
     * parcel or to size an array of them.
     */
    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
