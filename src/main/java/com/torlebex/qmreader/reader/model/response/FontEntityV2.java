package com.torlebex.qmreader.reader.model.response;

/**
 * A font of the reader's font list (second version): icon, name, size text, link of the font
 * file and v ("1" a VIP font), with where its file is kept on the device and whether it is there.
 */
public class FontEntityV2 {
    private String icon;
    private String name;
    private String size;
    private String link;
    private String v;
    private String localPath;
    private boolean downloaded;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }
}
