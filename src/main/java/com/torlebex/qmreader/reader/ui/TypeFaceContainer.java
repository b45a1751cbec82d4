package com.torlebex.qmreader.reader.ui;

/**
 * The reader settings panel as the landscape guide sees it: told when the guide was closed, so it
 * goes on to landscape reading.
 */
public interface TypeFaceContainer {

    void setLandscapeGuideClosed(boolean closed);
}
