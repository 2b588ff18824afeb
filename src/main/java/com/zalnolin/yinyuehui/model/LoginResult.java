/*
 * Carries a login's user id and integer return code, and makes them Parcelable so they can be
 * passed between Android components.
 */
package com.zalnolin.yinyuehui.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 登录返回实体
 */
public class LoginResult implements Parcelable {

    private String userId;
    /**
     * This is a primitive int, so a result built with the no-arg constructor reports 0 until
     * setRetCode runs. It is parceled with writeInt, not writeValue.
     */
    private int retCode;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor calls readString and then readInt, mirroring this order.
        dest.writeString(this.userId);
        dest.writeInt(this.retCode);
    }

    public LoginResult() {
    }

    protected LoginResult(Parcel in) {
        this.userId = in.readString();
        this.retCode = in.readInt();
    }

    public static final Parcelable.Creator<LoginResult> CREATOR = new Parcelable.Creator<LoginResult>() {
        @Override
        public LoginResult createFromParcel(Parcel source) {
            return new LoginResult(source);
        }

        @Override
        public LoginResult[] newArray(int size) {
            return new LoginResult[size];
        }
    };
}
