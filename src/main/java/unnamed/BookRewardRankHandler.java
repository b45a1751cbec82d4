package unnamed;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.torlebex.qmuser.bookreward.view.BookRewardListActivity;

/**
 * Routes the user/book-reward-rank path to BookRewardListActivity, a book's reward list; the route's extras go on to the page.
 */
@RouteAnnotation(host = "user", path = "/book-reward-rank")
public class BookRewardRankHandler extends RouteHandler {

    @Override
    @NonNull
    public Intent createIntent(@NonNull HttpRequest request) {
        Intent intent = new Intent(request.getContext(), BookRewardListActivity.class);
        Bundle bundle = request.getExtra(Bundle.class, RouteBuilder.FIELD_INTENT_EXTRA, null);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }
}
