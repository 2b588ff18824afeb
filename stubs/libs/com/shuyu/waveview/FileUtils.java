// Stand-in for GSYRecordWave's FileUtils (com.shuyu.waveview, not served): file helpers.
package com.shuyu.waveview;

import java.io.File;

public class FileUtils {
    /** Deletes the file at path, if there is one. */
    public static void deleteFile(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }
}
