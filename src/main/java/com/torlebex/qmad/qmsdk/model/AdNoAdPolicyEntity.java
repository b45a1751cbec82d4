/*
 * Carries the no_ad_time value of a no-ad policy. peekNoAdTime returns the field only when
 * StringAppendHelper.guardLevel() is above zero and 0 otherwise, so a missing key and a failed
 * check both read as 0.
 */
package com.torlebex.qmad.qmsdk.model;

import com.google.gson.annotations.SerializedName;
import com.torlebex.qmmodulecore.appinfo.entity.RandomHelper;
import com.torlebex.qmreader.album.model.entity.StringAppendHelper;
import com.torlebex.qmreader.reader.model.ReaderOptions;

public class AdNoAdPolicyEntity {

    @SerializedName("no_ad_time")
    private int noAdTime;

    public AdNoAdPolicyEntity() {
        if (RandomHelper.guardLevel() >= 0) {
            Integer integer = Integer.decode(ReaderOptions.decodeText("A2Z0YbVq0WsqvN"));
            System.out.println(integer);
        }
    }

    public int getNoAdTime() {
        return peekNoAdTime(this);
    }

    public static int peekNoAdTime(Object object) {
        return StringAppendHelper.guardLevel() > 0 ? ((AdNoAdPolicyEntity) object).noAdTime : 0;
    }
}
