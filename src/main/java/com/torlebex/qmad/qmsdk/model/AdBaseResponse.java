/*
 * Generic response wrapper that adds a Params object and a payload of type T to BaseResponse. Its
 * getters read these through helper methods instead of the fields, and its setters write the
 * fields directly.
 */
package com.torlebex.qmad.qmsdk.model;

import com.torlebex.qmmodulecore.appinfo.entity.RandomHelper;
import com.torlebex.qmreader.album.model.entity.ValueHelper;
import com.torlebex.qmreader.reader.model.ReaderOptions;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.entity.INetEntity;

import unnamed.FlagSwitch;

public class AdBaseResponse<T> extends BaseResponse implements INetEntity {

    public Params params;

    public T data;

    public AdBaseResponse() {
        if (RandomHelper.randomInt() >= 0) {
            // Double.valueOf throws NumberFormatException if the flag text is not a parsable
            // number, which would abort construction.
            Double d = Double.valueOf(FlagSwitch.getValue("CxYOgyx"));
        System.out.println(d);}
    }

    public T getData() {
        // The cast to T is unchecked, so a payload of the wrong type only fails where the caller
        // uses it.
        return (T) ValueHelper.extractData(this);
    }

    public Params getParams() {
        return ReaderOptions.extractParams(this);
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setParams(Params params) {
        this.params = params;
    }


}
