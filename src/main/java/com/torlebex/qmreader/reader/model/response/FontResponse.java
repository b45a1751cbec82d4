package com.torlebex.qmreader.reader.model.response;

import com.torlebex.qmreader.reader.model.entity.FontEntity;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.entity.INetEntity;

import java.util.ArrayList;

/**
 * The fonts the reader can download; also kept as JSON in the font cache.
 */
public class FontResponse extends BaseResponse {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements INetEntity {

        public ArrayList<FontEntity> fonts;

        public ArrayList<FontEntity> getFonts() {
            return fonts;
        }
    }
}
