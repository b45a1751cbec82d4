/*
 * A button-click activity whose parseMessage builds the message map with a new XiaomiMsgParser2
 * for every intent.
 */
package com.torlebex.push.manufacturer.xiaomi;

import android.content.Intent;

import java.util.HashMap;

import unnamed.XiaomiMsgParser2;

public abstract class MiBaseMiddleBtnClickActivity extends MiBaseBtnClickActivity {

    @Override
    public HashMap<String, String> parseMessage(Intent intent) {
        return new XiaomiMsgParser2().parseMsgFromIntent(intent);
    }
}
