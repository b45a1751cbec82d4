package unnamed;

import android.content.Intent;

import java.util.HashMap;

/**
 * Reads a maker's push message out of the intent its notification click opens the app with.
 */
public interface ThirdPushMsgParser {

    /**
     * @return the message's fields; empty when the intent holds none
     */
    HashMap<String, String> parseMsgFromIntent(Intent intent);

    /**
     * @return the maker's channel the message came through
     */
    String getMsgSource();
}
