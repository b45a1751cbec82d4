package com.torlebex.qmres.animation.animview;

import androidx.annotation.NonNull;

/**
 * Hears that an animation view has started, so its host can keep or remove it.
 */
public interface AnimCallback {

    void afterStart(@NonNull BaseAnimView animView);
}
