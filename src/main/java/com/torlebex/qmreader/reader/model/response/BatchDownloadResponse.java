package com.torlebex.qmreader.reader.model.response;

import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.entity.INetEntity;
import com.torlebex.qmservice.ad.entity.AdDataConfig;

import java.util.List;

/**
 * 整本下载: the package of a whole book to download, and the reward videos that can unlock it.
 */
public class BatchDownloadResponse extends BaseResponse implements INetEntity {

    private DownData data;

    public DownData getData() {
        return data;
    }

    public static class DownData implements INetEntity {

        /**
         * The id of the download package.
         */
        private String id;

        /**
         * Where the package is downloaded from; empty when the book cannot be downloaded.
         */
        private String link;

        /**
         * 激励视频广告配置
         */
        private List<AdDataConfig> list;

        public String getId() {
            return id;
        }

        public String getLink() {
            return link;
        }

        public List<AdDataConfig> getList() {
            return list;
        }
    }
}
