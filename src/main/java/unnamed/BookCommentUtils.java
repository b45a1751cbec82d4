/*
 * Static helpers for the book-comment screens. They validate and filter comment text, fetch or
 * create warning and rule dialogs through a BaseProjectActivity's dialog helper, record guide and
 * evaluation prompts in default preferences, bind like state to views, send tracking events and
 * insert emoticons into an input box. The cache methods take a map of JSON strings that each
 * decode to a BookCommentResponse. createCommentObservable emits the map's entries, and each cache
 * method then rewrites, on the computation scheduler and under a lock on the map, only the entries
 * it changed. getGuideSupplyEvalList and addGuideSupplyEvalRecord share one preference key, as do
 * isBookReadingEvalDue and saveBookReadingEvalTime.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.torlebex.qmbook.R;
import com.torlebex.qmbook.comment.model.entity.BaseBookCommentEntity;
import com.torlebex.qmbook.comment.model.entity.BookCommentDetailEntity;
import com.torlebex.qmbook.comment.model.response.BookCommentResponse;
import com.torlebex.qmres.emoticons.EmojiCommonUtils;
import com.torlebex.qmres.emoticons.data.EmoticonEntity;
import com.torlebex.qmres.emoticons.emoji.EmojiBean;
import com.torlebex.qmres.emoticons.interfaces.EmoticonClickListener;
import com.torlebex.qmres.emoticons.utils.EmojiConstants;
import com.torlebex.qmres.emoticons.widget.EmoticonsEditText;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmutil.DateTimeUtil;
import com.torlebex.qmutil.RegexUtils;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 书籍评论相关工具类
 */
public class BookCommentUtils {

    /**
     * 校验评论输入内容
     * <p>
     * 检查 bookid 是否为空、评论内容是否为空（过滤特殊字符后）
     * </p>
     *
     * @param bookid   书籍 ID
     * @param commentText 评论内容
     * @return true 校验通过，false 校验失败（已弹 Toast 提示）
     */
    public static boolean checkCommentInput(String bookid, String commentText) {
        // An empty book id fails without any toast; only the two text checks below show the
        // empty-content message.
        if (TextUtil.isEmpty(bookid)) {
            return false;
        }
        if (TextUtil.isEmpty(commentText)) {
            SetToast.setToastIntLong(AppContextHolder.getContext(), R.string.empty_comment_content);
            return false;
        }
        // Text that is not empty but becomes empty after the same RegexUtils filters used by
        // filterCommentContent and a trim is rejected as empty content, for example a string of
        // only blanks.
        if (TextUtil.isEmpty(RegexUtils.filterExtraSpaces(RegexUtils.filterExtraLineBreaks(commentText)).trim())) {
            SetToast.setToastIntLong(AppContextHolder.getContext(), R.string.empty_comment_content);
            return false;
        }
        return true;
    }

    /**
     * 过滤评论内容中的特殊字符（空格和换行）
     *
     * @param content 原始评论内容
     * @return 过滤后的内容
     */
    public static String filterCommentContent(String content) {
        // Applies the same two filters, in the same order, that checkCommentInput tests; unlike
        // that check, the result is not trimmed.
        return RegexUtils.filterExtraSpaces(RegexUtils.filterExtraLineBreaks(content));
    }

    /**
     * 获取或创建两个按钮的提示对话框
     *
     * @param activity  所属 Activity
     * @param leftClick 左按钮点击监听
     * @param rightClick 右按钮点击监听
     * @return CommentSensitiveWarningDialog 实例
     */
    public static CommentSensitiveWarningDialog getOrCreateTwoButtonDialog(BaseProjectActivity activity, View.OnClickListener leftClick, View.OnClickListener rightClick) {
        // An existing dialog is looked up first. Listeners are attached only when the dialog is
        // created here, so a dialog that is already registered keeps the listeners it had and
        // these arguments are ignored.
        CommentSensitiveWarningDialog dialog = activity.getDialogHelper().getDialog(CommentSensitiveWarningDialog.class);
        if (dialog == null) {
            activity.getDialogHelper().addDialog(CommentSensitiveWarningDialog.class);
            dialog = activity.getDialogHelper().getDialog(CommentSensitiveWarningDialog.class);
            // The second lookup can still give null; in that case no listeners are set and null is
            // returned.
            if (dialog != null) {
                dialog.setClickListeners(leftClick, rightClick);
            }
        }
        return dialog;
    }

