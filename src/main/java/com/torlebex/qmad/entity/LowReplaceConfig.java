/*
 * Stores three counts as strings and parses each one to an int on every read. When the string is
 * null or not a whole number, the getter falls back to a fixed default.
 */
package com.torlebex.qmad.entity;

import com.torlebex.qmsdk.base.entity.INetEntity;

public class LowReplaceConfig implements INetEntity {

    private String display_interval_page;
    private String max_display_count;

    private String display_count;

    /**
     * Integer.parseInt throws on null or on text such as "abc", and catching Exception absorbs
     * that, so an unset field yields 5.
     */
    public int getDisplay_interval_page() {
        try{
            return Integer.parseInt(display_interval_page);
        }catch (Exception e) {
            return 5;
        }

    }

    /**
     * Falls back to 1 on bad input. For example, "3" yields 3, but " 3" with a leading space
     * yields 1 because parseInt does not trim.
     */
    public int getMax_display_count() {
        try{
            return Integer.parseInt(max_display_count);
        }catch (Exception e) {
            return 1;
        }
    }

    public int getDisplayCount() {
        try{
            return Integer.parseInt(display_count);
        }catch (Exception e) {
            return 1;
        }
    }

    public void setDisplay_interval_page(String display_interval_page) {
        this.display_interval_page = display_interval_page;
    }

    public void setMax_display_count(String max_display_count) {
        this.max_display_count = max_display_count;
    }


    /**
     * Keeps the raw string. Any parsing failure surfaces only later, as the default 1 from
     * getDisplayCount.
     */
    public void setDisplayCount(String display_count) {
        this.display_count = display_count;
    }
}
