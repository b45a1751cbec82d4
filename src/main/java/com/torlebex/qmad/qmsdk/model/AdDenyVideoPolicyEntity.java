/*
 * Gson-mapped map of partner identifiers, read through a static accessor that returns it only when
 * a level check passes and null otherwise.
 */
package com.torlebex.qmad.qmsdk.model;

import com.google.gson.annotations.SerializedName;
import com.torlebex.qmreader.reader.model.ReaderConstants;
import com.torlebex.qmreader.reader.model.ReaderOptions;

import java.util.Map;

public class AdDenyVideoPolicyEntity {
    @SerializedName("partner_ids")
    private Map<String, String> partnerIds;

    public AdDenyVideoPolicyEntity() {
        if (ReaderConstants.checkLevel() >= 0) {
            Long l = Long.decode(ConstantsC.decryptString("lG"));
            System.out.println(l);
        }
    }

    public Map<String, String> getPartnerIds() {
        return partnerIdsOf(this);
    }

    /**
     * Callers must handle null both when the check fails and when the JSON lacks partner_ids.
     */
    public static Map partnerIdsOf(Object o) {
        return ReaderOptions.checkLevel() > 0 ? ((AdDenyVideoPolicyEntity)o).partnerIds : null;
    }
}
