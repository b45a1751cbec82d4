package com.torlebex.qmreader.reader.model.entity;

import com.torlebex.qmreader.reader.config.WallPaper;

/**
 * One wallpaper of the settings' list: the wallpaper, whether it is built in (local) and whether
 * its image is on the device (a downloaded one becomes existing once its download ends).
 */
public class WallPaperEntity {
    private final WallPaper wallPaper;
    private final boolean local;
    private boolean exist;

    public WallPaperEntity(WallPaper wallPaper, boolean local, boolean exist) {
        this.wallPaper = wallPaper;
        this.local = local;
        this.exist = exist;
    }

    public WallPaper getWallPaper() {
        return wallPaper;
    }

    public boolean isLocal() {
        return local;
    }

    public boolean isExist() {
        return exist;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }
}
