/*
 * Holds one follower or followed user: an id, a display name and a head image address, all exposed
 * through getters only.
 */
package com.zalnolin.yinyuehui.model;

/**
 * 粉丝/关注用户
 */
public class UserModel {

    private String userId;
    private String userName;
    private String headImg;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getHeadImg() {
        return headImg;
    }
}
