package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import android.view.Gravity;
import androidx.annotation.NonNull;

import com.torlebex.qmbook.comment.model.entity.BookFriendTopicsEntity;
import com.torlebex.qmbook.comment.view.activity.AuthorWordsDetailActivity;
import com.torlebex.qmbook.comment.view.activity.BookCommentDetailActivity;
import com.torlebex.qmbook.comment.view.activity.BookCommentListActivity;
import com.torlebex.qmbook.comment.view.activity.BookCommentPublishActivity;
import com.torlebex.qmbook.comment.view.activity.BookFriendAddTopicsActivity;
import com.torlebex.qmbook.comment.view.activity.BookFriendDetailActivity;
import com.torlebex.qmbook.comment.view.activity.BookFriendPublishActivity;
import com.torlebex.qmbook.comment.view.activity.BookInteractListActivity;
import com.torlebex.qmbook.comment.view.activity.BookReadingEvalActivity;
import com.torlebex.qmbook.comment.view.activity.FoldCommentListActivity;
import com.torlebex.qmbook.comment.view.activity.HelpBookTopicsActivity;
import com.torlebex.qmbook.comment.view.activity.ParagraphCommentDetailActivity;
import com.torlebex.qmservice.bookstore.entity.IntentBookFriend;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;

/**
 * Holds no state and only static void methods, so a caller gets no result back from any launch.
 */
public class CommentNavigator {
    /**
     * The URL is read from ConfigManager at each call, so a changed config value is picked up on
     * the next open.
     */
    public static void openMyLevel(Context context) {
        new RouteBuilder(context, "qmread://main/my-level").withString("url", ConfigManager.getInstance().getMyLevelUrl()).navigate();
    }

