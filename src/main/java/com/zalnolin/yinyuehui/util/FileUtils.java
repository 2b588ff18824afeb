/*
 * Builds lyric file names and paths from a track's artist and title, joining both parts the same
 * way everywhere.
 */
package com.zalnolin.yinyuehui.util;

import android.text.TextUtils;

import com.zalnolin.yinyuehui.config.AppConfig;
import com.zalnolin.yinyuehui.model.Music;

import java.io.File;

/**
 * 歌词文件路径等
 */
public class FileUtils {

    /**
     * 本地歌曲的歌词：歌词目录下的“歌手 - 歌名.lrc”；没有时返回 null
     */
    public static String getLrcFilePath(Music music) {
        // For example, artist "A" and title "B" give the lyric directory plus "A - B.lrc". A path
        // is returned only when that file exists.
        File lrc = new File(getLrcDir() + getLrcFileName(music.getArtist(), music.getTitle()));
        if (lrc.exists()) {
            return lrc.getPath();
        }
        return null;
    }

    public static String getLrcDir() {
        // AppConfig.storageDir is used directly as a prefix, so it must end with a separator.
        return AppConfig.storageDir + "Lyric" + File.separator;
    }

    public static String getLrcFileName(String artist, String title) {
        return getArtistAndTitle(artist, title) + ".lrc";
    }

    public static String getArtistAndAlbum(String artist, String album) {
        // Uses the same joining rule as titles, so an artist and album come out as "artist -
        // album".
        return getArtistAndTitle(artist, album);
    }

    /**
     * 两段都有时用 " - " 连接，否则取非空的一段
     */
    private static String getArtistAndTitle(String first, String second) {
        if (TextUtils.isEmpty(first)) {
            // With an empty first part, the second part goes through StringUtil.getValue. For
            // example, "A" and "" give "A", while "A" and "B" give "A - B".
            return StringUtil.getValue(second);
        }
        return TextUtils.isEmpty(second) ? first : first + " - " + second;
    }
}
