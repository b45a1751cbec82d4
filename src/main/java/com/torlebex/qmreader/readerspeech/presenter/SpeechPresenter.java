/*
 * Concrete presenter that takes a playback view, reads its context, and builds a SpeechModelImpl
 * from that context.
 */
package com.torlebex.qmreader.readerspeech.presenter;

import unnamed.PlaybackController;
import unnamed.SpeechModelImpl;

public class SpeechPresenter extends AbsSpeechPresenter {
    public SpeechPresenter(PlaybackController speechView) {
        this.view = speechView;
        this.context = view.getContext();
        this.model = new SpeechModelImpl(context);
    }
}
