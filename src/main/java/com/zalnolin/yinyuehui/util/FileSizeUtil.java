/*
 * Computes the byte size of a file or a whole directory tree and turns it into a short text with a
 * unit.
 */
package com.zalnolin.yinyuehui.util;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件或文件夹大小
 */
public class FileSizeUtil {

    /**
     * 文件或文件夹的大小，按 B/KB/MB/GB 自动换算，如 "1.2MB"
     */
    public static String getAutoFileOrFilesSize(String path) {
        return formatSize(getSize(new File(path)));
    }

    static long getSize(File file) {
        // listFiles returns null for a plain file, so its length is used. A missing path also
        // lands here and counts as 0.
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getSize(child);
        }
        return size;
    }

    static String formatSize(long size) {
        DecimalFormat df = new DecimalFormat("0.#");
        // 1023 gives "1023B", and 1536 gives 1536 / 1024.0 = 1.5, shown as "1.5KB". The pattern
        // keeps at most one decimal and drops a trailing zero, so 2048 shows as "2KB".
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }
}
