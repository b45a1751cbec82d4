/*
 * Chainable holder for an untyped video option object; setVideoOption returns this for
 * builder-style calls.
 */
package com.torlebex.qmad.qmsdk.ad;

public class QMVideoOption {

    public Object videoOption;

    public Object getVideoOption() {
        return videoOption;
    }

    public QMVideoOption setVideoOption(Object videoOption) {
        this.videoOption = videoOption;
        return this;
    }
}
