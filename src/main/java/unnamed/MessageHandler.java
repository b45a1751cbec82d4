package unnamed;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.torlebex.qmuser.notification.view.MsgNoticeActivity;

/**
 * Routes the user/message path to MsgNoticeActivity, the messages and notices page; the route's extras go on to the page.
 */
@RouteAnnotation(host = "user", path = "/message")
public class MessageHandler extends RouteHandler {

    @Override
    @NonNull
    public Intent createIntent(@NonNull HttpRequest request) {
        Intent intent = new Intent(request.getContext(), MsgNoticeActivity.class);
        Bundle bundle = request.getExtra(Bundle.class, RouteBuilder.FIELD_INTENT_EXTRA, null);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }
}
