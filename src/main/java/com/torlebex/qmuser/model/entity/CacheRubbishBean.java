package com.torlebex.qmuser.model.entity;

import java.io.File;
import java.util.List;

/**
 * One kind of cache the clear-cache page offers (type: the ad or the book cache): its size in
 * bytes, the size as shown, and its files.
 */
public class CacheRubbishBean {
    private String type;
    private long size;
    private String hintSize;
    private List<File> cacheFile;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getHintSize() {
        return hintSize;
    }

    public void setHintSize(String hintSize) {
        this.hintSize = hintSize;
    }

    public List<File> getCacheFile() {
        return cacheFile;
    }

    public void setCacheFile(List<File> cacheFile) {
        this.cacheFile = cacheFile;
    }
}
