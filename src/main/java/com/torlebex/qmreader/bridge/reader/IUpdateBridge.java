/*
 * Four yes/no checks, each given the user's info; DefaultUpdateBridge answers false to all of
 * them.
 */
package com.torlebex.qmreader.bridge.reader;

import unnamed.AppUserInfo;

/**
 * 各种版本更新桥
 */
public interface IUpdateBridge {
    boolean isUpdateToAutoScrollReadVersion(AppUserInfo userInfo);

    boolean isUpdateToLandscapeVersion(AppUserInfo userInfo);

    boolean isUpdateToGridShelfReadVersion(AppUserInfo userInfo);

    boolean isUpdateToParaCommentVersion(AppUserInfo userInfo);
}
