// Stand-in for AndroidAudioRecorder's Util (cafe.adriel.androidaudiorecorder, not served): colour
// and timing helpers, and the microphone source for OmRecorder.
package cafe.adriel.androidaudiorecorder;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import cafe.adriel.androidaudiorecorder.model.AudioChannel;
import cafe.adriel.androidaudiorecorder.model.AudioSampleRate;
import cafe.adriel.androidaudiorecorder.model.AudioSource;
import omrecorder.PullableSource;

public class Util {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /** The same hue with 80 % of the brightness. */
    public static int getDarkerColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    /** Runs the action on the main thread after millis. */
    public static void wait(int millis, Runnable action) {
        HANDLER.postDelayed(action, millis);
    }

    public static PullableSource getMic(AudioSource source, AudioChannel channel, AudioSampleRate sampleRate) {
        return new PullableSource(source.getSource(), channel.getChannel(), sampleRate.getSampleRate());
    }
}
