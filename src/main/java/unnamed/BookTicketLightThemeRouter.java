/*
 * Builds the launch Intent for the light-theme book-ticket screen under host "book" and path
 * "/book-ticket-light-theme", copying any extras bundle onto it. When the extras carry a non-empty
 * book id, it also posts id events before returning the Intent.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.torlebex.qmbook.ticket.view.BookTicketLightThemeActivity;
import com.torlebex.qmutil.TextUtil;

@RouteAnnotation(host = "book", path = "/book-ticket-light-theme")
public class BookTicketLightThemeRouter extends RouteHandler {
    @NonNull
    @Override
    public Intent createIntent(@NonNull HttpRequest request) {
        Bundle bundle = request.getField(Bundle.class, "com.sankuai.waimai.router.activity.intent_extra", null);
        Intent intent = new Intent(request.getContext(), BookTicketLightThemeActivity.class);
        // Both start empty, so the checks below see no id when the request has no bundle.
        String bookID = "";
        String category = "";
        if (bundle != null) {
            intent.putExtras(bundle);
            bookID = intent.getStringExtra("INTENT_BOOK_ID");
            category = intent.getStringExtra("INTENT_CATEGORY_CHANNEL");
        }
        if (TextUtil.isNotEmpty(bookID)) {
            EventBus3.post(new BookIdChannelEvent(bookID, category));
            // An id that comes with a category gets only the channel event; an id without one gets
            // both events.
            if (TextUtil.isEmpty(category)) {
                EventBus3.post(new BookIdEvent2(bookID));
            }
        }
        return intent;
    }
}
