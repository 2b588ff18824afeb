// Stand-in for the JieCao video player (fm.jiecao.jcvideoplayer_lib, not served). A video renderer
// is not rebuilt: the player keeps what it was set up with (url, screen, objects) and tracks the
// one current player, so back presses leave a fullscreen player first and releaseAllVideos lets
// it go. Nothing is played.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class JCVideoPlayer extends FrameLayout {
    public static final int SCREEN_LAYOUT_NORMAL = 0;
    public static final int SCREEN_WINDOW_FULLSCREEN = 2;

    private static JCVideoPlayer current;

    public String url;
    public Object[] objects;
    public int currentScreen = -1;

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean setUp(String url, int screen, Object... objects) {
        this.url = url;
        this.currentScreen = screen;
        this.objects = objects;
        current = this;
        return true;
    }

    /** True when the press was used to leave fullscreen. */
    public static boolean backPress() {
        // Only the flag changes here and no fullscreen window is closed; the library's player
        // removes its fullscreen view and hands playback back to the normal one.
        if (current != null && current.currentScreen == SCREEN_WINDOW_FULLSCREEN) {
            current.currentScreen = SCREEN_LAYOUT_NORMAL;
            return true;
        }
        return false;
    }

    public static void releaseAllVideos() {
        current = null;
    }
}
