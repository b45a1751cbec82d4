/*
 * Plain image model holding a URL and a pixel size; AdResponseWrapper reads it for an ad's first
 * list image in getImageUrl and isBannerImage.
 */
package com.torlebex.qmad.ui.base;

import com.torlebex.qmsdk.base.entity.INetEntity;

/**
 * 内含外广告图片资源 model
 */
public class QMImage implements INetEntity {
    private String url;
    private int width;
    /**
     * Both stay 0 until set; a 0 height taken from the list image makes
     * AdResponseWrapper.isBannerImage return false.
     */
    private int height;

    public QMImage() {

    }

    public QMImage(String url) {
        this.url = url;
    }

    /**
     * 获取广告图片链接
     * @return url
     */
    public String getImageUrl() {
        // Never returns null, so callers can use the result without a null check.
        return url == null ? "" : url;
    }

    /**
     * 设置广告图片链接
     * @param imageUrl url
     */
    public void setImageUrl(String imageUrl) {
        this.url = imageUrl;
    }

    /**
     * 获取广告图片宽度
     * @return width
     */
    public int getImageWidth() {
        return width;
    }

    /**
     * 设置广告图片宽度
     * @param width 宽度
     */
    public void setImageWidth(int width) {
        this.width = width;
    }

    /**
     * 获取广告图片长度
     * @return height
     */
    public int getImageHeight() {
        return height;
    }

    /**
     * 设置广告图片长度
     * @param height 长度
     */
    public void setImageHeight(int height) {
        this.height = height;
    }

    @Override
    public String toString() {
        return "QMImage{" +
                "url='" + url + '\'' +
                ", width=" + width +
                ", height=" + height +
                '}';
    }
}
