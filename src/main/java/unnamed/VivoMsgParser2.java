/*
 * Turns every extra of a push Intent into a string map and labels the source as vivo.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import com.torlebex.qmutil.TextUtil;

import java.util.HashMap;

public class VivoMsgParser2 implements ThirdPushMsgParser {
    @Override
    public HashMap<String, String> parseMsgFromIntent(Intent intent) {
        Bundle bundle;
        // Returns null, not an empty map, when the intent or its extras are null or when
        // TextUtil.isNotEmpty rejects the key set.
        if (intent == null || (bundle = intent.getExtras()) == null || !TextUtil.isNotEmpty(bundle.keySet())) {
            return null;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        for (String key : bundle.keySet()) {
            try {
                // String.valueOf turns a null extra into the text null; a key whose read throws is
                // logged and left out while the rest are still copied.
                hashMap.put(key, String.valueOf(bundle.get(key)));
            } catch (Throwable th) {
                Logger.log("DefaultVivoMsgParseImpl", "parseMsgFromIntent exception=" + th.getMessage());
            }
        }
        return hashMap;
    }

    @Override
    public String getMsgSource() {
        return "vivo";
    }
}
