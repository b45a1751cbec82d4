/*
 * Groups album images under one directory, and a folder's identity is its path alone, compared
 * without regard to case. name, cover and imageList take no part in equals or hashCode.
 */
package com.torlebex.qmuser.feedback.model;

import androidx.annotation.Nullable;

import com.torlebex.qmuser.feedback.ui.Image;

import java.util.List;

/**
 * 相册里的一个目录：名称、路径、封面（最新的一张）和其中的图片。路径相同即为同一目录。
 */
public class Folder {
    private String name;
    private String path;
    private Image cover;
    private List<Image> imageList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Image getCover() {
        return cover;
    }

    public void setCover(Image cover) {
        this.cover = cover;
    }

    public List<Image> getImageList() {
        return imageList;
    }

    public void setImageList(List<Image> imageList) {
        this.imageList = imageList;
    }

    /**
     * 目录中图片的张数
     */
    public int getSize() {
        // A null list counts as an empty folder instead of failing.
        return imageList == null ? 0 : imageList.size();
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Folder)) {
            return false;
        }
        String other = ((Folder) obj).path;
        // For example, "/DCIM/Camera" and "/dcim/camera" are equal. Two null paths are equal, and
        // a null path never equals a set one.
        return path == null ? other == null : path.equalsIgnoreCase(other);
    }

    @Override
    public int hashCode() {
        // Lower-casing before hashing gives the same hash to paths that equals treats as the same,
        // so a Folder works as a hash key.
        return path == null ? 0 : path.toLowerCase().hashCode();
    }
}
