/*
 * A button-click activity whose parseMessage builds the message map with a new RightMessageParser
 * for every intent.
 */
package com.torlebex.push.manufacturer.xiaomi;

import android.content.Intent;

import java.util.HashMap;

import unnamed.RightMessageParser;

public abstract class MiBaseRightBtnClickActivity extends MiBaseBtnClickActivity {

    @Override
    public HashMap<String, String> parseMessage(Intent intent) {
        return new RightMessageParser().parseMsgFromIntent(intent);
    }
}
