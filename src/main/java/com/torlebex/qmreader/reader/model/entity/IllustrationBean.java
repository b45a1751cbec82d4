/*
 * Describes one paragraph illustration by its paragraph id, image URL and string width and height,
 * and works out how tall the image is drawn when scaled to the reader's content width.
 */
package com.torlebex.qmreader.reader.model.entity;

import com.torlebex.qmreader.ColorUtil;
import com.torlebex.qmsdk.base.entity.INetEntity;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import unnamed.ReaderLayoutUtils;

public class IllustrationBean implements INetEntity {

    private String para_id;
    private String url;
    private String width;
    private String height;

    /**
     * Read once when the class is initialized, so later margin changes are not seen here.
     */
    private static final int READER_CONTENT_MARGIN = ReaderLayoutUtils.getRightMargin();

    /**
     * 判断是否有图例
     */
    public boolean existIllustration() {
        return TextUtil.isNotEmpty(getUrl());
    }

    /**
     * Scales the stored aspect ratio to the window width minus both margins; for example a 1080 px
     * window, a 40 px margin, width 600 and height 300 give 1000 × 0.5 = 500. A null activity or
     * any dimension parsing to zero or less returns 0.
     */
    public int getDisplayHeight(BaseProjectActivity baseProjectActivity) {
        if (baseProjectActivity == null) {
            return 0;
        }
        int widthInt = ColorUtil.parseInt(getWidth());
        int heightInt = ColorUtil.parseInt(getHeight());
        if (heightInt > 0 && widthInt > 0) {
            int maxImageWidth = KMScreenUtil.getPhoneWindowWidthPx(baseProjectActivity) - READER_CONTENT_MARGIN * 2;
            float scale = heightInt / (widthInt * 1.0f);
            return (int) (maxImageWidth * scale);
        }
        return 0;
    }

    public String getHeight() {
        return height;
    }

    public String getPara_id() {
        return para_id;
    }

    public String getUrl() {
        return url;
    }

    public String getWidth() {
        return width;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setPara_id(String para_id) {
        this.para_id = para_id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWidth(String width) {
        this.width = width;
    }

}
