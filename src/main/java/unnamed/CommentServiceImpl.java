package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.torlebex.qmbook.comment.view.activity.ChapterCommentListActivity;
import com.torlebex.qmbook.comment.view.activity.ParagraphCommentListActivity;
import com.torlebex.qmbook.ticket.view.BookTicketLightThemeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The book module's comment service ("book/comment-service"): the comment pages the reader closes
 * or leaves open, and the key that tells one like of a list from another. The comment module opens
 * no links of its own, so it adds no link handlers.
 */
public class CommentServiceImpl implements AuthorityHandlerProvider {

    /**
     * The parts that together name one like in one list, joined by "_" (empty parts left out).
     */
    @Override
    public String createUniqueString(String uuid, String os, String appVersion, String did) {
        StringBuilder builder = new StringBuilder();
        for (String part : new String[]{uuid, os, appVersion, did}) {
            if (TextUtils.isEmpty(part)) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append('_');
            }
            builder.append(part);
        }
        return builder.toString();
    }

    @Override
    public List<AuthorityHandler<?>> getAuthorityHandlers(Context context, boolean hasWritePermission,
                                                         boolean hasPhoneStatePermission, boolean hasLocationPermission,
                                                         boolean disableIMEI, AuthorityManager.RequestOptions requestOptions) {
        return new ArrayList<>();
    }

    public Class<?> getChapterCommentActivityClass() {
        return ChapterCommentListActivity.class;
    }

    public Class<?> getParagraphCommentActivityClass() {
        return ParagraphCommentListActivity.class;
    }

    /**
     * The book ticket vote page.
     */
    public Class<?> getTicketActivityClass() {
        return BookTicketLightThemeActivity.class;
    }
}
