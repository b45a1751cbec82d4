package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The link between a splash video ad and the reader's first page: while linked (state 3) the video
 * goes on where the splash left it. Keeps the state, the video's position, whether the video must
 * resume, and the reader's flags about its first page (such as "isNotCover").
 */
public class SplashLinkAnimManager {

    public static final int STATE_IDLE = 0;
    /**
     * The splash's video goes on in the reader.
     */
    public static final int STATE_LINKED = 3;

    public int state = STATE_IDLE;
    public long videoPosition;
    public boolean needResume;
    public final Map<String, Boolean> flags = new HashMap<>();

    public int getState() {
        return state;
    }

    public void setVideoPosition(long videoPosition) {
        this.videoPosition = videoPosition;
    }

    public void setNeedResume(boolean needResume) {
        this.needResume = needResume;
    }

    public void setFlag(String name, boolean value) {
        flags.put(name, value);
    }

    /**
     * A new book opens: the link is over.
     */
    public void refresh() {
        state = STATE_IDLE;
        videoPosition = 0;
        needResume = false;
        flags.clear();
    }
}
