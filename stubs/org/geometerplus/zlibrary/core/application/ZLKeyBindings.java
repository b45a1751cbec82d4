// Stand-in for the FBReader text engine's key bindings (org.geometerplus.zlibrary): which reader
// action a key runs, kept in Config ("Keys" / "Keys:LongPressAction"). The volume keys turn pages
// until a binding is changed.
package org.geometerplus.zlibrary.core.application;

import android.view.KeyEvent;

import org.geometerplus.zlibrary.core.options.Config;

public final class ZLKeyBindings {
    public static final String NOTHING = "none";

    private static final String GROUP = "Keys";
    private static final String LONG_PRESS_GROUP = "Keys:LongPressAction";

    private static String defaultBinding(int key, boolean longPress) {
        if (longPress) {
            return NOTHING;
        }
        switch (key) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                return "volumeKeyScrollForward";
            case KeyEvent.KEYCODE_VOLUME_UP:
                return "volumeKeyScrollBackward";
            default:
                return NOTHING;
        }
    }

    public void bindKey(int key, boolean longPress, String actionId) {
        Config.Instance().setValue(longPress ? LONG_PRESS_GROUP : GROUP, String.valueOf(key), actionId != null ? actionId : NOTHING);
    }

    public String getBinding(int key, boolean longPress) {
        return Config.Instance().getValue(longPress ? LONG_PRESS_GROUP : GROUP, String.valueOf(key), defaultBinding(key, longPress));
    }

    public boolean hasBinding(int key, boolean longPress) {
        return !NOTHING.equals(getBinding(key, longPress));
    }
}
