/*
 * Wraps a splash ad response: the material list, a SplashAdvConfig, the show time, the splash type
 * and a few text options. Its getters replace missing values with defaults. get_adv_config creates
 * a config when none is set and keeps it, while the material and text getters return fresh empty
 * values without storing them.
 */
package com.dalsavel.mobad.response;

import java.util.ArrayList;
import java.util.List;

public class SplashConfigData {

    private List<MaterialData> torlebex_adv_material;

    private SplashAdvConfig torlebex_adv_config;

    private String torlebex_auto_download_material;

    // 图片素材下载超时时间
    private int imageDownloadTimeout = 1000;

    private int show_time;

    private String torlebex_gyroscope;

    private int splashType;

    /**
     * Caps the stored time at 5000, so 8000 reads as 5000 while 3000 reads as 3000.
     */
    public int getShow_time() {

        return Math.min(5000, show_time);//开屏广告时长最多修改为限制时长

    }

    public SplashConfigData() {
    }

    public SplashConfigData(List<MaterialData> torlebex_adv_material, SplashAdvConfig torlebex_adv_config, int splashType) {
        this.torlebex_adv_material = torlebex_adv_material;
        this.torlebex_adv_config = torlebex_adv_config;
        this.splashType = splashType;
    }

    /**
     * The new config is stored in the field, so later calls share one instance and its changes
     * persist. Its string getters then return "" and its times 0.
     */
    public SplashAdvConfig get_adv_config() {
        if (torlebex_adv_config == null) {
            torlebex_adv_config = new SplashAdvConfig();
        }
        return torlebex_adv_config;
    }

    /**
     * With no list set, each call builds a new empty list that is not kept, so items added to it
     * are lost.
     */
    public List<MaterialData> get_adv_material() {

        return torlebex_adv_material == null ? new ArrayList<>() : torlebex_adv_material;
    }

    public String auto_download_material() {
        return torlebex_auto_download_material == null ? "" : torlebex_auto_download_material;
    }

    public int getImageDownloadTimeout() {
        return imageDownloadTimeout;
    }

    /**
     * Gives the same value as auto_download_material, which is "" when unset.
     */
    public String getTorlebex_auto_download_material() {
        return torlebex_auto_download_material == null ? "" : torlebex_auto_download_material;
    }

    /**
     * Falls back to 15.0 when torlebex_gyroscope is null or not a number. Unlike the int getters in
     * SplashAdvConfig, the parse failure is swallowed silently.
     */
    public double getTorlebex_gyroscope() {
        double ac = 15.0;
        try {
            ac = Double.parseDouble(torlebex_gyroscope);
        } catch (Exception e) {

        }
        return ac;
    }

    public int getSplashType() {
        return splashType;
    }

    /**
     * Replaces the starting value of 1000, which getImageDownloadTimeout returns as set with no
     * bound applied.
     */
    public void setImageDownloadTimeout(int imageDownloadTimeout) {
        this.imageDownloadTimeout = imageDownloadTimeout;
    }

    public void setTorlebex_adv_config(SplashAdvConfig torlebex_adv_config) {
        this.torlebex_adv_config = torlebex_adv_config;
    }

    public void setTorlebex_adv_material(List<MaterialData> torlebex_adv_material) {
        this.torlebex_adv_material = torlebex_adv_material;
    }

    public void setTorlebex_auto_download_material(String torlebex_auto_download_material) {
        this.torlebex_auto_download_material = torlebex_auto_download_material;
    }

    public void setTorlebex_gyroscope(String torlebex_gyroscope) {
        this.torlebex_gyroscope = torlebex_gyroscope;
    }

    public void setShow_time(int show_time) {
        this.show_time = show_time;
    }


    public void setSplashType(int splashType) {
        this.splashType = splashType;
    }
}
