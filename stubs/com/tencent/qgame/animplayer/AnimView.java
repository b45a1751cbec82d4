// Stand-in for the Tencent VAP animation player view, whose decoder no registry serves: a plain
// container. The stand-in cannot decode a VAP video, so startPlay shows nothing and the view is
// never running.
package com.tencent.qgame.animplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.qgame.animplayer.inter.IAnimListener;
import com.tencent.qgame.animplayer.util.ScaleType;

import java.io.File;

public class AnimView extends FrameLayout {
    private IAnimListener animListener;
    private ScaleType scaleType = ScaleType.FIT_XY;
    private boolean mute;
    private File playFile;

    public AnimView(Context context) {
        super(context);
    }

    public AnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAnimListener(IAnimListener animListener) {
        this.animListener = animListener;
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    /** Keeps the file asked for; with no decoder nothing is drawn. */
    public void startPlay(File file) {
        this.playFile = file;
    }

    public void stopPlay() {
        this.playFile = null;
    }

    public boolean isRunning() {
        return false;
    }
}
