package com.torlebex.qmad.entity;

/**
 * The label a network's ads carry, when the ad config names one.
 */
public class AdLogoEntity {

    private final String logoText;

    public AdLogoEntity(String logoText) {
        this.logoText = logoText;
    }

    public String getLogoText() {
        return logoText;
    }
}
