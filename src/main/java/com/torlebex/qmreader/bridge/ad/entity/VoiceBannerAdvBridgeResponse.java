/*
 * Holds two lists of OperationLinkBridge entries, one for the player area and one for the menu;
 * each is null until set.
 */
package com.torlebex.qmreader.bridge.ad.entity;

import java.util.List;

/**
 * 听书页的运营位：播放器下方的 banner 与菜单里的运营链接
 */
public class VoiceBannerAdvBridgeResponse {
    private List<OperationLinkBridge> player;
    private List<OperationLinkBridge> menu;

    public List<OperationLinkBridge> getPlayer() {
        return player;
    }

    public void setPlayer(List<OperationLinkBridge> player) {
        this.player = player;
    }

    public List<OperationLinkBridge> getMenu() {
        return menu;
    }

    public void setMenu(List<OperationLinkBridge> menu) {
        this.menu = menu;
    }
}
