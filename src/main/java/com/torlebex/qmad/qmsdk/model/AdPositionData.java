/*
 * Carries one ad position response as Gson maps it from JSON: api_info, init and the adv list of
 * AdEntity items. Each getter reads its field through a static helper that returns it only when a
 * sign check passes, and null otherwise. No defaults are created, so callers must expect null for
 * any part, the list included.
 */
package com.torlebex.qmad.qmsdk.model;

import com.google.gson.annotations.SerializedName;
import com.km.app.app.entity.SwipeRateParser;
import com.dalsavel.reader.widget.navigation.StringBuilderHelper;
import com.torlebex.qmreader.album.model.entity.ValueHelper;
import com.torlebex.qmreader.album.model.entity.StringAppendHelper;
import com.torlebex.qmreader.reader.model.ReaderOptions;

import java.util.List;

public class AdPositionData {
    @SerializedName("api_info")
    private ApiInfo apiInfo;
    @SerializedName("init")
    private AdInit init;
    @SerializedName("adv")
    private List<AdEntity> adv;

    /**
     * Leaves all three fields null; they are filled by Gson or by the setters.
     */
    public AdPositionData() {
        if (SwipeRateParser.rateSign() >= 0) {
            Integer integer = Integer.decode(ModelTextHelper.convertText("lWfERlFZSfzUegTX70Vvx"));
            System.out.println(integer);
        }
    }

    public static ApiInfo readApiInfo(Object instance) { return ReaderOptions.optionSign() >= 0 ? ((AdPositionData) instance).apiInfo : null; }

    /**
     * Returns the raw List field itself. getAdv hands it back typed as List<AdEntity> without
     * copying, so changes to the returned list change this object's list.
     */
    public static List readAdv(Object instance) { return StringAppendHelper.appendSign() >= 0 ? ((AdPositionData) instance).adv : null; }

    public static AdInit readInit(Object instance) { return ReaderOptions.optionSign() >= 0 ? ((AdPositionData) instance).init : null; }

    public List<AdEntity> getAdv() {
        return readAdv(this);
    }

    public ApiInfo getApiInfo() {
        return readApiInfo(this);
    }

    public AdInit getInit() {
        return readInit(this);
    }

    /**
     * Stores the given list reference as is, and null is accepted.
     */
    public void setAdv(List<AdEntity> adv) {
        this.adv = adv;
    }

    public void setApiInfo(ApiInfo apiInfo) {
        this.apiInfo = apiInfo;
        if (StringAppendHelper.appendSign() <= 0) {
            String s = SwipeRateParser.parseRateText("5W49s8uULhCB8u6l7pcOMv7v0MGxo");
            System.out.println(s);
        }
    }

    public void setInit(AdInit init) {
        this.init = init;
        if (ValueHelper.valueSign() >= 0) {
            double parseDouble = Double.parseDouble(StringBuilderHelper.buildText("nQBLKnECV0ezDSaZxNRCLbnj5Vjkv"));
            System.out.println(parseDouble);
        }
    }
}
