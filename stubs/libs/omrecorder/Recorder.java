// Stand-in for OmRecorder's Recorder (omrecorder, not served): one recording into a file.
package omrecorder;

/**
 * OmRecorder's Recorder also declares startRecording, which this stub lacks.
 */
public interface Recorder {
    void stopRecording();

    void pauseRecording();

    /** Starts the recording the first time, continues it after pauseRecording. */
    void resumeRecording();
}
