/*
 * Answers every version-upgrade check with false. userInfo is never read, so a null argument gives
 * the same answer.
 */
package com.torlebex.qmreader.bridge.reader;

import unnamed.AppUserInfo;

public class DefaultUpdateBridge implements IUpdateBridge {

    @Override
    public boolean isUpdateToAutoScrollReadVersion(AppUserInfo userInfo) {
        return false;
    }

    @Override
    public boolean isUpdateToLandscapeVersion(AppUserInfo userInfo) {
        return false;
    }

    @Override
    public boolean isUpdateToGridShelfReadVersion(AppUserInfo userInfo) {
        return false;
    }

    @Override
    public boolean isUpdateToParaCommentVersion(AppUserInfo userInfo) {
        return false;
    }
}
