package com.torlebex.qmsdk.base.entity;

/**
 * What a popup-level server error shows: its title and its detail text.
 */
public class ErrorPopupInfo implements INetEntity {
    public String popupTitle;
    public String popupDetail;

    public String getPopupTitle() {
        return popupTitle;
    }

    public void setPopupTitle(String popupTitle) {
        this.popupTitle = popupTitle;
    }

    public String getPopupDetail() {
        return popupDetail;
    }

    public void setPopupDetail(String popupDetail) {
        this.popupDetail = popupDetail;
    }
}
