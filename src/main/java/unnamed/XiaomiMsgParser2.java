/*
 * Pulls the parameters out of a Xiaomi push click intent. The serialised MiPushMessage is read
 * from the key_message extra, and each query parameter of its mid-button intent URI is copied into
 * the returned map, which is never null.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;

import com.dalsavel.reader.umengpush.SchemeParseUtil;
import com.torlebex.qmutil.TextUtil;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class XiaomiMsgParser2 implements ThirdPushMsgParser {

    public final String tag = "MsgParseImpl";

    @Override
    public HashMap<String, String> parseMsgFromIntent(Intent intent) {
        HashMap<String, String> pushMessageParamMap = new HashMap<>();
        try {
            // A missing extra yields null and stops parsing quietly; a wrong type throws and is
            // caught below.
            MiPushMessage miPushMessage = (MiPushMessage) intent.getSerializableExtra("key_message");
            if (miPushMessage != null) {
                Map<String, String> extraMap = miPushMessage.getExtra();
                // Only the mid-button URI extra is consulted; other extras are ignored.
                if (TextUtil.isNotEmpty(extraMap) && extraMap.containsKey("notification_style_button_mid_intent_uri")) {
                    String mid_intent_uri = extraMap.get("notification_style_button_mid_intent_uri");
                    Logger.log(tag, "mid_intent_uri=" + mid_intent_uri);
                    if (SchemeParseUtil.isUri(mid_intent_uri)) {
                        Uri uri = Uri.parse(mid_intent_uri);
                        Set<String> keySet = uri.getQueryParameterNames();
                        for (String key : keySet) {
                            // getQueryParameter returns the first value, so repeated parameter
                            // names keep only their first value.
                            String value = uri.getQueryParameter(key);
                            Logger.log(tag, "add key=" + key + "，value=" + value);
                            pushMessageParamMap.put(key, value);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Entries added before the failure stay in the returned map.
            Logger.log(tag, "miPushMessage key_message parse exception=" + ex);
        }

        return pushMessageParamMap;
    }

    @Override
    public String getMsgSource() {
        return "xiaomi";
    }

}
