package com.torlebex.qmres.animation.task;

/**
 * 分批播放时的一批：从第start个元素起的imageCount个
 */
public class AnimRunnable implements Runnable {

    private final int imageCount;
    private final int start;

    public AnimRunnable(int imageCount, int start) {
        this.imageCount = imageCount;
        this.start = start;
    }

    public int getImageCount() {
        return imageCount;
    }

    public int getStart() {
        return start;
    }

    @Override
    public void run() {
        // The batch itself is started by the subclass, which calls this first.
    }
}
