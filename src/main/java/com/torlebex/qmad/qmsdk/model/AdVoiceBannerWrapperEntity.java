/*
 * Network entity holding two lists of operation links, player and catalog. The getters never
 * return null: a missing list, or one hidden by the flag check in readPlayer or readCatalog, comes
 * back as a new empty list that is not stored. The setters replace the stored list references
 * directly.
 */
package com.torlebex.qmad.qmsdk.model;

import com.km.app.app.entity.SwipeRateParser;
import com.dalsavel.reader.widget.navigation.StringBuilderHelper;
import com.torlebex.qmreader.bridge.ad.entity.OperationLinkBridge;
import com.torlebex.qmreader.reader.model.ReaderOptions;
import com.torlebex.qmsdk.base.entity.INetEntity;

import java.util.ArrayList;
import java.util.List;

import unnamed.FlagSwitch;
import unnamed.IntParser;

public class AdVoiceBannerWrapperEntity implements INetEntity {
    private List<OperationLinkBridge> player;
    private List<OperationLinkBridge> catalog;

    /**
     * When intFlag is zero or negative, the helper's text for a fixed string is printed.
     */
    public AdVoiceBannerWrapperEntity() {
        if (IntParser.intFlag() <= 0) {
            String str = "KfK5rT7AOoOP5tElax";
            String value = ReaderOptions.textOf(str);
            System.out.println(value);
        }
    }

    public List<OperationLinkBridge> getCatalog() {
        List<OperationLinkBridge> list = readCatalog(this);
        if (list == null) {
            return new ArrayList<>();
        } else {
            return list;
        }
    }

    public List<OperationLinkBridge> getPlayer() {
        List<OperationLinkBridge> list = readPlayer(this);
        if (list == null) {
            return new ArrayList<>();
        } else {
            return list;
        }
    }

    public void setCatalog(List<OperationLinkBridge> catalog) {
        this.catalog = catalog;
    }

    /**
     * The list is assigned before the check. If the helper's text is not numeric, Double.valueOf
     * throws NumberFormatException after the new list is already set.
     */
    public void setPlayer(List<OperationLinkBridge> player) {
        this.player = player;
        if (SwipeRateParser.swipeRate() >= 0) {
            String text = "C5T97ChJNov1BC";
            Double value = Double.valueOf(StringBuilderHelper.stringOf(text));
            System.out.println(value);
        }
    }

    /**
     * The cast throws ClassCastException for other types. A negative switchFlag yields null, which
     * getPlayer turns into an empty list.
     */
    public static List readPlayer(Object obj) {
        if (FlagSwitch.switchFlag() >= 0) {
            return ((AdVoiceBannerWrapperEntity) obj).player;
        }
        return null;
    }

    public static List readCatalog(Object obj) {
        if (ReaderOptions.readerOptionFlag() >= 0) {
            return ((AdVoiceBannerWrapperEntity) obj).catalog;
        }
        return null;
    }
}
