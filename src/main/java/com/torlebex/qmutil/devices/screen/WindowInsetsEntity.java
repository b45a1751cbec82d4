package com.torlebex.qmutil.devices.screen;

/**
 * The size of one system inset (status bar, navigation bar, keyboard) and the screen edge it sits
 * on, as a {@link android.view.Gravity} value.
 */
public class WindowInsetsEntity {

    public int height;
    public int gravity;

    public WindowInsetsEntity() {
    }

    public WindowInsetsEntity(int height, int gravity) {
        this.height = height;
        this.gravity = gravity;
    }
}
