package com.torlebex.qmmodulecore.appinfo.entity;

import com.torlebex.qmsdk.base.entity.INetEntity;

import java.util.HashMap;

/**
 * The JSON parameter of an app link handled by the web page bridge: what to open or share, the
 * book to read, and the script callback to answer.
 */
public class UriMatcherJson implements INetEntity {
    public String url;
    public String content;
    public String type;
    public String title;
    public String id;
    public String author;
    public String chapterId;
    public String image_link;
    public String bookPath;
    public String alias_title;
    public String teens_status;
    public String call_back;
    public String pkg_name;
    public String share_schema;
    public String file_name;
    public String event_type;
    public HashMap<String, String> params_map;
}
