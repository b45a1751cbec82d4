package com.torlebex.qmreader.reader.config;

/**
 * A wallpaper as older versions stored it under the same keys: the server's fields with the local
 * file path, read back only when a stored WallPaper comes without a name.
 */
public class WallPaperProgard {
    private String id;
    private String round_icon;
    private String icon;
    private String link;
    private String pad_link;
    private String name;
    private String size;
    private String pad_size;
    private String v;
    private int theme_type;
    private String ver;
    private String path;

    /**
     * The current form of the stored wallpaper, with its local file kept.
     */
    public WallPaper mappingToWallPaper() {
        WallPaper wallPaper = new WallPaper(id, round_icon, icon, link, pad_link, name, size, pad_size, v, theme_type, ver);
        wallPaper.setPath(path);
        return wallPaper;
    }
}
