/*
 * Models a webview page configuration: a list of right-side operation items, a widget that holds
 * the title, and a skin. @Keep stops code shrinkers from removing or renaming these classes and
 * fields. The getters on the nested classes pass their raw strings through
 * TextUtil.replaceNullString.
 */
package com.torlebex.qmservice.app.webview;

import androidx.annotation.Keep;

import com.torlebex.qmutil.TextUtil;

import java.util.List;

@Keep
public class WebviewConfigModel {

    public List<OperationItem> right;
    public Widget widget;
    public Skin skin;
    /**
     * Returns "" when widget is null. Otherwise it hands off to Widget.getTitle, so callers never
     * have to check widget first.
     */
    public String getTitle(){
        if(widget!=null){
            return widget.getTitle();
        }
        return "";
    }

    public Skin getSkin() {
        return skin;
    }


    public void setSkin(Skin skin) {
        this.skin = skin;
    }

    public Widget getWidget() {
        return widget;
    }

    @Keep
    public static class Widget{
         public String  title;
        public String getTitle(){
            return TextUtil.replaceNullString(this.title);
        }
    }

    @Keep
    public static class Skin {
        public String normal;

        public String getNormal() {
            // Passes "default" as the replacement value, unlike the other getters here, which use
            // the one-argument form.
            return TextUtil.replaceNullString(this.normal,"default");
        }

        public void setNormal(String normal) {
            this.normal = normal;
        }
    }


    @Keep
    public static class OperationItem {

        public String text;
        public String icon;
        public String params;
        public String event;
        public String scheme;
        public String slide_icon;

        public String getText() {
            return TextUtil.replaceNullString(text);
        }

        /**
         * The getter names differ from the fields they read: getImage reads icon, getParameters
         * reads params, and getSlideImage reads slide_icon.
         */
        public String getImage() {
            return TextUtil.replaceNullString(icon);
        }

        public String getParameters() {
            return TextUtil.replaceNullString(params);
        }

        public String getEvent() {
            return TextUtil.replaceNullString(event);
        }

        public String getScheme(){
            return TextUtil.replaceNullString(scheme);
        }

        public String getSlideImage() {
            return TextUtil.replaceNullString(slide_icon);
        }
    }
}
