package unnamed;

import android.content.Intent;

import androidx.annotation.NonNull;

/**
 * Route book/book-ticket-record: the user's book ticket record. The screen is named by class name, as the route table names its
 * screens; the router adds the request's extras.
 */
public class BookTicketRecordRouteHandler extends RouteHandler {

    @NonNull
    @Override
    public Intent createIntent(@NonNull HttpRequest request) {
        return new Intent().setClassName(request.getContext(), "com.torlebex.qmbook.ticket.view.BookTicketRecordActivity");
    }
}
