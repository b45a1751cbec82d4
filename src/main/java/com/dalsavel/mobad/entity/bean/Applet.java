package com.dalsavel.mobad.entity.bean;

/**
 * The WeChat mini program an ad of the own ad server opens: its original id and page path.
 */
public class Applet {
    private String original_id;
    private String path;

    public String getOriginalId() {
        return original_id;
    }

    public String getPath() {
        return path;
    }
}
