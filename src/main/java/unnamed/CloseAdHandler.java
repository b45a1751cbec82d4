/*
 * Builds the intent for the ad-free page and copies in any extras Bundle the router request
 * carries. Before it returns, it preloads a CloseAdModel and posts that model on EventBus3.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.torlebex.qmuser.closead.view.CloseAdActivity;

/**
 * Routes qmread://user/close-ad to the ad-free page and starts loading its offers.
 */
public class CloseAdHandler extends RouteHandler {

    @Override
    @NonNull
    public Intent createIntent(@NonNull HttpRequest request) {
        Bundle bundle = request.getField(Bundle.class, "com.sankuai.waimai.router.activity.intent_extra", null);
        Intent intent = new Intent(request.getContext(), CloseAdActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // The model is preloaded here, when the route opens the page, and handed on through
        // EventBus3 rather than kept by the handler.
        CloseAdModel model = new CloseAdModel();
        model.preload();
        EventBus3.post(model);
        return intent;
    }
}
