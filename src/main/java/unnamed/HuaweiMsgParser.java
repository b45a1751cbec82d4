/*
 * Flattens a push message Intent into a String map: the query parameters of its data Uri go in
 * first, then every extra from its Bundle. A null intent, or one with neither part, yields an
 * empty map, and getMsgSource reports a fixed source tag.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.torlebex.qmutil.TextUtil;

import java.util.HashMap;
import java.util.Iterator;

public class HuaweiMsgParser implements ThirdPushMsgParser {
    public final String logTag;

    public HuaweiMsgParser() {
        logTag = "MsgParseImpl";
    }

    @Override
    public HashMap<String, String> parseMsgFromIntent(Intent intent) {
        HashMap hashMap = new HashMap();
        if (intent != null) {
            Uri data = intent.getData();
            if (data != null) {
                Logger.debug(this.logTag, "parseMsgFromIntent intent.getData=" + data);
                Iterator queryKeyIterator = data.getQueryParameterNames().iterator();

                while(queryKeyIterator.hasNext()) {
                    String key = (String)queryKeyIterator.next();
                    String value = data.getQueryParameter(key);
                    Logger.debug(this.logTag, String.format("parseMsgFromIntent Uri key=%1s, value=%2s", key, value));
                    hashMap.put(key, value);
                }
            }

            // Extras are added after the Uri parameters, so an extra whose key matches a parameter
            // replaces that parameter's value.
            Bundle bundle = intent.getExtras();
            if (bundle != null && TextUtil.isNotEmpty(bundle.keySet())) {
                Iterator extraKeyIterator = bundle.keySet().iterator();

                while(extraKeyIterator.hasNext()) {
                    String key = (String)extraKeyIterator.next();

                    // A failure while reading one extra is logged and that key is skipped, so the
                    // remaining extras are still copied.
                    try {
                        Object value = bundle.get(key);
                        // String.valueOf stores a null extra as the text "null".
                        hashMap.put(key, String.valueOf(value));
                        Logger.debug(this.logTag, "parseMsgFromIntent extras key=" + key + "\nvalue=" + value);
                    } catch (Throwable e) {
                        Logger.debug(this.logTag, "parseMsgFromIntent exception=" + e.getMessage());
                    }
                }
            }
        }

        return hashMap;
    }

    @Override
    public String getMsgSource() {
        return "huawei";
    }
}
