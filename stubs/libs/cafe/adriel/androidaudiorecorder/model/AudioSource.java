// Stand-in for AndroidAudioRecorder's model (cafe.adriel.androidaudiorecorder, not served): the
// recording input, as an android.media.MediaRecorder.AudioSource value.
package cafe.adriel.androidaudiorecorder.model;

import android.media.MediaRecorder;

public enum AudioSource {
    MIC(MediaRecorder.AudioSource.MIC);

    private final int source;

    AudioSource(int source) {
        this.source = source;
    }

    public int getSource() {
        return source;
    }
}
