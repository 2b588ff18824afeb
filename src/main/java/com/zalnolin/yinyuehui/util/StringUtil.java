/*
 * Turns nullable values into strings, and turns server-relative media paths into absolute URLs
 * under ApiUrls.baseUrl.
 */
package com.zalnolin.yinyuehui.util;

import com.zalnolin.yinyuehui.config.ApiUrls;

/**
 * 字符串工具
 */
public class StringUtil {

    /**
     * 空值转为空串
     */
    public static String getValue(Object value) {
        return value == null ? "" : value.toString();
    }

    /**
     * 服务器返回的图片路径转为完整地址
     */
    public static String getPicRealUrl(String path) {
        return getRealUrl(path);
    }

    /**
     * 服务器返回的音视频路径转为完整地址
     */
    public static String getVideoRealUrl(String path) {
        return getRealUrl(path);
    }

    private static String getRealUrl(String path) {
        // Null, empty and already absolute paths (those starting with "http") pass through
        // unchanged, and null becomes "".
        if (path == null || path.isEmpty() || path.startsWith("http")) {
            return getValue(path);
        }
        // A single leading slash is dropped before joining: "/img/a.png" becomes baseUrl +
        // "img/a.png".
        return ApiUrls.baseUrl + (path.startsWith("/") ? path.substring(1) : path);
    }
}
