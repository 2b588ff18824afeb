// Stand-in for OmRecorder's PullableSource (omrecorder, not served): 16-bit PCM from an
// android.media.AudioRecord.
package omrecorder;

import android.media.AudioFormat;
import android.media.AudioRecord;

/**
 * OmRecorder's PullableSource is an interface, made through PullableSource.Default from an
 * AudioRecordConfig; here a class takes the settings directly and gives no choice of encoding.
 */
public class PullableSource {
    private final int audioSource;
    private final int channelConfig;
    private final int sampleRate;
    private AudioRecord audioRecord;

    public PullableSource(int audioSource, int channelConfig, int sampleRate) {
        this.audioSource = audioSource;
        this.channelConfig = channelConfig;
        this.sampleRate = sampleRate;
    }

    public int channels() {
        return channelConfig == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
    }

    public int sampleRate() {
        return sampleRate;
    }

    /** Size in bytes of the blocks to read. */
    int bufferSize() {
        int frame = channels() * 2;
        int min = AudioRecord.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        // A tenth of a second when the device gives no minimum; whole frames either way.
        int size = min > 0 ? min : sampleRate / 10 * frame;
        return (size + frame - 1) / frame * frame;
    }

    void start() {
        if (audioRecord == null) {
            audioRecord = new AudioRecord(audioSource, sampleRate, channelConfig,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize());
        }
        audioRecord.startRecording();
    }

    int read(byte[] buffer) {
        return audioRecord.read(buffer, 0, buffer.length);
    }

    void stop() {
        if (audioRecord != null) {
            audioRecord.stop();
        }
    }

    void release() {
        audioRecord.release();
        audioRecord = null;
    }
}
