/*
 * Lighter reader base without the system-bar option tracking of BaseReadActivity. It clears the
 * window background, uses KMReaderTitleBar, makes the status bar transparent and disables
 * sliding-pane back.
 */
package com.torlebex.qmreader.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.torlebex.qmreader.widget.KMReaderTitleBar;
import com.torlebex.qmres.titlebar.KMBaseTitleBar;

import unnamed.StatusBarUtil;

public abstract class BaseReadActivity2 extends BaseQMReaderActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    public KMBaseTitleBar createTitleBar() {
        return new KMReaderTitleBar(this);
    }

    @Override
    public void initSubStatusBar() {
        // The false argument is passed as given to the transparent status bar call.
        StatusBarUtil.setTransparentStatusBar(this, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean isSlidingPaneBackEnable() {
        return false;
    }

}
