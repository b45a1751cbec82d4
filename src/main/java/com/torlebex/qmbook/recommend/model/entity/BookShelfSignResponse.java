package com.torlebex.qmbook.recommend.model.entity;

import com.torlebex.qmsdk.base.entity.INetEntity;

/**
 * The daily sign-in entrance of the shelf and store title bars: whether it is shown ("is_show"
 * "1") and the page it opens. An error instance stands for a failed request: it carries the
 * message and whether the network was missing, in which case the callers fall back to the
 * theme's default.
 */
public class BookShelfSignResponse implements INetEntity {

    private String is_show;

    private String jump_url;

    private transient String errorMsg;

    private transient boolean noNet;

    public static BookShelfSignResponse createErrorInstance(String errorMsg, boolean noNet) {
        BookShelfSignResponse response = new BookShelfSignResponse();
        response.errorMsg = errorMsg;
        response.noNet = noNet;
        return response;
    }

    public boolean isSignLayoutVisible() {
        return "1".equals(is_show);
    }

    public String getJump_url() {
        return jump_url;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public boolean isNoNet() {
        return noNet;
    }
}
