/*
 * Flattens a push-message intent into a map of strings, taking values from the MiPushMessage extra
 * and from the raw extras bundle.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import com.torlebex.qmutil.TextUtil;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.HashMap;

public class XiaomiMsgParser implements ThirdPushMsgParser {


    public XiaomiMsgParser() {
    }

    @Override
    public HashMap<String, String> parseMsgFromIntent(Intent data) {
        // A null intent yields an empty map.
        HashMap<String, String> extraMap = new HashMap<>();
        if (data != null) {
            Bundle bundle = data.getExtras();
            data.getSerializableExtra("key_message");
            MiPushMessage miPushMessage = (MiPushMessage) data.getSerializableExtra("key_message");
            if (miPushMessage != null) {
                if (TextUtil.isNotEmpty(miPushMessage.getContent())) {
                    extraMap.put("key_message", miPushMessage.getContent());
                }
                if (TextUtil.isNotEmpty(miPushMessage.getExtra())) {
                    // putAll runs before the bundle loop, so a bundle extra with the same key
                    // overwrites the message's extra value.
                    extraMap.putAll(miPushMessage.getExtra());
                }
            }
            if (bundle != null && TextUtil.isNotEmpty(bundle.keySet())) {
                for (String key : bundle.keySet()) {
                    // The bundle's own key_message entry is skipped only when the message content
                    // was already stored; otherwise its String.valueOf form is stored under that
                    // key.
                    if ("key_message".equals(key) && extraMap.containsKey(key)) {
                        continue;
                    }
                    // A value whose conversion throws is logged and skipped, and the other keys
                    // are still copied.
                    try {
                        extraMap.put(key,String.valueOf(bundle.get(key)));
                    } catch (Throwable e) {
                        Logger.log("DefaultHuaweiMsgParseImpl", "parseMsgFromIntent exception=" + e.getMessage());
                    }
                }
            }
        }
        return extraMap;
    }

    @Override
    public String getMsgSource() {
        return "xiaomi";
    }


}
