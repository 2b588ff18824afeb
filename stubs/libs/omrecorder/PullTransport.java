// Stand-in for OmRecorder's PullTransport (omrecorder, not served): pulls PCM from a source into
// an output stream on the calling thread until stopped, and hands each chunk to a listener on the
// main thread.
package omrecorder;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;
import java.io.OutputStream;

public interface PullTransport {
    interface OnAudioChunkPulledListener {
        void onAudioChunkPulled(AudioChunk audioChunk);
    }

    PullableSource source();

    /** Blocks, writing PCM to out, until stop(). */
    void start(OutputStream out) throws IOException;

    void pause();

    void resume();

    void stop();

    class Default implements PullTransport {
        private final PullableSource source;
        private final OnAudioChunkPulledListener listener;
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private boolean pulling = true;
        private boolean paused;

        public Default(PullableSource source, OnAudioChunkPulledListener listener) {
            this.source = source;
            this.listener = listener;
        }

        @Override
        public PullableSource source() {
            return source;
        }

        @Override
        public void start(OutputStream out) throws IOException {
            byte[] buffer = new byte[source.bufferSize()];
            long bytesPerSecond = (long) source.sampleRate() * source.channels() * 2;
            long clockStart = SystemClock.uptimeMillis();
            long pulled = 0;
            source.start();
            try {
                while (true) {
                    synchronized (this) {
                        if (paused && pulling) {
                            while (paused && pulling) {
                                wait();
                            }
                            clockStart = SystemClock.uptimeMillis();
                            pulled = 0;
                        }
                        if (!pulling) {
                            break;
                        }
                    }
                    int read = source.read(buffer);
                    if (read > 0) {
                        out.write(buffer, 0, read);
                        final AudioChunk chunk = new AudioChunk(buffer.clone(), read);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onAudioChunkPulled(chunk);
                            }
                        });
                        // Never faster than real time, even from a source that doesn't block.
                        pulled += read;
                        long ahead = clockStart + pulled * 1000 / bytesPerSecond - SystemClock.uptimeMillis();
                        if (ahead > 0) {
                            Thread.sleep(ahead);
                        }
                    } else {
                        // No data (stopped or silent device): don't spin.
                        Thread.sleep(10);
                    }
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                source.release();
            }
        }

        @Override
        public synchronized void pause() {
            if (!paused) {
                paused = true;
                source.stop();
            }
        }

        @Override
        public synchronized void resume() {
            if (paused) {
                paused = false;
                source.start();
                notifyAll();
            }
        }

        @Override
        public synchronized void stop() {
            pulling = false;
            notifyAll();
        }
    }
}
