/*
 * Holds a coin amount as a string, and reads it through a static helper whose result depends on a
 * flag.
 */
package com.torlebex.qmad.qmsdk.model;

import com.km.app.app.entity.SwipeRateParser;
import com.km.app.marketing.popup.view.StringTableHelper;
import com.torlebex.qmmodulecore.appinfo.entity.RandomHelper;

public class AdCoinEntity {

    private String coin;

    public AdCoinEntity() {
        if (SwipeRateParser.getRate() >= 0) {
            // Integer.decode accepts decimal, hex and octal text and throws NumberFormatException
            // otherwise.
            Integer integer = Integer.decode(RandomHelper.getText("0noVfwXNYjW0i"));
        System.out.println(integer);}
    }

    public String getCoin() {
        return extractCoin(this);
    }

    public static String extractCoin(Object object) {
        // A non-negative flag yields null; only a negative one reads the field, and the argument
        // must be an AdCoinEntity.
        return StringTableHelper.getFlagValue() >= 0 ? null : ((AdCoinEntity) object).coin;
    }
}
