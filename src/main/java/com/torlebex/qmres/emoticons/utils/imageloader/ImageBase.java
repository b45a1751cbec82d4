/*
 * Each Scheme constant turns a bare image path into a source URI by putting its own scheme name
 * and "://" in front.
 */
package com.torlebex.qmres.emoticons.utils.imageloader;

/**
 * 表情图片的来源
 */
public interface ImageBase {

    enum Scheme {
        HTTP("http"), HTTPS("https"), FILE("file"), CONTENT("content"), ASSETS("assets"), DRAWABLE("drawable");

        private final String uriPrefix;

        Scheme(String scheme) {
            // The prefix is built once per constant, so toUri only has to concatenate.
            uriPrefix = scheme + "://";
        }

        /**
         * @param path 路径，如assets中的文件名
         * @return 带来源前缀的路径，如“assets://emoticon_xhd_1.png”
         */
        public String toUri(String path) {
            return uriPrefix + path;
        }
    }
}
