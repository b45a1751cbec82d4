// Stand-in for the Tencent VAP animation player's ways of fitting the video into the view.
package com.tencent.qgame.animplayer.util;

public enum ScaleType {
    FIT_XY, FIT_CENTER, CENTER_CROP
}
