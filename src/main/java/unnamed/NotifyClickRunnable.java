/*
 * Turns a notification-click Intent into a string map on whichever thread runs it. The handler
 * parses the intent, then onMsgParsed receives the result. Failures in either step are logged, not
 * rethrown.
 */
package unnamed;

import android.content.Intent;

import java.util.HashMap;

public class NotifyClickRunnable implements Runnable {

    public Intent intent;
    public BaseNotifyClickHandler messageHandler;

    public NotifyClickRunnable(BaseNotifyClickHandler handler, Intent intent){
        this.messageHandler = handler;
        this.intent = intent;
    }

    @Override
    public void run() {
        HashMap<String, String> dataMap = null;
        Logger.info("qmaccs.BaseNotifyClick","build msg thread=" + Thread.currentThread().getName());
        try {
            if(null != intent){
                dataMap = messageHandler.parseIntent(intent);
                messageHandler.getMsgSource2();
            }
        } catch (Throwable e) {
            Logger.error("qmaccs.BaseNotifyClick","buildMessage error:" + e.getMessage());
        } finally {
            try {
                // This is in finally, so it runs even for a null intent or a parse error, and then
                // receives null.
                messageHandler.onMsgParsed(dataMap);
            } catch (Throwable e) {
                Logger.error("qmaccs.BaseNotifyClick","onMessage error:" + e.getMessage());
            }
        }
    }
}
