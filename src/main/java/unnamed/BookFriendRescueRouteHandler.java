package unnamed;

import android.content.Intent;

import androidx.annotation.NonNull;

/**
 * Route book/book_friend_rescue: helping a book friend find a book. The app has no screen for it, so the route opens nothing (the router
 * answers that the link was not opened).
 */
public class BookFriendRescueRouteHandler extends RouteHandler {

    @NonNull
    @Override
    public Intent createIntent(@NonNull HttpRequest request) {
        throw new IllegalStateException("book/book_friend_rescue has no screen in the app");
    }
}
