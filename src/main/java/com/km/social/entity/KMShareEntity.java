package com.km.social.entity;

/**
 * What one share sends: the title, description and link of a link share, the image of an image
 * share (a local file path or an http URL), the thumbnail, and where it goes.
 * <p>
 * type says how it is shared: "link", "http_image", "local_image" or "text"; share_type says
 * to which platform (0 WeChat friends, 1 WeChat moments, 3 QQ, 4 Qzone, see ShareChannelItem).
 * qqErrorThumbImg (a URL) and wxErrorThumbImg (a drawable id) stand in for a missing thumbnail.
 */
public class KMShareEntity {

    private String title;
    private String desc;
    private String link;
    private String img_url;
    private String thumbimage;
    private String type;
    private int share_type;
    private String qqErrorThumbImg;
    private int wxErrorThumbImg;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getThumbimage() {
        return thumbimage;
    }

    public void setThumbimage(String thumbimage) {
        this.thumbimage = thumbimage;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getShare_type() {
        return share_type;
    }

    public void setShare_type(int share_type) {
        this.share_type = share_type;
    }

    public String getQqErrorThumbImg() {
        return qqErrorThumbImg;
    }

    public void setQqErrorThumbImg(String qqErrorThumbImg) {
        this.qqErrorThumbImg = qqErrorThumbImg;
    }

    public int getWxErrorThumbImg() {
        return wxErrorThumbImg;
    }

    public void setWxErrorThumbImg(int wxErrorThumbImg) {
        this.wxErrorThumbImg = wxErrorThumbImg;
    }
}
