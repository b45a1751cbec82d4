package com.torlebex.qmreader.reader.model.entity;

/**
 * A font of the reader's font settings as the font list gives it (icon, name, size text, link of
 * the font file), with where its file is kept on the device, whether it is there and the download
 * progress shown while it loads.
 */
public class FontEntity {
    private String icon;
    private String name;
    private String size;
    private String link;
    private String local_path;
    private boolean is_download;
    private int progress;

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

    public String getLocal_path() {
        return local_path;
    }

    public void setLocal_path(String local_path) {
        this.local_path = local_path;
    }

    public boolean getIs_download() {
        return is_download;
    }

    public void setIs_download(boolean is_download) {
        this.is_download = is_download;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
