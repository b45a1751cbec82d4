/*
 * Forbids no features: each call returns a new, empty, mutable list, so isMenuColorChangeWithSkin
 * yields true.
 */
package com.torlebex.qmreader.bridge.reader;

import java.util.ArrayList;
import java.util.List;

public class DefaultFeatureBridge implements IFeatureBridge {
    @Override
    public List<String> forbiddenFeatures() {
        return new ArrayList<>();
    }
}
