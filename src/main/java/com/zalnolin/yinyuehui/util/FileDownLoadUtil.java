/*
 * Starts a download with the FileDownloader library and keeps a local record in step with it. The
 * record is saved once before the transfer starts and again from the completed callback. A failed
 * download leaves the record in its downloading state and only shows a toast. Both paths go
 * through start, which rewrites the address with StringUtil.getVideoRealUrl and stores the file
 * under the default save root.
 */
package com.zalnolin.yinyuehui.util;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.dao.AccompanyDao;
import com.zalnolin.yinyuehui.dao.DownLoadDao;
import com.zalnolin.yinyuehui.model.db.AccompanyModel;
import com.zalnolin.yinyuehui.model.db.DownLoadModel;

import java.io.File;

/**
 * 下载歌曲与伴奏：文件存到下载目录，记录写入本地表（歌曲 type 1 下载中、2 已下载；伴奏 status "1" 下载中、"2" 已下载）
 */
public class FileDownLoadUtil {

    public static void download(String url, String id, String name, String musicId, String coverUrl, Integer isCollect) {
        final DownLoadDao dao = new DownLoadDao(MusicApp.getInstance());
        // A null isCollect is stored as 0. The record is keyed by musicId, while the file name
        // below uses id.
        final DownLoadModel model = new DownLoadModel(musicId, name, url, coverUrl, isCollect == null ? 0 : isCollect);
        model.setType(1);
        // Saving before start means a row with type 1 exists for the whole transfer.
        dao.save(model);
        start(url, "music" + File.separator + id, new FileDownloadSampleListener() {
            @Override
            protected void completed(BaseDownloadTask task) {
                model.setType(2);
                // The same model is saved again. The table keeps one row per dowoLoadId, so this
                // save updates the row written above.
                dao.save(model);
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                ToastUtils.show("下载失败");
            }
        });
    }

    public static void downloadBz(String accPath, String accName, final AccompanyModel model, String accId, int type) {
        final AccompanyDao dao = new AccompanyDao(MusicApp.getInstance());
        // The caller's own model object is changed, so the caller sees the new status as well.
        model.setStatus("1");
        dao.save(model);
        start(accPath, "bz" + File.separator + accId, new FileDownloadSampleListener() {
            @Override
            protected void completed(BaseDownloadTask task) {
                model.setStatus("2");
                dao.save(model);
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                ToastUtils.show("下载失败");
            }
        });
    }

    private static void start(String url, String file, FileDownloadSampleListener listener) {
        FileDownloader.getImpl().create(StringUtil.getVideoRealUrl(url))
                .setPath(FileDownloadUtils.getDefaultSaveRootPath() + File.separator + file)
                .setListener(listener).start();
    }
}
