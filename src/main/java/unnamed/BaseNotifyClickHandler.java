package unnamed;

import android.content.Intent;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The makers' push channels register here how their notification clicks are read
 * ({@link ThirdPushMsgParser}); a click's intent is read by the first parser that finds a message
 * in it ({@link NotifyClickRunnable} runs the reading and hands the message to
 * {@link #onMsgParsed}).
 */
public class BaseNotifyClickHandler {

    private static final List<ThirdPushMsgParser> PARSERS = new CopyOnWriteArrayList<>();

    /**
     * The channel of the parser that found the last message; null when none found it.
     */
    public String msgSource;

    public static void register(ThirdPushMsgParser parser) {
        if (parser != null && !PARSERS.contains(parser)) {
            PARSERS.add(parser);
        }
    }

    /**
     * @return the message's fields, empty when no registered parser finds one
     */
    public HashMap<String, String> parseIntent(Intent intent) {
        msgSource = null;
        for (ThirdPushMsgParser parser : PARSERS) {
            HashMap<String, String> message = parser.parseMsgFromIntent(intent);
            if (message != null && !message.isEmpty()) {
                msgSource = parser.getMsgSource();
                return message;
            }
        }
        return new HashMap<>();
    }

    /**
     * The maker's channel the last parsed message came through.
     */
    public String getMsgSource2() {
        return msgSource;
    }

    /**
     * The message a click carried; null when its intent was missing or could not be read.
     */
    public void onMsgParsed(HashMap<String, String> message) {
    }
}
