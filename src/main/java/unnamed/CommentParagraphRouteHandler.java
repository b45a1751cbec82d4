package unnamed;

import android.content.Intent;

import androidx.annotation.NonNull;

/**
 * Route book/comment-paragraph: a paragraph's comments. The screen is named by class name, as the route table names its
 * screens; the router adds the request's extras.
 */
public class CommentParagraphRouteHandler extends RouteHandler {

    @NonNull
    @Override
    public Intent createIntent(@NonNull HttpRequest request) {
        return new Intent().setClassName(request.getContext(), "com.torlebex.qmbook.comment.view.activity.ParagraphCommentListActivity");
    }
}
