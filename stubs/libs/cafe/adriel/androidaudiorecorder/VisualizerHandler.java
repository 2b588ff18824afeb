// Stand-in for AndroidAudioRecorder's VisualizerHandler (cafe.adriel.androidaudiorecorder, not
// served): feeds the loudness of the recording (the peak of each 16-bit PCM chunk) to the
// audio-visualization view's layers.
package cafe.adriel.androidaudiorecorder;

import com.cleveroad.audiovisualization.DbmHandler;

public class VisualizerHandler extends DbmHandler<Float> {
    private static final float MAX_AMPLITUDE = 32767f;

    @Override
    protected void onDataReceivedImpl(Float amplitude, int layersCount, float[] dBmArray, float[] ampsArray) {
        float level = Math.min(1f, amplitude / MAX_AMPLITUDE);
        for (int i = 0; i < layersCount; i++) {
            // Lower layers move most, upper layers less.
            dBmArray[i] = level * (layersCount - i) / layersCount;
            ampsArray[i] = level;
        }
    }

    /** The app stops only after the view has released this handler: nothing left to calm down. */
    public void stop() {
    }
}
