/*
 * Builds the Intent for the book detail route and copies the router's intent-extra Bundle onto it.
 * A youngster-mode value of exactly 0 picks the normal detail screen, and any other value picks
 * the youngster screen. Each branch posts a load event on EventBus3 with the bundle's
 * INTENT_BOOK_ID and the flag "0" or "1".
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.torlebex.qmbook.detail.model.response.BookDetailLoader;
import com.torlebex.qmbook.detail.view.BookDetailActivity;
import com.torlebex.qmbook.detail.view.BookDetailYoungActivity;

@RouteAnnotation(host = "book", path = "/detail-handler")
public class BookDetailRouteHandler extends RouteHandler {

    @NonNull
    @Override
    public Intent createIntent(@NonNull HttpRequest request) {

        Bundle bundle = request.getField(Bundle.class, "com.sankuai.waimai.router.activity.intent_extra", null);

        //根据未成年人模式
        if (AppConfigManager.getInstance().getYoungsterMode(request.getContext()) == 0) {
            //正常进度书详情
            Intent intent = new Intent(request.getContext(), BookDetailActivity.class);
            if (bundle != null) {
                intent.putExtras(bundle);
                String bookId = bundle.getString("INTENT_BOOK_ID");
                // The normal branch posts only when a bundle exists, so without extras no load
                // event goes out.
                EventBus3.post(new BookDetailLoader(bookId, "0"));
            }
            return intent;
        } else {
            //未成年人模式书详情
            Intent intent = new Intent(request.getContext(), BookDetailYoungActivity.class);
            // Starts empty so the youngster event is posted even without a bundle; getString still
            // yields null if the key is absent.
            String bookId = "";
            if (bundle != null) {
                intent.putExtras(bundle);
                bookId = bundle.getString("INTENT_BOOK_ID");
            }
            EventBus3.post(new BookDetailRequest(bookId, "1"));
            return intent;
        }
    }
}
