package com.torlebex.qmbook.classify.model.entity;

import android.content.Context;

import com.torlebex.qmbook.R;

/**
 * How a category request ended, as a load status of the empty-data view (2 loaded, 3 no valid
 * data, 4 no network, 6 error), and the tip the page shows for it.
 */
public class ClassifyResultEntity {

    private int loadStatus;

    private String tips;

    public int getLoadStatus() {
        return loadStatus;
    }

    public void setLoadStatus(int loadStatus) {
        this.loadStatus = loadStatus;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    /**
     * The tip set on the result, or the empty view's text for its status ("" when loaded).
     */
    public String getTips(Context context) {
        if (tips != null) {
            return tips;
        }
        switch (loadStatus) {
            case 3:
                return context.getString(R.string.km_ui_empty_remind_no_data);
            case 4:
                return context.getString(R.string.km_ui_empty_remind_network_error);
            case 6:
                return context.getString(R.string.km_ui_empty_remind_error_message);
            default:
                return "";
        }
    }
}
