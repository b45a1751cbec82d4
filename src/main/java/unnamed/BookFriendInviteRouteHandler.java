package unnamed;

import android.content.Intent;

import androidx.annotation.NonNull;

/**
 * Route book/book_friend_invite: answering a book friend's invitation. The app has no screen for it, so the route opens nothing (the router
 * answers that the link was not opened).
 */
public class BookFriendInviteRouteHandler extends RouteHandler {

    @NonNull
    @Override
    public Intent createIntent(@NonNull HttpRequest request) {
        throw new IllegalStateException("book/book_friend_invite has no screen in the app");
    }
}
