// Stand-in for OmRecorder's AudioChunk (omrecorder, not served): one block of 16-bit
// little-endian PCM pulled from the microphone.
package omrecorder;

public class AudioChunk {
    private final byte[] data;
    private final int length;

    public AudioChunk(byte[] data, int length) {
        this.data = data;
        this.length = length;
    }

    /** The largest absolute sample value of the chunk (0..32768). */
    public double maxAmplitude() {
        int max = 0;
        for (int i = 0; i + 1 < length; i += 2) {
            int sample = (short) ((data[i] & 0xFF) | (data[i + 1] << 8));
            max = Math.max(max, Math.abs(sample));
        }
        return max;
    }
}
