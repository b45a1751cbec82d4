/*
 * Builds the intent for the user/single-close-ad route, opening CloseSinglePageActivity with any
 * extras bundle carried by the request. If those extras hold a non-empty INTENT_CLOSE_AD_BOOK_ID,
 * it posts a SingleBookNoAdRequest for that book before returning.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.torlebex.qmuser.closead.view.CloseSinglePageActivity;
import com.torlebex.qmutil.TextUtil;

@RouteAnnotation(host = "user", path = "/single-close-ad")
public class CloseAdRouteHandler extends RouteHandler {

    @Override
    @NonNull
    public Intent createIntent(@NonNull HttpRequest request) {
        Bundle bundle = request.getField(Bundle.class, "com.sankuai.waimai.router.activity.intent_extra", null);
        Intent intent = new Intent(request.getContext(), CloseSinglePageActivity.class);
        // Starts empty, so when the request has no bundle no event is posted.
        String bookId = "";

        if (bundle != null) {
            intent.putExtras(bundle);
            bookId = intent.getStringExtra("INTENT_CLOSE_AD_BOOK_ID");
        }
        if (TextUtil.isNotEmpty(bookId)) {
            EventBus3.post(new SingleBookNoAdRequest(bookId));
        }

        return intent;
    }

}
