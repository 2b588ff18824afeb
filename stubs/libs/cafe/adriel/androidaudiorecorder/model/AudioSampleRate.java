// Stand-in for AndroidAudioRecorder's model (cafe.adriel.androidaudiorecorder, not served): the
// recording sample rate in Hz.
package cafe.adriel.androidaudiorecorder.model;

public enum AudioSampleRate {
    HZ_44100(44100), HZ_48000(48000);

    private final int sampleRate;

    AudioSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getSampleRate() {
        return sampleRate;
    }
}
