/*
 * Preference keys and fixed settings. storageDir is computed once at class load as the external
 * storage root, then a yyh folder, then a trailing separator, so file names can simply be appended
 * to it.
 */
package com.zalnolin.yinyuehui.config;

import android.os.Environment;

import java.io.File;

/**
 * @description app常量配置
 */

public class AppConfig {
    public static String userNameKey = "userName";
    public static String userIdKey = "userId";
    public static String userPhoneKey = "userPhone";
    public static String areaIdKey = "areaId";
    public static String musicUrlKey = "musicUrl";
    public static String radioIdKey = "radioId";
    public static String closedFlagKey = "iscolose";
    public static int pageSize = 10;
    public static String storageDir = Environment.getExternalStorageDirectory()+ File.separator+"yyh"+File.separator;
}
