package unnamed;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.torlebex.qmuser.userpage.view.UserPageActivity;

/**
 * Routes the user/home path to UserPageActivity, the user page of a reader or an author; the route's extras go on to the page.
 */
@RouteAnnotation(host = "user", path = "/home")
public class UserHomeHandler extends RouteHandler {

    @Override
    @NonNull
    public Intent createIntent(@NonNull HttpRequest request) {
        Intent intent = new Intent(request.getContext(), UserPageActivity.class);
        Bundle bundle = request.getExtra(Bundle.class, RouteBuilder.FIELD_INTENT_EXTRA, null);
        if (bundle != null) {
            intent.putExtras(bundle);
            // The user page's first load takes this preloader back for the user asked for.
            EventBus3.post(new UserPageModel(intent.getStringExtra("KEY_USER_ID"), intent.getStringExtra("INTENT_BOOK_ID")));
        }
        return intent;
    }
}
