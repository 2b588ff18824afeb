// Stand-in for OmRecorder (omrecorder, not served): records PCM pulled from a PullTransport into a
// WAV file, on its own thread; the WAV header is written when the recording stops.
package omrecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public final class OmRecorder {
    private static final int HEADER_SIZE = 44;

    private OmRecorder() {
    }

    public static Recorder wav(final PullTransport transport, final File file) {
        return new Recorder() {
            private Thread thread;

            @Override
            public void resumeRecording() {
                if (thread != null) {
                    transport.resume();
                    return;
                }
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try (OutputStream out = new FileOutputStream(file)) {
                            out.write(new byte[HEADER_SIZE]);
                            transport.start(out);
                        } catch (IOException e) {
                            transport.stop();
                        }
                    }
                }, "OmRecorder");
                thread.start();
            }

            @Override
            public void pauseRecording() {
                transport.pause();
            }

            @Override
            public void stopRecording() {
                if (thread == null) {
                    return;
                }
                transport.stop();
                try {
                    thread.join();
                    writeHeader(file, transport.source());
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                } catch (IOException e) {
                    // The PCM stays in the file; only its header is missing.
                }
            }
        };
    }

    private static void writeHeader(File file, PullableSource source) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            long dataSize = raf.length() - HEADER_SIZE;
            int channels = source.channels();
            int rate = source.sampleRate();
            byte[] h = new byte[HEADER_SIZE];
            ascii(h, 0, "RIFF");
            le(h, 4, 36 + dataSize, 4);
            ascii(h, 8, "WAVE");
            ascii(h, 12, "fmt ");
            le(h, 16, 16, 4);
            le(h, 20, 1, 2);
            le(h, 22, channels, 2);
            le(h, 24, rate, 4);
            le(h, 28, rate * channels * 2, 4);
            le(h, 32, channels * 2, 2);
            le(h, 34, 16, 2);
            ascii(h, 36, "data");
            le(h, 40, dataSize, 4);
            raf.seek(0);
            raf.write(h);
        }
    }

    private static void ascii(byte[] h, int at, String s) {
        for (int i = 0; i < 4; i++) {
            h[at + i] = (byte) s.charAt(i);
        }
    }

    private static void le(byte[] h, int at, long value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            h[at + i] = (byte) (value >> (8 * i));
        }
    }
}
