/*
 * Decodes a track's cover image from a local file, reached through one eagerly created shared
 * instance.
 */
package com.zalnolin.yinyuehui.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zalnolin.yinyuehui.model.Music;

import java.io.File;

/**
 * 读取歌曲封面（仅本地文件）
 */
public class CoverLoader {
    private static final CoverLoader instance = new CoverLoader();

    public static CoverLoader getInstance() {
        return instance;
    }

    /**
     * 封面路径是本地文件时解码返回，否则返回 null
     */
    public Bitmap loadThumbnail(Music music) {
        String path = music.getCoverPath();
        // A null path, a missing file or a directory returns null without any decode attempt.
        // decodeFile itself also returns null for a file it cannot decode.
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        // The image is decoded at its full size, with no sampling.
        return BitmapFactory.decodeFile(path);
    }
}
