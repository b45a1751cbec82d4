package com.torlebex.qmuser.bookreward.view.adapter;

/**
 * Sizes of a gift cell when its row is stretched to fill the pager's height.
 */
public final class GiftItemConstants {

    /**
     * The most a page may grow, in dp, spread over the cells of the page.
     */
    public static final int MAX_CHANGE_HEIGHT = 40;

    /**
     * The share of a cell's height that its info part (picture, name, worth) takes.
     */
    public static final float LAYOUT_PERCENT = 0.77f;

    private GiftItemConstants() {
    }
}
