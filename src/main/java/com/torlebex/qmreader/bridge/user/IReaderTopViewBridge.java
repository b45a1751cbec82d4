/*
 * Supplies the reader menu's top view and whether it should be shown.
 */
package com.torlebex.qmreader.bridge.user;

import android.view.View;

/**
 * 阅读器菜单顶部的领金币入口（用户模块提供）
 */
public interface IReaderTopViewBridge {

    View getReaderTopView();

    boolean checkShow();
}
