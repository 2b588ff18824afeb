// Stand-in for MP3Recorder (com.czt.mp3recorder, GSYRecordWave; not served, and its LAME encoder is
// native): a recorder device that can't be had here. start() creates the target file and marks
// the recorder as recording, stop() ends it; no audio is captured or encoded.
package com.czt.mp3recorder;

import android.os.Handler;

import java.io.File;
import java.io.IOException;

public class MP3Recorder {
    private final File file;
    private boolean recording;

    public MP3Recorder(File file) {
        this.file = file;
    }

    /** Would be told of device errors (e.g. no microphone permission); this stand-in raises none. */
    public void setErrorHandler(Handler handler) {
    }

    public void start() throws IOException {
        if (!file.exists() && !file.createNewFile()) {
            throw new IOException("cannot create " + file);
        }
        recording = true;
    }

    public boolean isRecording() {
        return recording;
    }

    public void stop() {
        recording = false;
    }
}