    /**
     * 获取或创建提示对话框
     *
     * @param activity  所属 Activity
     * @param leftClick 左按钮点击监听
     * @param rightClick 右按钮点击监听
     * @return CommentSensitiveWarningDialog 实例
     */
    public static CommentSensitiveWarningDialog getOrCreatePromptDialog(BaseProjectActivity activity, View.OnClickListener leftClick, View.OnClickListener rightClick) {
        // Uses the same lookup-then-create sequence on the same dialog class as
        // getOrCreateTwoButtonDialog, so both methods share one registered instance and whichever
        // creates it sets its listeners.
        CommentSensitiveWarningDialog dialog = activity.getDialogHelper().getDialog(CommentSensitiveWarningDialog.class);
        if (dialog == null) {
            activity.getDialogHelper().addDialog(CommentSensitiveWarningDialog.class);
            dialog = activity.getDialogHelper().getDialog(CommentSensitiveWarningDialog.class);
            if (dialog != null) {
                dialog.setClickListeners(leftClick, rightClick);
            }
        }
        return dialog;
    }

    /**
     * 获取补充书评弹框已展示过的记录列表
     *
     * @return 已展示过的记录列表
     */
    public static List<String> getGuideSupplyEvalList() {
        List<String> tempList;
        try {
            // The preference holds a JSON array of strings written by addGuideSupplyEvalRecord. A
            // missing value, malformed JSON or a null parse result each yield a new, empty,
            // mutable list.
            String guideEvalListStr = PreferenceProvider.getInstance().getDefaultInstance(AppContextHolder.getContext())
                    .getString("KEY_GUIDE_SUPPLY_EVAL_SHOW", "");
            if (TextUtil.isNotEmpty(guideEvalListStr)) {
                tempList = GsonProvider2.getInstance().getGson().fromJson(guideEvalListStr, new TypeToken<List<String>>(){}.getType());
            } else {
                tempList = new ArrayList<>();
            }
        } catch (Exception e) {
            tempList = new ArrayList<>();
        }
        return tempList == null ? new ArrayList<>() : tempList;
    }

