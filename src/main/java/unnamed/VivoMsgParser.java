/*
 * Turns a push-message Intent into a flat string map: query parameters of the Intent's data URI go
 * in first, then every extra from its Bundle. Because extras are added second, an extra that
 * shares a key with a query parameter replaces it.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.torlebex.qmutil.TextUtil;

import java.util.HashMap;
import java.util.Set;

/**
 * vivo
 */
public class VivoMsgParser implements ThirdPushMsgParser {

    public final String tag = "MsgParseImpl";

    @Override
    public String getMsgSource() {

        return "vivo";
    }

    @Override
    public HashMap<String, String> parseMsgFromIntent(Intent intent) {
        // The map is returned even when intent is null, so callers get an empty map rather than
        // null.
        HashMap<String, String> map = new HashMap<>();
        if (intent != null) {
            //默认，通过URI传递的参数
            Uri pushUri = intent.getData();
            if (pushUri != null) {
                Logger.d(tag, "parseMsgFromIntent intent.getData=" + pushUri);
                Set<String> queryNames = pushUri.getQueryParameterNames();
                for (String key : queryNames) {
                    // For a repeated query key this gives only its first value, so "?id=1&id=2"
                    // puts "1".
                    String value = pushUri.getQueryParameter(key);
                    Logger.d(tag, String.format("parseMsgFromIntent Uri key=%1s, value=%2s", key, value));
                    map.put(key, value);
                }
            }
            //自定义消息体，通过Bundle传递的参数
            Bundle extras = intent.getExtras();
            if (extras != null && TextUtil.isNotEmpty(extras.keySet())) {
                    Set<String> keys = extras.keySet();
                    for (String key : keys) {
                        try {
                            Object value = extras.get(key);
                            // String.valueOf turns a null extra into the text "null" rather than
                            // leaving the key out.
                            map.put(key, String.valueOf(value));
                            Logger.d(tag, "parseMsgFromIntent extras key=" + key
                                    + "\nvalue=" + value);

                        } catch (Throwable throwable) {
                            // A failing key is logged and skipped, and the loop goes on with the
                            // remaining extras.
                            Logger.d(tag, "parseMsgFromIntent exception=" + throwable.getMessage());
                        }
                    }
            }
        }
        return map;
    }

}
