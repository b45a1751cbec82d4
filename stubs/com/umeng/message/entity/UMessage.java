// Stand-in for the Umeng push SDK (com.umeng.message), which this build does not have.
// A push message as the SDK hands it to the app.
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {
    public String title;
    public String text;
    public String ticker;
    public int builder_id;
    public String bar_image;
    public String img;
    public Map<String, String> extra;
}