    /**
     * Does nothing unless context is an Activity, because the publish screen is started for result
     * from it. checkLogin emits a Boolean, the first filter drops it when login is false or
     * checkAccountStatus fails, flatMap then asks checkBindPhone (its false branch yields
     * just(false)), and the second filter lets only a true bind result reach the subscriber. The
     * empty error consumer ends a failing chain without any report.
     */
    public static void launchBookEval(final Context context, @NonNull final String bookId, final String bookTitle, final String src, final String eval, final boolean isSupplyEval) {
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            // The login dialog uses the evaluation-specific title string and is centered.
            LoginDialogHelper.checkLogin(context, context.getResources().getString(com.torlebex.qmbook.R.string.login_tip_title_eval), Gravity.CENTER)
                    .filter(new Predicate<Boolean>() {
                        @Override
                        public boolean test(@io.reactivex.annotations.NonNull Boolean login) throws Exception {
                            return login && UserInfoManager.getInstance().checkAccountStatus();
                        }
                    })
                    .flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                        @Override
                        public ObservableSource<Boolean> apply(Boolean login) throws Exception {
                            if (login && UserInfoManager.getInstance().checkAccountStatus()) {
                                return LoginDialogHelper.checkBindPhone(context);
                            } else {
                                return Observable.just(false);
                            }
                        }
                    })
                    .filter(new Predicate<Boolean>() {
                        @Override
                        public boolean test(Boolean bindPhone) throws Exception {
                            return bindPhone;
                        }
                    }).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean bindPhone) throws Exception {
                    // The Intent is built and started only inside onSuccess, so nothing opens
                    // unless showCommentRuleIfNeeded reports success for this book and source.
                    BookCommentUtils.showCommentRuleIfNeeded(bookId, src, activity, new CommentRuleDialog.LoginSuccessCallback() {
                        @Override
                        public void onSuccess() {
                            Intent intent = new Intent(context, BookCommentPublishActivity.class);
                            intent.putExtra("INTENT_BOOK_ID", bookId);
                            intent.putExtra("KEY_EVAL", eval);
                            intent.putExtra("INTENT_BOOK_TITLE", bookTitle);
                            intent.putExtra("comment_source", src);
                            // launchBookEvalDefault reaches this with isSupplyEval false.
                            intent.putExtra("INTENT_COMMENT_IS_SUPPLY_EVAL", isSupplyEval);
                            // Posted just before the start, so a subscriber gets the event before
                            // the publish screen is created.
                            EventBus3.post(new CommentDetailSource());
                            // Request code 100 is shared with launchCommentPublish, so the calling
                            // Activity cannot tell the two launches apart by code alone.
                            startActivityForResultSafely(activity, intent, 100);
                        }
                    });
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // empty
                }
            });
        }
    }

    public static void openLevelDescription(Context context) {
        new RouteBuilder(context, "qmread://main/level-desc").withString("url", ConfigManager.getInstance().getLevelDescUrl()).navigate();
    }

    /**
     * 打开书友圈页面
     */
    public static void openBookFriend(Context context, String tabType, boolean isSelectTopic, String commentId, String bookId) {
        // All four extras are always put, even when openBookFriendSelect passes empty strings for
        // the comment and book ids.
        new RouteBuilder(context, "qmread://book/book_friend")
                .withString("INTENT_TAB_TYPE", tabType)
                .withBoolean("INTENT_BOOK_FRIEND_IS_SELECT_TOPIC", isSelectTopic)
                .withString("COMMENT_ID", commentId)
                .withString("INTENT_BOOK_ID", bookId)
                .navigate();
    }

    public static void openBookFriendSelect(Context context, String tabType, boolean isSelectTopic) {
        // Empty strings rather than null fill the comment id and book id.
        openBookFriend(context, tabType, isSelectTopic, "", "");
    }

    /**
     * Carries no saved content or module list; openBookFriendChooseWithModules sends the same
     * route with both.
     */
    public static void openBookFriendChoose(Context context, String tabType, String type, String topicId, String topicTitle) {
        new RouteBuilder(context, "qmread://book/book_friend_choose")
                .withString("INTENT_BOOK_FRIEND_TAB_TYPE", tabType)
                .withString("INTENT_BOOK_FRIEND_TOPIC_ID", topicId)
                .withString("INTENT_BOOK_FRIEND_TOPIC_TITLE", topicTitle)
                .withString("INTENT_BOOK_FRIEND_PUBLISH_TYPE", type)
                .navigate();
    }

    public static void openBookFriendChooseWithModules(Context context, String tabType, String type, String topicId,
                                                       String topicTitle, String saveContent,
                                                       ArrayList<IntentBookFriend> intentBookFriends) {
        // The module list goes through withList; a null list is passed on as given.
        new RouteBuilder(context, "qmread://book/book_friend_choose")
                .withString("INTENT_BOOK_FRIEND_TAB_TYPE", tabType)
                .withString("INTENT_BOOK_FRIEND_TOPIC_ID", topicId)
                .withString("INTENT_BOOK_FRIEND_TOPIC_TITLE", topicTitle)
                .withString("INTENT_BOOK_FRIEND_PUBLISH_TYPE", type)
                .withString("INTENT_BOOK_FRIEND_CONTENT", saveContent)
                .withList("INTENT_BOOK_FRIEND_MODULE_DATA", intentBookFriends)
                .navigate();
    }

    public static void openBookFriendRescue(Context context, String tabPage, String topicId, String tabType) {
        new RouteBuilder(context, "qmread://book/book_friend_rescue")
                .withString("INTENT_BOOK_FRIEND_TAB_PAGE", tabPage)
                .withString("INTENT_BOOK_FRIEND_TOPIC_ID", topicId)
                .withString("INTENT_BOOK_FRIEND_TAB_TYPE", tabType)
                .navigate();
    }

    public static void openBookFriendInvite(Context context, String topicId) {
        new RouteBuilder(context, "qmread://book/book_friend_invite").withString("INTENT_BOOK_FRIEND_TOPIC_ID", topicId).navigate();
    }

    /**
     * 跳转书友圈发布页面
     */
    public static void openBookFriendPublish(Activity context, String tabType, String type, String topicId,
                                             String topicTitle, String saveContent, ArrayList<IntentBookFriend> intentBookFriends, int requestCode) {
        // Takes an Activity because the result comes back to its onActivityResult under the
        // caller's requestCode.
        Intent intent = new Intent(context, BookFriendPublishActivity.class);
        intent.putExtra("INTENT_BOOK_FRIEND_TAB_TYPE", tabType);
        intent.putExtra("INTENT_BOOK_FRIEND_PUBLISH_TYPE", type);
        intent.putExtra("INTENT_BOOK_FRIEND_TOPIC_ID", topicId);
        intent.putExtra("INTENT_BOOK_FRIEND_TOPIC_TITLE", topicTitle);
        intent.putExtra("INTENT_BOOK_FRIEND_CONTENT", saveContent);
        // An ArrayList matches the Serializable overload of putExtra, so the list and every
        // element in it are written by Java serialization when the Intent is parceled.
        intent.putExtra("INTENT_BOOK_FRIEND_MODULE_DATA", intentBookFriends);
        startActivityForResultSafely(context, intent, requestCode);
    }

    /**
     * 求助找书话题页面
     */
    public static void openHelpBookTopics(Context context, String tabType) {
        // Posts a TopicRepository built from tabType before the start, so the same tab type is
        // sent both as an extra and as an event.
        Intent intent = new Intent(context, HelpBookTopicsActivity.class);
        intent.putExtra("INTENT_BOOK_FRIEND_TAB_TYPE", tabType);
        EventBus3.post(new TopicRepository(tabType));
        startActivitySafely(context, intent);
    }

    /**
     * 添加话题
     */
    public static void openAddTopics(Activity context, String tabType,
                                     ArrayList<BookFriendTopicsEntity.BookFriendTopicItem> publishTopicsData,
                                     int requestCode) {
        Intent intent = new Intent(context, BookFriendAddTopicsActivity.class);
        intent.putExtra("INTENT_BOOK_FRIEND_TAB_TYPE", tabType);
        // Same Serializable path as the module list: each topic item in the list must be
        // serializable.
        intent.putExtra("INTENT_BOOK_FRIEND_PUBLISH_TOPICS", publishTopicsData);
        startActivityForResultSafely(context, intent, requestCode);
    }

    /**
     * @param from 来源
     */
    public static void openBookCommentDetail(Context context, String commentId, String bookId, String chapterId, String from) {
        Intent intent = new Intent(context, BookCommentDetailActivity.class);
        // The ids go through TextUtil.replaceNullString with an empty default, while from is
        // passed exactly as given.
        intent.putExtra("COMMENT_ID", TextUtil.replaceNullString(commentId, ""));
        intent.putExtra("INTENT_BOOK_ID", TextUtil.replaceNullString(bookId, ""));
        intent.putExtra("INTENT_CHAPTER_ID", TextUtil.replaceNullString(chapterId, ""));
        intent.putExtra("INTENT_COMMENT_FROM", from);
        // Starting an activity from a non-Activity context, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK; without it Android throws, and startActivitySafely would only
        // print that exception.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivitySafely(context, intent);
    }


    /**
     * 自动回复
     *
     * @param autoReply 是否自动唤起回复弹窗
     */
    public static void openBookCommentDetailAutoReply(Context context, String commentId, String bookId, String chapterId, boolean autoReply) {
        // Sends COMMENT_AUTO_REPLY in place of INTENT_COMMENT_FROM, so a screen opened here
        // receives no source value.
        Intent intent = new Intent(context, BookCommentDetailActivity.class);
        intent.putExtra("COMMENT_ID", TextUtil.replaceNullString(commentId, ""));
        intent.putExtra("INTENT_BOOK_ID", TextUtil.replaceNullString(bookId, ""));
        intent.putExtra("INTENT_CHAPTER_ID", TextUtil.replaceNullString(chapterId, ""));
        intent.putExtra("COMMENT_AUTO_REPLY", autoReply);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivitySafely(context, intent);
    }

    public static void openBookCommentDetailNoReply(Context context, String commentId, String bookId, String chapterId) {
        // Fixes autoReply to false.
        openBookCommentDetailAutoReply(context, commentId, bookId, chapterId, false);
    }

    /**
     * 书籍互动列表页面
     */
    public static void openBookInteractList(Context context, @NonNull String bookId) {
        // bookId is put unchanged, with no empty-string replacement.
        Intent intent = new Intent(context, BookInteractListActivity.class);
        intent.putExtra("INTENT_BOOK_ID", bookId);
        startActivitySafely(context, intent);
    }

    /**
     * 登录后打开评论发布页
     */
    public static void launchCommentPublish(final Context context, @NonNull final String bookId, final String bookTitle, final String src) {
        // Ignored for a non-Activity context, including the tracking below.
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            // Source "0" records the detail-page event, sources "1", "2" and "3" all record the
            // all-comment event, and any other value records nothing.
            if ("0".equals(src)) {
                EventTracker5.track("detail_commentwrite_all_click");
            } else if ("3".equals(src)) {
                EventTracker5.track("allcomment_commentwrite_all_click");
            } else if ("2".equals(src)) {
                EventTracker5.track("allcomment_commentwrite_all_click");
            } else if ("1".equals(src)) {
                EventTracker5.track("allcomment_commentwrite_all_click");
            }

            // A user who is not a normal user gets an extra logged-out click record before the
            // login dialog appears.
            if (!UserInfoManager.getInstance().isNormalUser()) {
                BookCommentUtils.trackLoggedOutCommentClick(context, src);
            }
            LoginDialogHelper.checkLogin(context, context.getResources().getString(com.torlebex.qmbook.R.string.login_tip_title_comment), Gravity.CENTER)
                    .filter(new Predicate<Boolean>() {
                        @Override
                        public boolean test(@io.reactivex.annotations.NonNull Boolean login) throws Exception {
                            return login && UserInfoManager.getInstance().checkAccountStatus();
                        }
                    })
                    .flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                        @Override
                        public ObservableSource<Boolean> apply(Boolean login) throws Exception {
                            // The filter above already drops false, so this branch only guards a
                            // false value.
                            if (!login) {
                                return Observable.just(false);
                            }
                            return LoginDialogHelper.checkBindPhone(context);
                        }
                    })
                    .filter(new Predicate<Boolean>() {
                        @Override
                        public boolean test(Boolean bindPhone) throws Exception {
                            return bindPhone;
                        }
                    }).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean bindPhone) throws Exception {

                    BookCommentUtils.showCommentRuleIfNeeded(bookId, src, activity, new CommentRuleDialog.LoginSuccessCallback() {
                        @Override
                        public void onSuccess() {
                            // Unlike launchBookEval this Intent has no KEY_EVAL or supply flag and
                            // posts no CommentDetailSource.
                            Intent intent = new Intent(context, BookCommentPublishActivity.class);
                            intent.putExtra("INTENT_BOOK_ID", bookId);
                            intent.putExtra("INTENT_BOOK_TITLE", bookTitle);
                            intent.putExtra("comment_source", src);
                            startActivityForResultSafely(activity, intent, 100);
                        }
                    });
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // empty
                }
            });
        }
    }

    /**
     * 写评论点击埋点后发起登录
     *
     * @param context
     * @param src 源页面
     * @param loginCallback
     */
    public static void launchCommentWrite(final Context context, final String src, UserCallListener loginCallback) {
        // Runs the same source tracking as launchCommentPublish but hands control to the user
        // service's "login" call with loginCallback and opens no publish screen; nothing happens
        // for a non-Activity context.
        if (context instanceof Activity) {
            if ("0".equals(src)) {
                EventTracker5.track("detail_commentwrite_all_click");
            } else if ("3".equals(src)) {
                EventTracker5.track("allcomment_commentwrite_all_click");
            } else if ("2".equals(src)) {
                EventTracker5.track("allcomment_commentwrite_all_click");
            } else if ("1".equals(src)) {
                EventTracker5.track("allcomment_commentwrite_all_click");
            }

            if (!UserInfoManager.getInstance().isNormalUser()) {
                BookCommentUtils.trackLoggedOutCommentClick(context, src);
            }
            UriRouter.getUserService().getUserCall("login", loginCallback);
        }
    }

    public static void openBookCommentListSimple(Context context, String bookId, String src, boolean auto_publish) {
        // Uses tag "1" and does not jump to item 21; openBookCommentListToItem21 differs only by
        // passing that flag.
        openBookCommentListWithTag(context, bookId, src, "1", auto_publish, false);
    }

    public static void openBookCommentListToItem21(Context context, String bookId, String src, boolean auto_publish, boolean auto_to21_item) {
        openBookCommentListWithTag(context, bookId, src, "1", auto_publish, auto_to21_item);
    }

    public static void openBookCommentListWithTag(Context context, String bookId, String src, String type, boolean auto_publish, boolean auto_to21_item) {
        // isFromSuccess is fixed to false on this path.
        openBookCommentList(context, bookId, src, type, auto_publish, auto_to21_item, false);
    }

    /**
     * 打开评论列表页
     */
    public static void openBookCommentList(Context context, String bookId, String src, String type, boolean auto_publish, boolean auto_to21_item,
                                           boolean isFromSuccess) {
        Intent intent = new Intent(context, BookCommentListActivity.class);
        intent.putExtra("INTENT_BOOK_ID", bookId);
        intent.putExtra("comment_source", src);
        intent.putExtra("COMMENT_TAG_ID", type);
        intent.putExtra("AUTO_PUBLISH", auto_publish);
        intent.putExtra("AUTO_TO_NO_21", auto_to21_item);
        // Only openBookCommentList lets a caller set this pay-success flag; every wrapper above
        // passes false.
        intent.putExtra("IS_FROM_PAY_SUCCESS_DIALOG", isFromSuccess);
        startActivitySafely(context, intent);
    }

    /**
     * Fixes the tag to "1" and both AUTO_TO_NO_21 and the pay-success flag to false, so only
     * autoPublish and requestCode vary.
     */
    public static void openBookCommentListForResult(Activity activity, String bookId, String src, boolean autoPublish, int requestCode) {
        Intent intent = new Intent(activity, BookCommentListActivity.class);
        intent.putExtra("INTENT_BOOK_ID", bookId);
        intent.putExtra("comment_source", src);
        intent.putExtra("COMMENT_TAG_ID", "1");
        intent.putExtra("AUTO_PUBLISH", autoPublish);
        intent.putExtra("AUTO_TO_NO_21", false);
        intent.putExtra("IS_FROM_PAY_SUCCESS_DIALOG",false);
        startActivityForResultSafely(activity,intent,requestCode);
    }

    /**
     * Any exception, such as a missing activity, is printed and swallowed; the caller is not told,
     * and no result arrives for that requestCode.
     */
    public static void startActivityForResultSafely(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void openFoldCommentList(Context context, String bookId, String tabId) {
        Intent intent = new Intent(context, FoldCommentListActivity.class);
        intent.putExtra("INTENT_BOOK_ID", bookId);
        intent.putExtra("COMMENT_TAG_ID", tabId);
        // Posts a BookCommentDataSource for the same book and tab before the start.
        EventBus3.post(new BookCommentDataSource(bookId, tabId));
        startActivitySafely(context, intent);
    }


    /**
     * 跳转段落评论回复页
     */
    public static void openParagraphCommentDetail(Context context, String reviewId, String bookId, String commentFrom, boolean commentAutoReply) {
        Intent intent = new Intent(context, ParagraphCommentDetailActivity.class);
        // reviewId is stored under COMMENT_ID, the same key the book comment detail uses for its
        // comment id.
        intent.putExtra("COMMENT_ID", TextUtil.replaceNullString(reviewId, ""));
        intent.putExtra("INTENT_BOOK_ID", TextUtil.replaceNullString(bookId, ""));
        intent.putExtra("INTENT_COMMENT_FROM", commentFrom);
        intent.putExtra("COMMENT_AUTO_REPLY", commentAutoReply);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivitySafely(context, intent);
    }

    /**
     * @param commentFrom 来源
     */
    public static void openPostDetail(Context context, String reviewId, String bookId, String commentFrom, String topicId,String topicCommentId) {
        // reviewId is sent as COMMENT_ID alongside the topic id and topic comment id.
        new RouteBuilder(context, "qmread://book/post-detail")
                .withString("INTENT_BOOK_FRIEND_TOPIC_ID", topicId)
                .withString("INTENT_BOOK_FRIEND_TOPIC_COMMENT_ID", topicCommentId)
                .withString("INTENT_BOOK_ID", bookId)
                .withString("COMMENT_ID", reviewId)
                .withString("INTENT_COMMENT_FROM", commentFrom)
                .navigate();
    }

    /**
     * 作者要说
     * @param commentFrom 来源
     */
    public static void openAuthorWordsDetail(Context context, String reviewId, String bookId, String chapterId, String commentFrom) {
        Intent intent = new Intent(context, AuthorWordsDetailActivity.class);
        intent.putExtra("COMMENT_ID", TextUtil.replaceNullString(reviewId, ""));
        intent.putExtra("INTENT_BOOK_ID", TextUtil.replaceNullString(bookId, ""));
        intent.putExtra("INTENT_CHAPTER_ID", TextUtil.replaceNullString(chapterId, ""));
        intent.putExtra("INTENT_COMMENT_FROM", commentFrom);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivitySafely(context, intent);
    }

    public static void openUserProfile(Context context, String userId) {
        // Passes an empty string as the third argument of AppRouter.openUserHome.
        AppRouter.openUserHome(context, userId, "");
    }

    /**
     * Same catch-and-print behaviour as startActivityForResultSafely; the Intent must already
     * carry FLAG_ACTIVITY_NEW_TASK when context is not an Activity.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 打开书友圈帖子详情页
     */
    public static void openBookFriendDetail(Context context, String bookFriendId, String tabType, boolean isFromPublish) {
        // Adds no FLAG_ACTIVITY_NEW_TASK, unlike the comment detail openers, even for a
        // non-Activity context.
        Intent intent = new Intent(context, BookFriendDetailActivity.class);
        intent.putExtra("INTENT_TAB_TYPE", tabType);
        intent.putExtra("INTENT_BOOK_FRIEND_ID", bookFriendId);
        intent.putExtra("INTENT_BOOK_FRIEND_DETAIL_IS_FROM_PUBLISH", isFromPublish);
        startActivitySafely(context, intent);
    }

    public static void openBookFriendDetailSimple(Context context, String bookFriendId, String tabType) {
        // Marks the open as not coming from publish.
        openBookFriendDetail(context, bookFriendId, tabType, false);
    }

    /**
     * 打开书评页（非补充评价）
     *
     * @param context
     * @param bookId
     * @param bookTitle
     * @param source 源页面
     * @param eval
     */
    public static void launchBookEvalDefault(final Context context, @NonNull final String bookId, final String bookTitle, final String source, final String eval) {
        // Fixes isSupplyEval to false, so the Intent carries INTENT_COMMENT_IS_SUPPLY_EVAL as
        // false.
        launchBookEval(context, bookId, bookTitle, source, eval, false);
    }

    public static void openBookReadingEval(Context context, String bookId, String bookTitle, String hasReadChapterNum, int showCount) {
        Intent intent = new Intent(context, BookReadingEvalActivity.class);
        intent.putExtra("INTENT_BOOK_ID", bookId);
        intent.putExtra("INTENT_BOOK_TITLE", bookTitle);
        // The read-chapter count is sent as a String, while the show count is an int.
        intent.putExtra("INTENT_HAS_READ_CHAPTER_NUM", hasReadChapterNum);
        intent.putExtra("INTENT_READING_EVAL_SHOW_COUNT", showCount);
        startActivitySafely(context, intent);
    }
}
