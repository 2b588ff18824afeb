/*
 * Measures and empties the app's internal cache directory and, when present, its external one,
 * both taken from the same cacheDirs list. Sizes are summed by FileSizeUtil and formatted as text
 * such as "1.5MB".
 */
package com.zalnolin.yinyuehui.util;

import android.content.Context;

import java.io.File;

/**
 * 缓存大小统计与清除（内部缓存目录和外部缓存目录）
 */
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) {
        long size = 0;
        for (File dir : cacheDirs(context)) {
            size += FileSizeUtil.getSize(dir);
        }
        return FileSizeUtil.formatSize(size);
    }

    public static void clearAllCache(Context context) {
        for (File dir : cacheDirs(context)) {
            deleteChildren(dir);
        }
    }

    private static File[] cacheDirs(Context context) {
        File external = context.getExternalCacheDir();
        // getExternalCacheDir returns null when external storage is not available, so only the
        // internal directory is used in that case.
        return external == null ? new File[]{context.getCacheDir()} : new File[]{context.getCacheDir(), external};
    }

    private static void deleteChildren(File dir) {
        // listFiles returns null for a plain file or a missing path, which ends the recursion.
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Children are emptied before delete, because File.delete fails on a directory that
            // still has entries. The cache directories themselves are kept.
            deleteChildren(child);
            child.delete();
        }
    }
}
