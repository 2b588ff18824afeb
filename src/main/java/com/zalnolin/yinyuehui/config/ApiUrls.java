/*
 * Static server addresses and share settings. The per-module URLs are joined from baseUrl when the
 * class initialises, so changing baseUrl at runtime does not update userApiUrl, activityApiUrl or
 * the others. For example, activityApiUrl is baseUrl followed by activity/.
 */
package com.zalnolin.yinyuehui.config;

public class ApiUrls {
    public static String shareTitle = "";
    public static String shareContent = "";
    public static String baseUrl = "http://app.service.example/business-app/";
    public static String shareUrlPrefix = "http://wx.service.example/wap/shareAppMusic?type=";
    public static String shareTypeMusic = "1";
    public static String shareTypeActivity = "2";
    public static String userApiUrl = baseUrl + "user/";
    public static String findApiUrl = baseUrl + "find/";
    public static String otherApiUrl = baseUrl + "other/";
    public static String activityApiUrl = baseUrl + "activity/";
   public static String homeApiUrl = baseUrl + "home/";

}
