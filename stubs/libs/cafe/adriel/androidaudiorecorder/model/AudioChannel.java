// Stand-in for AndroidAudioRecorder's model (cafe.adriel.androidaudiorecorder, not served): the
// recorded channels, as an android.media.AudioFormat input channel mask.
package cafe.adriel.androidaudiorecorder.model;

import android.media.AudioFormat;

public enum AudioChannel {
    STEREO(AudioFormat.CHANNEL_IN_STEREO);

    private final int channel;

    AudioChannel(int channel) {
        this.channel = channel;
    }

    public int getChannel() {
        return channel;
    }
}
