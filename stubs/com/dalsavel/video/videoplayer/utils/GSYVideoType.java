// Stand-in for the video player library's display settings, shared by every player: the surface it
// renders to and how the picture fills the view.
package com.dalsavel.video.videoplayer.utils;

public class GSYVideoType {

    private static int renderType;

    private static int showType;

    public static void setRenderType(int type) {
        renderType = type;
    }

    public static int getRenderType() {
        return renderType;
    }

    public static void setShowType(int type) {
        showType = type;
    }

    public static int getShowType() {
        return showType;
    }
}
