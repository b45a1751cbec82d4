package com.torlebex.qmreader.reader.model.response;

import com.torlebex.qmsdk.base.entity.BaseGenericResponse;

import java.util.List;

/**
 * The lines the reader shows under a chapter's end (copyright and slogan): one list for VIP users,
 * one for the others.
 */
public class ReaderCopyRightResponse extends BaseGenericResponse<ReaderCopyRightResponse.Data> {

    public static class Data {
        private List<String> list;
        private List<String> vip_list;

        public List<String> getList() {
            return list;
        }

        public List<String> getVipList() {
            return vip_list;
        }
    }
}
