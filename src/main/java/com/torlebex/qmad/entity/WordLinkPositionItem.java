package com.torlebex.qmad.entity;

import com.google.gson.annotations.SerializedName;
import com.torlebex.qmsdk.base.entity.INetEntity;

/**
 * One position of the reader's word links (ReaderWordLinkPosition): where on the page it sits, its
 * share of the displays, and the configs of its three styles (text link, no-ad time, coins).
 */
public class WordLinkPositionItem implements INetEntity {

    @SerializedName("position_id")
    private int positionId;

    @SerializedName("display_percent")
    private int displayPercent;

    @SerializedName("text")
    private WordLinkPositionConfig text;

    @SerializedName("no_ad")
    private WordLinkPositionConfig noAd;

    @SerializedName("coin")
    private WordLinkPositionConfig coin;

    public int getPositionId() {
        return positionId;
    }

    public int getDisplayPercent() {
        return displayPercent;
    }

    public WordLinkPositionConfig getText() {
        return text;
    }

    public WordLinkPositionConfig getNoAd() {
        return noAd;
    }

    public WordLinkPositionConfig getCoin() {
        return coin;
    }
}
