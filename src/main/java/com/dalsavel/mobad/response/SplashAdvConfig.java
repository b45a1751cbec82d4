/*
 * Holds splash-screen ad settings as strings and hands them out without nulls. Text getters return
 * "" for an unset field, and the begin and end times are stored as text and parsed to int only
 * when read.
 */
package com.dalsavel.mobad.response;

public class SplashAdvConfig {

    private String adv_screen_id;
    private String begin_time;
    private String end_time;
    private String full_screen_show;
    private String click_style;
    private String show_effect_type;

    /**
     * Parses begin_time on every call. A null or non-numeric value prints the stack trace and
     * yields 0, so "120" gives 120 and "abc" gives 0.
     */
    public int getBegin_time() {
        int beginTime = 0;
        try {
            beginTime = Integer.parseInt(begin_time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return beginTime;

    }

    /**
     * Parses end_time the same way as getBegin_time, giving 0 when the text is null or not an
     * integer.
     */
    public int getEnd_time() {
        int endTime = 0;
        try {
            endTime = Integer.parseInt(end_time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return endTime;

    }

    public SplashAdvConfig() {
    }


    /**
     * Leaves the screen id and both times unset, so getAdv_screen_id returns "" and both time
     * getters return 0.
     */
    public SplashAdvConfig(String full_screen_show, String click_style, String show_effect_type) {
        this.full_screen_show = full_screen_show;
        this.click_style = click_style;
        this.show_effect_type = show_effect_type;
    }

    public String getAdv_screen_id() {
        return adv_screen_id == null ? "" : adv_screen_id;
    }

    public String getClick_style() {
        return click_style == null ? "" : click_style;
    }

    public String getFull_screen_show() {
        return full_screen_show == null ? "" : full_screen_show;
    }

    public String getShow_effect_type() {
        return show_effect_type == null ? "" : show_effect_type;
    }

    public void setAdv_screen_id(String adv_screen_id) {
        this.adv_screen_id = adv_screen_id;
    }

    public void setBegin_time(String begin_time) {
        this.begin_time = begin_time;
    }


    public void setClick_style(String click_style) {
        this.click_style = click_style;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setFull_screen_show(String full_screen_show) {
        this.full_screen_show = full_screen_show;
    }

    public void setShow_effect_type(String show_effect_type) {
        this.show_effect_type = show_effect_type;
    }
}
