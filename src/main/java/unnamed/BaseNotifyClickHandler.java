package unnamed;

import android.content.Intent;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The makers' push channels register here how their notification clicks are read
 * ({@link ThirdPushMsgParser}); a click's intent is read by the first parser that finds a message
 * in it.
 */
public class BaseNotifyClickHandler {

    private static final List<ThirdPushMsgParser> PARSERS = new CopyOnWriteArrayList<>();

    public static void register(ThirdPushMsgParser parser) {
        if (parser != null && !PARSERS.contains(parser)) {
            PARSERS.add(parser);
        }
    }

    /**
     * @return the message's fields, empty when no registered parser finds one
     */
    public static HashMap<String, String> parseIntent(Intent intent) {
        for (ThirdPushMsgParser parser : PARSERS) {
            HashMap<String, String> message = parser.parseMsgFromIntent(intent);
            if (message != null && !message.isEmpty()) {
                return message;
            }
        }
        return new HashMap<>();
    }
}
