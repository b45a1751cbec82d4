package com.torlebex.qmbook.ticket.model.entity;

/**
 * A list page's state after a load: the page's load status, the footer's status (1 more to load,
 * 2 loading, 4 no more) and whether the footer shows.
 */
public class LoadStatusEntity {
    private final int loadStatus;
    private final int footerStatus;
    private final boolean showFooter;

    public LoadStatusEntity(int loadStatus, int footerStatus, boolean showFooter) {
        this.loadStatus = loadStatus;
        this.footerStatus = footerStatus;
        this.showFooter = showFooter;
    }

    public int getLoadStatus() {
        return loadStatus;
    }

    public int getFooterStatus() {
        return footerStatus;
    }

    public boolean needShowFooter() {
        return showFooter;
    }
}
