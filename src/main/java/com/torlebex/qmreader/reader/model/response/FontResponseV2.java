package com.torlebex.qmreader.reader.model.response;

import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.entity.INetEntity;

import java.util.ArrayList;

/**
 * The fonts the reader can download, in the second list format.
 */
public class FontResponseV2 extends BaseResponse {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements INetEntity {

        public ArrayList<FontEntityV2> fonts;

        public ArrayList<FontEntityV2> getFonts() {
            return fonts;
        }
    }
}
