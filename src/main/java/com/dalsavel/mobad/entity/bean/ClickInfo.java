/*
 * Collects what is known about one ad click: a trigger mode, an optional app scheme, and either
 * touch coordinates or accelerometer readings. Each constructor fills only its own group of
 * fields. The fields it skips keep 0 or 0f, so a touch click reports zero acceleration.
 */
package com.dalsavel.mobad.entity.bean;

/**
 * 广告点击过程中属性收集封装类
 */
public class ClickInfo {
    private String triggerMode;
    private String appScheme;
    //按下横坐标
    private int downX;
    //按下纵坐标
    private int downY;
    //松开横坐标
    private int upX;
    //松开纵坐标
    private int upY;
    //加速计X轴数据
    private float accX;
    //加速计Y轴数据
    private float accY;
    //加速计Z轴数据
    private float accZ;

    public ClickInfo(String triggerMode) {
        this.triggerMode = triggerMode;
    }

    /**
     * Touch form: records the press point (downX, downY) and the release point (upX, upY). The
     * accelerometer fields stay 0f.
     */
    public ClickInfo(String triggerMode, int downX, int downY, int upX, int upY) {
        this.triggerMode = triggerMode;
        this.downX = downX;
        this.downY = downY;
        this.upX = upX;
        this.upY = upY;
    }

    /**
     * Accelerometer form: the coordinate fields stay 0.
     */
    public ClickInfo(String triggerMode, float accX, float accY, float accZ) {
        this.triggerMode = triggerMode;
        this.accX = accX;
        this.accY = accY;
        this.accZ = accZ;
    }

    public float getAccX() {
        return accX;
    }

    public float getAccY() {
        return accY;
    }

    public float getAccZ() {
        return accZ;
    }

    public String getAppScheme() {
        return appScheme;
    }

    public int getDownX() {
        return downX;
    }

    public int getDownY() {
        return downY;
    }

    public String getTriggerMode() {
        return triggerMode;
    }

    public int getUpX() {
        return upX;
    }

    public int getUpY() {
        return upY;
    }


    /**
     * appScheme is the only field that can change after construction. It is null until this setter
     * is called.
     */
    public void setAppScheme(String appScheme) {
        this.appScheme = appScheme;
    }
}
