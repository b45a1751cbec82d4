package unnamed;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.torlebex.qmuser.bookreward.view.BookRewardActivity;

/**
 * Routes the user/book-reward path to BookRewardActivity, the page to reward a book; the route's extras go on to the page.
 */
@RouteAnnotation(host = "user", path = "/book-reward")
public class BookRewardHandler extends RouteHandler {

    @Override
    @NonNull
    public Intent createIntent(@NonNull HttpRequest request) {
        Intent intent = new Intent(request.getContext(), BookRewardActivity.class);
        Bundle bundle = request.getExtra(Bundle.class, RouteBuilder.FIELD_INTENT_EXTRA, null);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }
}
