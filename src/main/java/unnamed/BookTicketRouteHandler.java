package unnamed;

import android.content.Intent;

import androidx.annotation.NonNull;

/**
 * Routes book/book-ticket and book/book-ticket-light-theme: voting book tickets for a book. The app has no screen for it, so the route opens nothing (the router
 * answers that the link was not opened).
 */
public class BookTicketRouteHandler extends RouteHandler {

    @NonNull
    @Override
    public Intent createIntent(@NonNull HttpRequest request) {
        throw new IllegalStateException("book/book-ticket has no screen in the app");
    }
}
