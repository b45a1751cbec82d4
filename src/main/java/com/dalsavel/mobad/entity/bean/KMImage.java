package com.dalsavel.mobad.entity.bean;

/**
 * An image of an ad of the own ad server: its address and size.
 */
public class KMImage {
    private String image_url;
    private int width;
    private int height;

    public KMImage() {
    }

    public KMImage(String imageUrl) {
        this.image_url = imageUrl;
    }

    public KMImage(int width, int height, String imageUrl) {
        this.width = width;
        this.height = height;
        this.image_url = imageUrl;
    }

    public String getImageUrl() {
        return image_url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * An image with an address.
     */
    public boolean isValid() {
        return image_url != null && !image_url.isEmpty();
    }
}
