package unnamed;

import android.content.Intent;
import android.net.Uri;

import com.dalsavel.reader.umengpush.SchemeParseUtil;
import com.torlebex.qmutil.TextUtil;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Builds push parameters from the query string of the left-button intent URI carried in a Xiaomi
 * message's extras (the middle button's is read by XiaomiMsgParser2).
 */
public class LeftMessageParser {

    public final String tag = "MsgParseImpl";

    /**
     * The extra of the message that holds the button's intent URI.
     */
    public String getIntentUriKey() {
        return "notification_style_button_left_intent_uri";
    }

    public HashMap<String, String> parseMsgFromIntent(Intent intent) {
        HashMap<String, String> pushMessageParamMap = new HashMap<>();
        try {
            MiPushMessage miPushMessage = (MiPushMessage) intent.getSerializableExtra("key_message");
            if (miPushMessage != null) {
                Map<String, String> extraMap = miPushMessage.getExtra();
                String key = getIntentUriKey();
                if (TextUtil.isNotEmpty(extraMap) && extraMap.containsKey(key)) {
                    String intentUri = extraMap.get(key);
                    Logger.log(tag, key + "=" + intentUri);
                    if (SchemeParseUtil.isUri(intentUri)) {
                        Uri uri = Uri.parse(intentUri);
                        Set<String> keySet = uri.getQueryParameterNames();
                        for (String name : keySet) {
                            pushMessageParamMap.put(name, uri.getQueryParameter(name));
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // A bad intent (or "key_message" of another type) gives an empty map.
            Logger.log(tag, "miPushMessage key_message parse exception=" + ex);
        }
        return pushMessageParamMap;
    }
}