    /**
     * 判断读完本书评价弹框是否需要展示
     *
     * @return true 需要展示，false 今天已展示过
     */
    public static boolean isBookReadingEvalDue() {
        try {
            String evalTime = PreferenceProvider.getInstance().getDefaultInstance(AppContextHolder.getContext())
                    .getString("KEY_BOOK_READING_EVAL_TIME", "");
            if (TextUtil.isEmpty(evalTime)) {
                return true;
            }
            // The stored value is epoch milliseconds written by saveBookReadingEvalTime, and the
            // prompt is due when that time falls on a different day from now. A value that cannot
            // be parsed lands in the catch and also counts as due, so a corrupt value cannot block
            // the prompt.
            return !DateTimeUtil.isInSameDay(System.currentTimeMillis(), Long.parseLong(evalTime));
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * 上报书籍评论举报
     *
     * @param bookId    书籍 ID
     * @param bookTitle 书籍标题
     * @param activity  所属 Activity
     * @param editText  评论输入框（用于清空内容）
     * @param reportType 举报类型
     */
    public static void reportBookComment(String bookId, String bookTitle, Activity activity, EditText editText, int reportType) {
        // The ClickGuard drops rapid repeat taps before anything else runs; a missing book id or
        // title also ends the call with no feedback.
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (TextUtil.isEmpty(bookId) || TextUtil.isEmpty(bookTitle)) {
            return;
        }
        try {
            // Chapter fields are sent as empty strings, so only the book id and title identify the
            // reported item.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("book_id", bookId);
            jsonObject.put("book_title", bookTitle);
            jsonObject.put("chapter_id", "");
            jsonObject.put("chapter_name", "");
            String userId = ConfigManager.getInstance().getConfigValue(AppContextHolder.getContext());
            AppRouter.openReport(activity, jsonObject.toString(), userId, reportType);
            EventTracker5.track("everypages_writepopup_report_click");
            // After 500 ms the input is cleared and the activity is finished, but only if the
            // activity is not already finishing or destroyed by then.
            editText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        editText.setText("");
                        activity.finish();
                    }
                }
            }, 500);
        } catch (Exception e) {
            // An exception from building the JSON or opening the report screen is only logged; if
            // it happens before the postDelayed call, the delayed clear-and-finish is never
            // scheduled.
            LogCat.d(String.format("BookCommentPublishActivity report exception = %1s", e.getMessage()));
        }
    }

    /**
     * 添加补充书评弹框已展示记录
     *
     * @param key 记录标识
     */
    public static void addGuideSupplyEvalRecord(String key) {
        List<String> guideEvalList = getGuideSupplyEvalList();
        // The list is capped at 50 by dropping the oldest entry (index 0) while it holds 50 or
        // more. With 50 stored keys, one is removed and the new key brings the count back to 50.
        // Keys are appended without a duplicate check.
        while (guideEvalList.size() >= 50) {
            guideEvalList.remove(0);
        }
        guideEvalList.add(key);
        PreferenceStore2 preferenceStore = PreferenceProvider.getInstance().getDefaultInstance(AppContextHolder.getContext());
        preferenceStore.saveString("KEY_GUIDE_SUPPLY_EVAL_SHOW", GsonProvider2.getInstance().getGson().toJson(guideEvalList));
    }

    /**
     * 未登录用户点击评论输入框时触发埋点
     *
     * @param from 来源："0" 书籍详情，"1" 全部评论
     */
    public static void trackLoggedOutCommentClick(Context context, String from) {
        // Only "0" and "1" send an event; any other value, including null, sends nothing.
        if ("0".equals(from)) {
            EventTracker5.track("detail_commentwrite_loggedout_click");
        } else if ("1".equals(from)) {
            EventTracker5.track("allcomment_commentwrite_loggedout_click");
        } else if ("2".equals(from)) {
        }
    }

    /**
     * 绑定点赞状态（文字+图标+颜色）
     *
     * @param entity   评论/回复实体
     * @param likeImage 点赞图标 ImageView
     * @param likeText  点赞数 TextView
     */
    public static void bindLikeState(BaseBookCommentEntity entity, ImageView likeImage, TextView likeText) {
        // The count is rendered as HTML font markup so that its colour follows the like state. A
        // liked comment always uses #FCA000; an unliked one uses a theme colour in night mode and
        // #999999 otherwise.
        boolean isNight = AppConfigManager.getInstance().isNightMode();

        if (isNight) {
            int defaultColor;
            int[] attrs = {R.attr.darkModeTextColor_ff999999_ffd2d2d2};
            // The night text colour comes from the theme attribute, with opaque white (0xffffffff)
            // when the theme does not define it. The TypedArray is recycled right after the read.
            TypedArray typedArray = likeText.getContext().obtainStyledAttributes(attrs);
            defaultColor = typedArray.getColor(0, 0xffffffff);
            typedArray.recycle();

            // The alpha, red, green and blue channels are each written as hex and joined into the
            // colour string placed in the font tag.
            String hexColor = "#" +
                    Integer.toHexString(Color.alpha(defaultColor)) +
                    Integer.toHexString(Color.red(defaultColor)) +
                    Integer.toHexString(Color.green(defaultColor)) +
                    Integer.toHexString(Color.blue(defaultColor));

            likeText.setText(Html.fromHtml(String.format("<font color='%1s'>%2s</font>",
                    entity.isLike() ? "#FCA000" : hexColor,
                    LevelAlertPreference.formatCount(entity.getLike_count()))));
        } else {
            likeText.setText(Html.fromHtml(String.format("<font color='%1s'>%2s</font>",
                    entity.isLike() ? "#FCA000" : "#999999",
                    LevelAlertPreference.formatCount(entity.getLike_count()))));
        }

        // In night mode the icon is set through ThemeDrawableHelper from a theme attribute, with
        // the plain drawable also passed; in day mode the drawable is set directly.
        if (entity.isLike()) {
            if (AppConfigManager.getInstance().isNightMode()) {
                ThemeDrawableHelper.applyThemeDrawable(likeImage, new int[]{R.attr.darkModeAlreadyLikeDrawable}, R.drawable.comment_icon_already_likes);
            } else {
                likeImage.setImageResource(R.drawable.comment_icon_already_likes);
            }
        } else {
            if (AppConfigManager.getInstance().isNightMode()) {
                ThemeDrawableHelper.applyThemeDrawable(likeImage, new int[]{R.attr.darkModeNoLikeDrawable}, R.drawable.comment_icon_no_likes);
            } else {
                likeImage.setImageResource(R.drawable.comment_icon_no_likes);
            }
        }
    }

    /**
     * 检查并显示评论规范弹窗
     * <p>
     * 如果评论规范弹窗未展示过，则弹出规范弹窗；否则直接回调 callback。
     * </p>
     *
     * @param bookId        书籍 ID
     * @param currentSource 来源
     * @param activity      所属 Activity
     * @param callback      回调
     * @return false 弹窗已显示，true 规范已展示过无需弹窗
     */
    public static boolean showCommentRuleIfNeeded(@NonNull String bookId, String currentSource, Activity activity, CommentRuleDialog.LoginSuccessCallback callback) {
        // The rule dialog is offered only while the COMMENT_RULE_SHOWN preference is false or
        // absent, and this method never writes that flag. Once the flag is true, the callback's
        // onRuleAlreadyShown runs and true is returned.
        if (!PreferenceProvider.getInstance().getDefaultInstance(AppContextHolder.getContext())
                .getBoolean("COMMENT_RULE_SHOWN", false)) {
            // Inside a BaseProjectActivity, the dialog is reused from the activity's dialog
            // helper, reconfigured on every call and shown through the helper. onDialogReady
            // receives the instance only when one was obtained.
            if (activity instanceof BaseProjectActivity) {
                BaseProjectActivity baseProjectActivity = (BaseProjectActivity) activity;
                CommentRuleDialog commentRuleDialog = baseProjectActivity.getDialogHelper().getDialog(CommentRuleDialog.class);
                if (commentRuleDialog == null) {
                    baseProjectActivity.getDialogHelper().addDialog(CommentRuleDialog.class);
                    commentRuleDialog = baseProjectActivity.getDialogHelper().getDialog(CommentRuleDialog.class);
                }
                if (commentRuleDialog != null) {
                    commentRuleDialog.setBookId(bookId);
                    commentRuleDialog.setSource(currentSource);
                    commentRuleDialog.setCallback(callback);
                }
                baseProjectActivity.getDialogHelper().showDialog(CommentRuleDialog.class);
                if (callback != null && commentRuleDialog != null) {
                    callback.onDialogReady(commentRuleDialog);
                }
            } else {
                // Any other activity gets a new CommentRuleDialog on each call, shown directly;
                // onDialogReady is not called on this path.
                CommentRuleDialog commentRuleDialog = new CommentRuleDialog(activity);
                commentRuleDialog.setBookId(bookId);
                commentRuleDialog.setCallback(callback);
                commentRuleDialog.showDialog();
            }
            // False means a rule dialog was shown instead of calling onRuleAlreadyShown.
            return false;
        }
        callback.onRuleAlreadyShown();
        return true;
    }

    /**
     * 根据 isAdd 计算更新后的评论数文本
     * <p>
     * 评论数大于 0 时加 1 或减 1；否则返回 "1"（添加）或 "0"
     * </p>
     *
     * @param isAdd      true 添加评论，false 删除评论
     * @param commentNum 当前评论数
     * @return 更新后的评论数文本
     */
    public static String getUpdatedCommentCount(boolean isAdd, String commentNum) {
        // Worked cases: (true, "5") gives "6" and (false, "5") gives "4". An input of "0", a
        // negative number, empty text, or non-numeric text such as "1.2k" (whose parse failure is
        // swallowed) skips the arithmetic and falls through to "1" for an add or "0" for a
        // removal.
        try {
            if (TextUtil.isNotEmpty(commentNum)) {
                int number = Integer.parseInt(commentNum);
                if (number > 0) {
                    return isAdd ? String.valueOf(++number) : String.valueOf(--number);
                }
            }
        } catch (Exception ignored) {
        }
        return isAdd ? String.valueOf(1) : String.valueOf(0);
    }

    /**
     * 从缓存中移除指定评论
     *
     * @param bookCommentCache 缓存 Map
     * @param comment          要移除的评论实体
     */
    public static void removeCommentFromCache(HashMap<String, String> bookCommentCache, final BookCommentDetailEntity comment) {
        if (comment == null) {
            return;
        }
        if (TextUtil.isEmpty(bookCommentCache)) {
            return;
        }
        // The method returns before any entry is processed. Entries are emitted and handled on the
        // computation scheduler, so the cache changes later, on another thread.
        createCommentObservable(bookCommentCache).subscribeOn(Schedulers.computation()).observeOn(Schedulers.computation()).subscribe(new ErrorHandlingSubscriber<Map.Entry<String, String>>() {
            @Override
            public void doOnNext(Map.Entry<String, String> entry) {
                if (entry == null) {
                    return;
                }

                // Decoding, editing and writing back all happen under a lock on the map. All three
                // cache methods lock the same map, so their read-modify-write of an entry cannot
                // interleave.
                synchronized (bookCommentCache) {
                    BookCommentResponse response = GsonProvider2.getInstance().getGson().fromJson(entry.getValue(), BookCommentResponse.class);
                    if (response == null) {
                        return;
                    }
                    if (TextUtil.isNotEmpty(response.getComment_list())) {
                        String bookId = response.getBook() != null ? response.getBook().getId() : "";
                        boolean isChange = false;
                        Iterator<BookCommentDetailEntity> iterator = response.getComment_list().iterator();
                        while (iterator.hasNext()) {
                            BookCommentDetailEntity commentDetailEntity = iterator.next();
                            // The unique string is rebuilt on every decoded entity from the
                            // response's book id (empty when the response has no book), the
                            // chapter id and the comment id, so the comparison uses keys derived
                            // from this response's ids.
                            commentDetailEntity.setUniqueString(UniqueStringBuilder.buildUniqueString(bookId, commentDetailEntity.getChapter_id(), commentDetailEntity.getComment_id(), ""));
                            if (commentDetailEntity.isUniqueStringEquals(comment)) {
                                // Every matching comment is removed, not just the first. Removing
                                // through the iterator avoids a ConcurrentModificationException on
                                // the list.
                                iterator.remove();
                                isChange = true;
                            }
                        }

                        if (isChange) {
                            // The entry is re-encoded and stored under its existing key only when
                            // something was removed. Replacing the value of an existing key does
                            // not change the structure of the HashMap whose entry set is being
                            // walked.
                            bookCommentCache.put(entry.getKey(), GsonProvider2.getInstance().getGson().toJson(response));
                        }
                    }
                }
            }
        });
    }

    /**
     * 关注/取消关注成功后，刷新缓存中的关注状态
     *
     * @param bookCommentCache 缓存 Map
     * @param comment          关注/取消关注的评论实体（含用户 UID 和最新 follow_status）
     */
    public static void updateFollowStatusInCache(HashMap<String, String> bookCommentCache, final BookCommentDetailEntity comment) {
        if (comment == null) {
            return;
        }
        if (TextUtil.isEmpty(bookCommentCache)) {
            return;
        }
        createCommentObservable(bookCommentCache).subscribeOn(Schedulers.computation()).observeOn(Schedulers.computation()).subscribe(new ErrorHandlingSubscriber<Map.Entry<String, String>>() {
            @Override
            public void doOnNext(Map.Entry<String, String> entry) {
                if (entry == null) {
                    return;
                }
                synchronized (bookCommentCache) {
                    BookCommentResponse response = GsonProvider2.getInstance().getGson().fromJson(entry.getValue(), BookCommentResponse.class);
                    if (response == null) {
                        return;
                    }
                    if (TextUtil.isNotEmpty(response.getComment_list())) {
                        boolean isChange = false;
                        for (BookCommentDetailEntity commentDetailEntity : response.getComment_list()) {
                            // Matching is by user id rather than by comment, so every cached
                            // comment by that user, in every entry, takes the new follow status.
                            if (commentDetailEntity.getUid().equals(comment.getUid())) {
                                commentDetailEntity.setFollow_status(comment.getFollow_status());
                                isChange = true;
                            }
                        }

                        if (isChange) {
                            bookCommentCache.put(entry.getKey(), GsonProvider2.getInstance().getGson().toJson(response));
                        }
                    }
                }
            }
        });
    }

    /**
     * 评论点赞之后，需要刷新缓存的评论点赞数据
     *
     * @param bookCommentCache 缓存 Map
     * @param comment          点赞的评论实体（含最新点赞数和点赞状态）
     */
    public static void updateLikeInCache(HashMap<String, String> bookCommentCache, final BookCommentDetailEntity comment) {
        if (comment == null) {
            return;
        }
        if (TextUtil.isEmpty(bookCommentCache)) {
            return;
        }
        createCommentObservable(bookCommentCache).subscribeOn(Schedulers.computation()).observeOn(Schedulers.computation()).subscribe(new ErrorHandlingSubscriber<Map.Entry<String, String>>() {
            @Override
            public void doOnNext(Map.Entry<String, String> entry) {
                if (entry == null) {
                    return;
                }
                synchronized (bookCommentCache) {
                    BookCommentResponse response = GsonProvider2.getInstance().getGson().fromJson(entry.getValue(), BookCommentResponse.class);
                    if (response == null) {
                        return;
                    }
                    if (TextUtil.isNotEmpty(response.getComment_list())) {
                        String bookId = response.getBook() != null ? response.getBook().getId() : "";
                        boolean isChange = false;
                        for (BookCommentDetailEntity commentDetailEntity : response.getComment_list()) {
                            // Uses the same key rebuild as removeCommentFromCache, so only the
                            // liked comment matches. Its count and like flag are copied from the
                            // argument as given, not incremented.
                            commentDetailEntity.setUniqueString(UniqueStringBuilder.buildUniqueString(bookId, commentDetailEntity.getChapter_id(), commentDetailEntity.getComment_id(), ""));
                            if (commentDetailEntity.isUniqueStringEquals(comment)) {
                                commentDetailEntity.setLike_count(comment.getLike_count());
                                commentDetailEntity.setIs_like(comment.getIs_like());
                                isChange = true;
                            }
                        }

                        if (isChange) {
                            bookCommentCache.put(entry.getKey(), GsonProvider2.getInstance().getGson().toJson(response));
                        }
                    }
                }
            }
        });
    }

    /**
     * 创建表情点击监听器（公用）
     *
     * @param editText 评论输入框
     * @return EmoticonClickListener 表情点击回调
     */
    public static EmoticonClickListener createEmoticonClickListener(EmoticonsEditText editText) {
        // The listener is bound to one input box, and the click is tracked on every call,
        // including deletes, before any check.
        return new EmoticonClickListener() {
            @Override
            public void onEmoticonClick(Object o, int actionType, boolean isDel) {
                EventTracker5.track("emojipopup_#_emoji_click");
                // A delete is handled before the null check, so it works even when no emoticon
                // object is passed.
                if (isDel) {
                    EmojiCommonUtils.delClick(editText);
                    return;
                }
                if (null == o) {
                    return;
                }

                // The emoji count limit applies only to image emoticons; kaomoji skip it but still
                // face the length check below.
                if (actionType == EmojiConstants.EMOTICON_CLICK_IMAGE && !editText.checkEmojiNum()) {
                    SetToast.setNewToastIntShort(AppContextHolder.getContext(), "表情不能超出10个哦", Gravity.CENTER);
                    return;
                }

                // Only EmojiBean and EmoticonEntity supply text; any other object leaves content
                // null, and the click then does nothing.
                if (actionType == EmojiConstants.EMOTICON_CLICK_IMAGE || actionType == EmojiConstants.EMOTICON_CLICK_KAOMOJI) {
                    String content = null;
                    if (o instanceof EmojiBean) {
                        content = ((EmojiBean) o).getEmoji();
                    } else if (o instanceof EmoticonEntity) {
                        content = ((EmoticonEntity) o).getContent();
                    }

                    if (TextUtils.isEmpty(content)) {
                        return;
                    }
                    // The check refuses an insert that would reach 200 characters, not only one
                    // that would exceed it. With 195 characters already typed, a 5-character
                    // kaomoji makes 200 and is refused, while a 4-character one is inserted.
                    if (content.length() + editText.length() >= 200) {
                        SetToast.setToastStrShort(AppContextHolder.getContext(), "最多输入200字");
                        return;
                    }
                    // The content is inserted at the selection start rather than appended;
                    // selected text is not replaced.
                    int index = editText.getSelectionStart();
                    Editable editable = editText.getText();
                    if (editable == null) {
                        return;
                    }
                    editable.insert(index, content);
                }
            }
        };
    }

    /**
     * 持久化书籍阅读结束评价时间
     */
    public static void saveBookReadingEvalTime() {
        // Stores the current time as decimal epoch milliseconds, the format that
        // isBookReadingEvalDue parses.
        PreferenceProvider.getInstance().getDefaultInstance(AppContextHolder.getContext())
                .saveString("KEY_BOOK_READING_EVAL_TIME", String.valueOf(System.currentTimeMillis()));
    }

    /**
     * 创建评论缓存遍历的 Observable
     *
     * @param bookCommentCache 缓存 Map
     * @return Observable 缓存条目流
     */
    public static Observable<Map.Entry<String, String>> createCommentObservable(HashMap<String, String> bookCommentCache) {
        // Nothing runs until subscription. Each subscription then walks the map's live entry set
        // and emits every entry before completing, so the caller's subscribeOn decides which
        // thread walks the map.
        return Observable.create(emitter -> {
            Set<Map.Entry<String, String>> set = bookCommentCache.entrySet();
            for (Map.Entry<String, String> entry : set) {
                emitter.onNext(entry);
            }
            emitter.onComplete();
        });
    }
}
