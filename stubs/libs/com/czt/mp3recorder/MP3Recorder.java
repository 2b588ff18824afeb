// Stand-in for MP3Recorder (com.czt.mp3recorder, GSYRecordWave; not served, and its LAME encoder is
// native): a plain stand-in for the MP3 recorder device, which can't be had here; it never records.
package com.czt.mp3recorder;

import android.os.Handler;

import java.io.IOException;

public class MP3Recorder {
    /** Would be told of device errors (e.g. no microphone permission); this stand-in raises none. */
    public void setErrorHandler(Handler handler) {
    }

    public void start() throws IOException {
    }

    public boolean isRecording() {
        // Always false, even after start(); the library reports true while a recording runs.
        return false;
    }

    public void stop() {
    }
}
