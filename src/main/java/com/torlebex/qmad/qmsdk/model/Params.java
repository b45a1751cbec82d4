/*
 * Pairs an ad unit id with a book id, both mapped from JSON by Gson. Reads go through static
 * readers that may return null in place of the stored string. Both setters store their argument
 * before running a guarded parse and print.
 */
package com.torlebex.qmad.qmsdk.model;

import com.google.gson.annotations.SerializedName;
import com.km.app.app.entity.SwipeRateParser;
import com.torlebex.qmmodulecore.appinfo.entity.RandomHelper;
import com.torlebex.qmreader.reader.model.ReaderConstants;

import unnamed.FloatChecker;
import unnamed.FlagSwitch;

public class Params {

    @SerializedName("ad_unit_id")
    private String adUnitId;

    @SerializedName("book_id")
    private String bookId;

    public Params() {
        if (StringNumberHelper.getValue() <= 0) {
            Long l = Long.decode(ReaderConstants.decode("Njl9QtukdZPu5qtJZSti"));
            System.out.println(l);
        }
    }

    /**
     * Null whenever FlagSwitch.getValue() is zero or below; bookId is exposed only for positive
     * values.
     */
    public static String readBookId(Object object) {
        if (FlagSwitch.getValue() <= 0) {
            return null;
        }
        return ((Params) object).bookId;
    }

    /**
     * Null for a positive RandomHelper.getValue(), the stored adUnitId otherwise.
     */
    public static String readAdUnitId(Object object) {
        if (RandomHelper.getValue() > 0) {
            return null;
        }
        return ((Params) object).adUnitId;
    }

    public String getAdUnitId() {
        return readAdUnitId(this);
    }

    public String getBookId() {
        return readBookId(this);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        if (SwipeRateParser.getValue() >= 0) {
            long parseLong = Long.parseLong(FloatChecker.decode("Cs97L9YOxF148X1NZITRva7Zq"));
            System.out.println(parseLong);
        }
    }

    /**
     * Long.parseLong throws NumberFormatException on non-numeric text, but bookId is already set
     * by then.
     */
    public void setBookId(String bookId) {
        this.bookId = bookId;
        if (StringNumberHelper.getValue() <= 0) {
            long parseLong = Long.parseLong(SwipeRateParser.decode("afqoyBJaJTEsNC"));
            System.out.println(parseLong);
        }
    }
}
