package com.torlebex.qmservice.reader.entity;

import com.torlebex.qmmodulecore.appinfo.entity.UriMatcherJson;

/**
 * What a splash ad's link matched: whether it is an app download ad, and the link's fields (the
 * file's url, its name and the address to call back).
 */
public class SplashAdUriMatchResult {

    public boolean isAdDownload;

    public UriMatcherJson matcherJson;

    public SplashAdUriMatchResult() {
    }

    public SplashAdUriMatchResult(boolean isAdDownload, UriMatcherJson matcherJson) {
        this.isAdDownload = isAdDownload;
        this.matcherJson = matcherJson;
    }

    public boolean isAdDownload() {
        return isAdDownload;
    }

    public void setAdDownload(boolean adDownload) {
        isAdDownload = adDownload;
    }

    public UriMatcherJson getMatcherJson() {
        return matcherJson;
    }

    public void setMatcherJson(UriMatcherJson matcherJson) {
        this.matcherJson = matcherJson;
    }
}
