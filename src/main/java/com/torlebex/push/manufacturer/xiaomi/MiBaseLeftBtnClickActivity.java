/*
 * A button-click activity whose parseMessage builds the message map with a new LeftMessageParser
 * for every intent.
 */
package com.torlebex.push.manufacturer.xiaomi;

import android.content.Intent;

import java.util.HashMap;

import unnamed.LeftMessageParser;

public abstract class MiBaseLeftBtnClickActivity extends MiBaseBtnClickActivity {

    @Override
    public HashMap<String, String> parseMessage(Intent intent) {
        return new LeftMessageParser().parseMsgFromIntent(intent);
    }
}
