/*
 * Builds Android rich text for comment screens with SpannableStringBuilder and either puts it
 * straight into a TextView or returns it to the caller. Icons take the place of placeholder
 * characters through CenterAlignImageSpan, and remote images go through WrapDraweeSpan. Nicknames,
 * level badges, reply bodies and helper prompts become ClickableSpan regions that open pages
 * through AppRouter or CommentNavigator and log an EventTracker5 event chosen by a "from" code.
 * buildReplyText chains appendClickableNickname and then appendUserTagAndLink, passing the
 * returned nickname end so that each span range continues where the last one stopped. All state is
 * local to each call; login status and nickname come from UserInfoManager, and dark mode comes
 * from AppConfigManager.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.comment.model.entity.BaseBookCommentEntity;
import com.torlebex.qmbook.comment.model.entity.BaseCommentEntity;
import com.torlebex.qmres.span.AlignTextCenterSpan;
import com.torlebex.qmres.span.CenterAlignImageSpan;
import com.torlebex.qmres.span.CustomMovementMethod;
import com.torlebex.qmres.span.WrapDraweeSpan;
import com.torlebex.qmres.span.ReviewingSpan;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

/**
 * 评论富文本构建工具类
 **/
public class CommentSpanHelper {

    /**
     * 拼接作者的认证 icon（后置）
     *
     * @param text         展示文本（如昵称+内容）
     * @param isQMAuthor   是否为本站作者（否则为站外作者标签）
     * @param isShowIconMe 是否展示“我”标签
     */
    public static void appendAuthorTag(@NonNull TextView view, CharSequence text, boolean isQMAuthor, boolean isShowIconMe) {
        // Result layout is text + " " + one placeholder for the tag, then optionally the "me"
        // badge. For "Tom" the space sits at index 3, spanStart is 4, and the tag image covers
        // [4,5).
        SpannableStringBuilder sp = new SpannableStringBuilder(text);
        sp.append(" ");
        int spanStart = sp.length();
        sp.append("\ufffc");//SpannableStringBuilder后追加特殊字符\uFFFC，供 Span 替换
        Drawable drawable = ContextCompat.getDrawable(view.getContext(), isQMAuthor ? R.drawable.comment_tag_author : R.drawable.homepage_tag_outside_author);
        // Width and height both depend on the same flag: a site author gets the dp_37×dp_16 tag
        // and an outside author gets the dp_23×dp_14 one.
        int w = KMScreenUtil.getDimensPx(view.getContext(), isQMAuthor ? R.dimen.dp_37 : R.dimen.dp_23);
        int h = KMScreenUtil.getDimensPx(view.getContext(), isQMAuthor ? R.dimen.dp_16 : R.dimen.dp_14);
        drawable.setBounds(0, 0, w, h);
        // The second and third arguments are the tag's left and right margins. The left margin
        // shrinks to dp_0 when a logged-in "me" badge follows; otherwise it is dp_3. The right
        // margin is always dp_3.
        CenterAlignImageSpan span = new CenterAlignImageSpan(drawable,
                KMScreenUtil.getDimensPx(view.getContext(), (isShowIconMe && isLoggedIn()) ? R.dimen.dp_0 : R.dimen.dp_3),
                KMScreenUtil.getDimensPx(view.getContext(), R.dimen.dp_3));
        // SPAN_INCLUSIVE_EXCLUSIVE keeps the me badge, appended next, out of this image span, so
        // the tag still covers only its one placeholder.
        sp.setSpan(span, spanStart, sp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        if (isShowIconMe) {
            // buildMeBadge is called with false here, so the badge gets no left margin and relies
            // on the dp_3 right margin the tag already reserves.
            sp.append(buildMeBadge(view, false));
        }
        view.setText(sp);
    }

    /**
     * 设置 icon + 文本（单个 icon）
     *
     * @param view      目标 TextView
     * @param icon      图标资源 ID
     * @param iconWidth 图标宽度（像素），<=0 表示使用原始宽度
     * @param iconHeight 图标高度（像素），<=0 表示使用原始高度
     * @param text      右侧文本（为空时不设置）
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public static void setIconResText(@NonNull TextView view, int icon, int iconWidth, int iconHeight, @NonNull String text) {
        Drawable drawable = ContextCompat.getDrawable(view.getContext(), icon);
        if (drawable != null) {
            // A size of zero or less falls back to the drawable's intrinsic size, chosen per axis.
            // For example, iconWidth 40 and iconHeight 0 give bounds 40 × intrinsic height.
            int w = iconWidth > 0 ? iconWidth : drawable.getIntrinsicWidth();
            int h = iconHeight > 0 ? iconHeight : drawable.getIntrinsicHeight();
            drawable.setBounds(0, 0, w, h);
        }
        // If the resource did not resolve, the drawable is null; setIconDrawableText still
        // prepends the placeholder but attaches no image to it.
        setIconDrawableText(view, drawable, text);
    }

    /**
     * 设置 icon + 文本（复用逻辑）
     *
     * @param view     目标 TextView
     * @param drawable 图标
     * @param text     右侧文本（为空时不设置）
     */
    public static void setIconDrawableText(@NonNull TextView view, Drawable drawable, @NonNull String text) {
        // Empty text returns before setText, so whatever the view showed before stays on screen.
        if (TextUtil.isEmpty(text)) {
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Index 0 is reserved for the icon, and the text begins at index 1 with no space in
        // between.
        builder.append("\ufffc");
        builder.append(text);
        if (drawable != null) {
            CenterAlignImageSpan span = new CenterAlignImageSpan(drawable);
            // The span covers just [0,1), the placeholder. Because its end is exclusive, the text
            // after it stays plain.
            builder.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        view.setText(builder);
    }

    /**
     * 在 TextView 已有文本前面拼接多个 icon
     *
     * @param view      目标 TextView
     * @param iconResIds 图标 resId 数组
     */
    public static void prependIconsToText(@NonNull TextView view, int[] iconResIds) {
        // Works on the text already in the view, so it must be called after that text is set; an
        // empty view is left alone.
        CharSequence text = view.getText();
        Resources resources = view.getResources();
        if (TextUtil.isEmpty(text) || resources == null) {
            return;
        }
        int iconCount = iconResIds.length;
        SpannableStringBuilder sp = new SpannableStringBuilder();
        for (int i = 0; i < iconCount; i++) {
            sp.append("\ufffc"); // 插入与icon数量一致的占位符
        }
        sp.append(" ");
        sp.append(text);
        applyIconSpans(view, iconResIds, resources, sp, 0);
    }

    /**
     * 在指定文本前面拼接多个 icon 并设置到 TextView
     *
     * @param view      目标 TextView
     * @param iconResIds 图标 resId 数组
     * @param content   文本内容
     */
    public static void prependIconsToContent(@NonNull TextView view, int[] iconResIds, @NonNull String content) {
        // Same as prependIconsToText, except the text comes from the content argument instead of
        // the view.
        Resources resources = view.getResources();
        if (TextUtil.isEmpty(content) || resources == null) {
            return;
        }
        int iconCount = iconResIds.length;
        SpannableStringBuilder sp = new SpannableStringBuilder();
        for (int i = 0; i < iconCount; i++) {
            sp.append("\ufffc"); // 插入与icon数量一致的占位符
        }
        sp.append(" ");
        sp.append(content);
        applyIconSpans(view, iconResIds, resources, sp, 0);
    }

    /**
     * 将多个icon通过Span效果设置到指定位置
     * @param view 目标TextView
     * @param iconResIds 图标资源ID数组
     * @param resources 资源对象
     * @param sp 要设置Span的文本内容
     * @param offset 第一个icon的起始位置
     */
    public static void applyIconSpans(@NonNull TextView view, int[] iconResIds, Resources resources, SpannableStringBuilder sp, int offset) {
        // Each icon takes exactly one character, starting at offset and moving forward by one. The
        // caller must have reserved iconResIds.length characters from offset, or the spans would
        // fall on text or past the end.
        int spanStart = offset;
        int spanEnd = spanStart + 1;
        for (int iconResId : iconResIds) {
            Drawable iconDrawable = ContextCompat.getDrawable(view.getContext(), iconResId);
            // 设置图标尺寸
            iconDrawable.setBounds(0, 0, iconDrawable.getIntrinsicWidth(), iconDrawable.getIntrinsicHeight());
            sp.setSpan(new CenterAlignImageSpan(iconDrawable), spanStart, spanEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spanStart = spanEnd;
            spanEnd++;
        }
        // The finished builder is set here, which is why the prepend and append helpers end by
        // calling this method.
        view.setText(sp);
    }

    /**
     * 设置昵称并拼接用户标签（我、等级）
     *
     * @param view         目标 TextView
     * @param nicknameText 要显示的昵称文本
     * @param isYourSelf   是否为当前用户自己
     * @param isShowIconMe 是否展示“我”标签
     * @param levelIcon    等级图标链接
     * @param source       来源
     */
    public static void setNicknameWithBadges(@NonNull TextView view, CharSequence nicknameText, boolean isYourSelf, boolean isShowIconMe, String levelIcon, String source) {
        // Output is the nickname, then optionally the "me" badge, then optionally the level badge.
        // Each badge brings its own leading space.
        SpannableStringBuilder spannable = new SpannableStringBuilder(nicknameText);
        if (isShowIconMe) {
            // The badge takes a left margin only when no user is logged in.
            spannable.append(buildMeBadge(view, !isLoggedIn()));
        }

        // 在昵称后拼接用户等级徽章
        if (TextUtil.isNotEmpty(levelIcon)) {
            spannable.append(buildLevelBadge(view, levelIcon, isYourSelf, source));
        }
        view.setText(spannable);
        // The level badge holds a ClickableSpan, and taps reach it only through a movement method
        // such as this one.
        view.setMovementMethod(CustomMovementMethod.getInstance());
    }

    /**
     * 官方：icon 后置
     *
     * @param view         目标 TextView
     * @param text         要显示的正文文本
     * @param isShowIconMe 是否展示“我”标签
     */
    public static void appendOfficialTag(@NonNull TextView view, CharSequence text, boolean isShowIconMe) {
        // Same layout as appendAuthorTag but with the official tag at a fixed dp_23×dp_14. For
        // "Ann" the tag covers [4,5).
        SpannableStringBuilder sp = new SpannableStringBuilder(text);
        sp.append(" ");
        int spanStart = sp.length();
        sp.append("\ufffc");
        Drawable drawable = ContextCompat.getDrawable(view.getContext(), R.drawable.comment_tag_official);
        drawable.setBounds(0, 0, KMScreenUtil.getDimensPx(view.getContext(), R.dimen.dp_23), KMScreenUtil.getDimensPx(view.getContext(), R.dimen.dp_14));
        CenterAlignImageSpan span = new CenterAlignImageSpan(drawable,
                KMScreenUtil.getDimensPx(view.getContext(), (isShowIconMe && isLoggedIn()) ? R.dimen.dp_0 : R.dimen.dp_3),
                KMScreenUtil.getDimensPx(view.getContext(), R.dimen.dp_3));
        sp.setSpan(span, spanStart, sp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        if (isShowIconMe) {
            // As in appendAuthorTag, the badge is added without a left margin because the tag's
            // margins already space it.
            sp.append(buildMeBadge(view, false));
        }
        view.setText(sp);
    }

    /**
     * 在 TextView 已有文本后面拼接多个 icon
     *
     * @param view      目标 TextView
     * @param iconResIds 图标 resId 数组
     */
    public static void appendIconsAfterText(@NonNull TextView view, int[] iconResIds) {
        CharSequence text = view.getText();
        Resources resources = view.getResources();
        if (TextUtil.isEmpty(text) || resources == null) {
            return;
        }
        int iconCount = iconResIds.length;
        // Layout is text + " " + one space per icon. For "Hi" and two icons: offset 3, length 5,
        // and spans [3,4) and [4,5).
        SpannableStringBuilder sp = new SpannableStringBuilder(text);
        sp.append(" ");
        int offset = sp.length();
        for (int i = 0; i < iconCount; i++) {
            // Plain spaces are the placeholders here; applyIconSpans replaces each one with its
            // icon by index, so they must stay one character each.
            sp.append(" ");
        }
        applyIconSpans(view, iconResIds, resources, sp, offset);
    }

    /**
     * 在指定文本后面拼接多个 icon 并设置到 TextView
     *
     * @param view      目标 TextView
     * @param iconResIds 图标 resId 数组
     * @param content   文本内容
     */
    public static void appendIconsAfterContent(@NonNull TextView view, int[] iconResIds, String content) {
        Resources resources = view.getResources();
        if (TextUtil.isEmpty(content) || resources == null) {
            return;
        }
        int iconCount = iconResIds.length;
        // Same as appendIconsAfterText, but built from the given content instead of the view's
        // current text.
        SpannableStringBuilder sp = new SpannableStringBuilder(content);
        sp.append(" ");
        int offset = sp.length();
        for (int i = 0; i < iconCount; i++) {
            sp.append(" ");
        }
        applyIconSpans(view, iconResIds, resources, sp, offset);
    }

    /**
     * 设置带“置顶”标签的文本
     *
     * @param view 目标 TextView
     * @param text 标签后的文本
     */
    public static void setTopLabelText(@NonNull TextView view, String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // 使用居中对齐的 Span 展示“置顶”标签
        AlignTextCenterSpan alignTextCenterSpan = new AlignTextCenterSpan();
        // The dark-mode color is read from a theme attribute and falls back to white if the theme
        // does not resolve it. In light mode the span keeps its own color.
        if (AppConfigManager.getInstance().isDarkMode()) {
            int[] attrs = new int[]{R.attr.darkModeTextColor_ff947f_ffff4242};
            TypedArray typedArray = view.getContext().obtainStyledAttributes(attrs);
            int darkTextColor = typedArray.getColor(0, Color.WHITE);
            typedArray.recycle();
            alignTextCenterSpan.setColor(darkTextColor);
        }
        builder.append("置顶");
        // The span covers only [0,2), the two label characters. Because its end is exclusive, the
        // space and text appended next are not styled as part of the label.
        builder.setSpan(alignTextCenterSpan, 0, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append(" ").append(text);
        view.setText(builder);
    }

    /**
     * 追加作者/官方标签，并将昵称结束位置到标签末尾设置为可点击跳转
     *
     * @param context      上下文
     * @param commentEntity  评论实体
     * @param from          来源
     * @param nickClickEnd  可点击区域的起始位置（昵称结束位置）
     * @param builder       拼接内容builder
     */
    public static void appendUserTagAndLink(@NonNull Context context, BaseCommentEntity commentEntity, String from, int nickClickEnd, SpannableStringBuilder builder) {
        // Precondition: builder already ends with the nickname, and nickClickEnd is where that
        // nickname ends. An author takes priority over official, and any other user gets no tag.
        if (commentEntity.isAuthor()) {
            int spanStart = builder.length();
            builder.append("\ufffc");
            boolean isQMAuthor = commentEntity.isQMAuthor();
            Drawable drawable = ContextCompat.getDrawable(context, isQMAuthor ? R.drawable.comment_tag_author : R.drawable.homepage_tag_outside_author);
            drawable.setBounds(0, 0, KMScreenUtil.getDimensPx(context, isQMAuthor ? R.dimen.dp_37 : R.dimen.dp_23), KMScreenUtil.getDimensPx(context, isQMAuthor ? R.dimen.dp_16 : R.dimen.dp_14));
            // Both margins are dp_4. SPAN_EXCLUSIVE_EXCLUSIVE stops the tag image from growing
            // over text appended later, such as " 回复 " or "：".
            CenterAlignImageSpan span = new CenterAlignImageSpan(drawable, KMScreenUtil.getDimensPx(context, R.dimen.dp_4), KMScreenUtil.getDimensPx(context, R.dimen.dp_4));
            builder.setSpan(span, spanStart, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (commentEntity.isOfficial()) {
            int spanStart = builder.length();
            builder.append("\ufffc");
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.comment_tag_official);
            drawable.setBounds(0, 0, KMScreenUtil.getDimensPx(context, R.dimen.dp_23), KMScreenUtil.getDimensPx(context, R.dimen.dp_14));
            CenterAlignImageSpan span = new CenterAlignImageSpan(drawable, KMScreenUtil.getDimensPx(context, R.dimen.dp_4), KMScreenUtil.getDimensPx(context, R.dimen.dp_4));
            builder.setSpan(span, spanStart, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The link runs from the nickname's end to the end of any tag just added, so tapping the
        // tag also opens the user's home page.
        int linkEnd = builder.length();
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Fast repeat taps are ignored, and so are entities without a uid. The event name
                // depends on from: "0" for book detail, "7" for chapter comments, "13" for
                // paragraph comments, and every other value for the all-comments list.
                if (!ClickGuard.isFastClick()) {
                    if (TextUtil.isNotEmpty(commentEntity.getUid())) {
                        AppRouter.openUserHome(widget.getContext(), commentEntity.getUid(), "");
                        if ("0".equals(from)) {
                            EventTracker5.track("detail_comment_nickname_click");
                        } else if ("7".equals(from)) {
                            EventTracker5.track("reader_chapcommentlist_nickname_click");
                        } else if ("13".equals(from)) {
                            EventTracker5.track("reader_paracommentlist_nickname_click");
                        } else {
                            EventTracker5.track("allcomment_comment_nickname_click");
                        }
                    }
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                // This fixed hex color matches the nickname's light-mode fallback, so the tag
                // region reads as part of the name.
                ds.setColor(Color.parseColor("#4A7AAC"));
            }
        }, nickClickEnd, linkEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 追加可点击的昵称，返回昵称结束位置
     */
    public static int appendClickableNickname(@NonNull Context context, BaseCommentEntity commentEntity, String from, SpannableStringBuilder builder) {
        int nickStart = builder.length();
        // When the comment belongs to the signed-in user, the locally stored nickname is shown
        // instead of the one carried in the entity.
        if (UserInfoManager.getInstance().getUserId(context).equals(commentEntity.getUid())) {
            // 自己的评论显示本地的昵称
            builder.append(UserInfoManager.getInstance().getNickname(context));
        } else {
            builder.append(commentEntity.getNickname());
        }
        // This is the exclusive end of the nickname. It is returned so that appendUserTagAndLink
        // can start its link span exactly here.
        int displayLength = builder.length();
        int[] attrs = new int[]{R.attr.darkModeTextColor_4a7aac_72ace8};
        TypedArray typedArray = context.obtainStyledAttributes(attrs);
        // TRANSPARENT is the default returned when the theme attribute is missing, and
        // updateDrawState treats it as the signal to use color_4a7aac.
        int linkTextColor = typedArray.getColor(0, Color.TRANSPARENT);
        typedArray.recycle();
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Same tap handling and event mapping as the tag link in appendUserTagAndLink, so
                // the nickname and its tag behave as one link.
                if (!ClickGuard.isFastClick()) {
                    if (TextUtil.isNotEmpty(commentEntity.getUid())) {
                        AppRouter.openUserHome(widget.getContext(), commentEntity.getUid(), "");
                        if ("0".equals(from)) {
                            EventTracker5.track("detail_comment_nickname_click");
                        } else if ("7".equals(from)) {
                            EventTracker5.track("reader_chapcommentlist_nickname_click");
                        } else if ("13".equals(from)) {
                            EventTracker5.track("reader_paracommentlist_nickname_click");
                        } else {
                            EventTracker5.track("allcomment_comment_nickname_click");
                        }
                    }
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                if (linkTextColor != Color.TRANSPARENT) {
                    ds.setColor(linkTextColor);
                } else {
                    ds.setColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_4a7aac));
                }
            }
        }, nickStart, displayLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return displayLength;
    }

    /**
     * 构建角色信息：角色：xxx
     * @param role 角色名称
     * @return 角色信息文本
     */
    public static CharSequence buildRoleLabel(String role) {
        // Empty or null input is returned as is, so the caller receives the same value, including
        // null.
        if (TextUtil.isEmpty(role)) {
            return role;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("角色：");
        int start = builder.length();
        // Bold covers only the "角色：" prefix, range [0,3). For role "A" the result is "角色：A" with
        // "A" not bold.
        builder.setSpan(new StyleSpan(Typeface.BOLD), 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(role);
        return builder;
    }

    /**
     * 构建带图标的文本（使用 CenterAlignImageSpan）
     * 文本在前，图标在后
     *
     * @param context 上下文
     * @param text    文本内容
     * @param drawable 图标 Drawable
     * @return SpannableStringBuilder 带图标的文本
     */
    public static CharSequence buildTextWithDrawable(@NonNull Context context, @NonNull String text, @NonNull Drawable drawable) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(text);
        builder.append(" ");
        int start = builder.length();
        // The five characters of "[img]" are covered together by one image span, so the image
        // replaces all of them. For "Ann" the span is [4,9).
        builder.append("[img]");
        // The icon is forced into a 15dp square whatever its intrinsic size.
        int sizePx = KMScreenUtil.dpToPx(context, 15.0F);
        drawable.setBounds(0, 0, sizePx, sizePx);
        builder.setSpan(new CenterAlignImageSpan(drawable), start, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * 构建表情文本（使用 CenterAlignImageSpan）
     *
     * @param context 上下文
     * @param emotion 表情类型
     * @param msg     表情文本
     * @return SpannableStringBuilder 带表情图标的文本
     */
    public static CharSequence buildEmoticonText(@NonNull Context context, String emotion, String msg) {
        Drawable drawable = null;
        // Emotion codes "1", "2" and "3" choose the good, allright and bad icons. Any other value,
        // null included, gives no icon, and only msg is shown.
        if ("1".equals(emotion)) {
            drawable = context.getResources().getDrawable(R.drawable.comment_emoticon_good);
        } else if ("2".equals(emotion)) {
            drawable = context.getResources().getDrawable(R.drawable.comment_emoticon_allright);
        } else if ("3".equals(emotion)) {
            drawable = context.getResources().getDrawable(R.drawable.comment_emoticon_bad);
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (drawable != null) {
            builder.append("[img]");
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // The icon covers [0,5), the "[img]" text, at its intrinsic size, and msg follows
            // directly after it.
            builder.setSpan(new CenterAlignImageSpan(drawable), 0, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        if (TextUtil.isNotEmpty(msg)) {
            builder.append(msg);
        }
        // Empty when there is no known emotion and msg is empty.
        return builder;
    }

    /**
     * Composes a reply line: an optional review marker, the clickable author nickname with its
     * tag, optionally " 回复 " plus the replied user's nickname and tag, then "：" and the clickable
     * content. Tapping the content opens the comment detail for replyBookCommentEntity. With from
     * "13" this is the paragraph-comment detail; otherwise it is the book comment detail without
     * reply. A tracking event is logged according to from.
     */
    public static CharSequence buildReplyText(@NonNull Context context, BaseBookCommentEntity commentEntity, String from, String bookId, String chapterId, BaseBookCommentEntity replyBookCommentEntity) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        if (commentEntity.isReviewing()) {
            // While under review, the marker " 审核中" takes [0,4), leading space included, and one
            // more space separates it from the nickname.
            spannableStringBuilder.append(" ");
            ReviewingSpan reviewingSpan = new ReviewingSpan();
            spannableStringBuilder.append("审核中");
            spannableStringBuilder.setSpan(reviewingSpan, 0, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(" ");
        }
        // The order matters: appendUserTagAndLink needs the nickname end returned here to start
        // its link right after the name.
        int displayLength = appendClickableNickname(context, commentEntity, from, spannableStringBuilder);
        appendUserTagAndLink(context, commentEntity, from, displayLength, spannableStringBuilder);
        if (commentEntity.getReplied() != null) {
            spannableStringBuilder.append(" 回复 ");
            // The returned value is the replied nickname's end, even though the variable is named
            // replyStart; the replied user's tag link starts from it.
            int replyStart = appendClickableNickname(context, commentEntity.getReplied(), from, spannableStringBuilder);
            appendUserTagAndLink(context, commentEntity.getReplied(), from, replyStart, spannableStringBuilder);
        }
        spannableStringBuilder.append("：");
        // Only the comment body, from just after "：" to the end, opens the detail page; the
        // separator itself is not clickable.
        int start = spannableStringBuilder.length();
        spannableStringBuilder.append(commentEntity.getContent());
        int end = spannableStringBuilder.length();
        int[] attrs = new int[]{R.attr.darkModeTextColor_ff222222_ffffffff};
        TypedArray typedArray = context.obtainStyledAttributes(attrs);
        // WHITE is both the default for a missing attribute and a real value. In dark mode either
        // case ends up painting white, and light mode always uses #222222.
        int linkTextColor = typedArray.getColor(0, Color.WHITE);
        typedArray.recycle();
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // The guard checks the author's uid, but the page opened uses
                // replyBookCommentEntity's comment id.
                if (!ClickGuard.isFastClick() && TextUtil.isNotEmpty(commentEntity.getUid())) {
                    if ("13".equals(from)) {
                        CommentNavigator.openParagraphCommentDetail(widget.getContext(), replyBookCommentEntity.getComment_id(), bookId, "", false);
                    } else {
                        CommentNavigator.openBookCommentDetailNoReply(widget.getContext(), replyBookCommentEntity.getComment_id(), bookId, chapterId);
                    }
                    if ("0".equals(from)) {
                        EventTracker5.track("detail_comment_all_click");
                        EventTracker5.track("detail_comment_replycontent_click");
                    } else {
                        EventTracker5.track("allcomment_comment_all_click");
                        EventTracker5.track("allcomment_comment_replycontent_click");
                    }
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                if (AppConfigManager.getInstance().isDarkMode()) {
                    if (linkTextColor != Color.WHITE) {
                        ds.setColor(linkTextColor);
                    } else {
                        ds.setColor(Color.parseColor("#ffffff"));
                    }
                } else {
                    ds.setColor(Color.parseColor("#222222"));
                }
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    /**
     * 构建打赏文本（消息 + 加粗名称 + 网络图片 + 数量），非打赏时返回空文本
     *
     * @param context  上下文
     * @param isReward 是否为打赏
     * @param msg      前缀消息
     * @param name     名称（加粗显示）
     * @param url      图片链接
     * @param num      后缀数量文本
     * @return SpannableStringBuilder 含打赏文本与图片的字符串
     */
    public static CharSequence buildRewardText(@NonNull Context context,
                                               boolean isReward,
                                               @NonNull String msg,
                                               @NonNull String name,
                                               @NonNull String url,
                                               @NonNull String num) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // With isReward false nothing is appended, and the empty builder is returned.
        if (isReward) {
            builder.append(msg);
            builder.append(" ");
            int start = builder.length();
            // 名称加粗
            builder.append(name);
            builder.setSpan(new StyleSpan(Typeface.BOLD), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The image follows the bold name with no space, and num follows the image with no
            // space either. Result: msg + " " + name + image + num.
            int draweeStart = builder.length();
            builder.append("[img]");
            int draweeEnd = builder.length();

            // A 20dp square is laid out before loading, and the placeholder drawable fills it
            // until the remote image arrives.
            int sizePx = KMScreenUtil.dpToPx(context, 20.0F);
            WrapDraweeSpan draweeSpan = new WrapDraweeSpan.Builder(url)
                    .setPlaceHolderImage(ContextCompat.getDrawable(context, R.drawable.ad_inset_icon_default))
                    .setLayout(sizePx, sizePx).build();
            builder.setSpan(draweeSpan, draweeStart, draweeEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 追加数量文本
            builder.append(num);
        }
        return builder;
    }

    /**
     * 构建“我”标签 ImageSpan
     */
    public static SpannableStringBuilder buildMeBadge(TextView view, boolean isNeedMarginLeft) {
        // Returns " " + one placeholder with the badge image on index 1, at dp_16×dp_14. The right
        // margin is always dp_3; the left margin is dp_3 only when isNeedMarginLeft is true.
        SpannableStringBuilder spSuffix = new SpannableStringBuilder();
        spSuffix.append(" ");
        int start = spSuffix.length();
        spSuffix.append("\ufffc");
        Drawable meDrawable = ContextCompat.getDrawable(view.getContext(), R.drawable.comment_tag_me);
        meDrawable.setBounds(0, 0, KMScreenUtil.getDimensPx(view.getContext(), R.dimen.dp_16), KMScreenUtil.getDimensPx(view.getContext(), R.dimen.dp_14));
        CenterAlignImageSpan meSpan = new CenterAlignImageSpan(meDrawable,
                KMScreenUtil.getDimensPx(view.getContext(), isNeedMarginLeft ? R.dimen.dp_3 : R.dimen.dp_0),
                KMScreenUtil.getDimensPx(view.getContext(), R.dimen.dp_3));
        spSuffix.setSpan(meSpan, start, spSuffix.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spSuffix;
    }

    /**
     * 构建“我”的昵称及审核中ImageSpan
     */
    public static SpannableStringBuilder buildInReviewNickname(Context context) {
        // The nickname is read through the application context rather than the context argument.
        String nickNameMine = UserInfoManager.getInstance().getNickname(AppContextHolder.getContext());
        SpannableStringBuilder spSuffix = new SpannableStringBuilder(nickNameMine);
        // The review tag is added only for a logged-in user; otherwise just the nickname comes
        // back.
        if (isLoggedIn()) {
            spSuffix.append(" ");
            int start = spSuffix.length();
            spSuffix.append("\ufffc");
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.tag_in_review_nickname);
            // In dark mode a theme-supplied drawable replaces the default one. If the attribute
            // does not resolve to a drawable, the default is kept.
            if (AppConfigManager.getInstance().isDarkMode()) {
                TypedArray typedArray = context.obtainStyledAttributes(new int[]{R.attr.darkModeNickNameReview});
                Drawable darkModeDrawable = typedArray.getDrawable(0);
                if (darkModeDrawable != null) {
                    drawable = darkModeDrawable;
                }
                typedArray.recycle();
            }
            // A null drawable leaves the placeholder without an image.
            if (drawable != null) {
                drawable.setBounds(0, 0, KMScreenUtil.getDimensPx(context, R.dimen.dp_56), KMScreenUtil.getDimensPx(context, R.dimen.dp_16));
                CenterAlignImageSpan legendSpan = new CenterAlignImageSpan(drawable, KMScreenUtil.getDimensPx(context, R.dimen.dp_3), KMScreenUtil.getDimensPx(context, R.dimen.dp_3));
                spSuffix.setSpan(legendSpan, start, spSuffix.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return spSuffix;
    }

    /**
     * 构建可点击的用户等级 Badge
     */
    public static SpannableStringBuilder buildLevelBadge(TextView view, String iconUrl, boolean isYourSelf, String from) {
        // Returns " " + one placeholder. Two spans, a ClickableSpan and a remote-image span, sit
        // on the same character, so tapping the image triggers the click.
        SpannableStringBuilder levelBadge = new SpannableStringBuilder();
        levelBadge.append(" ");
        int start = levelBadge.length();
        levelBadge.append("\ufffc");
        int end = levelBadge.length();
        ClickableSpan levelSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (ClickGuard.isFastClick()) {
                    return;
                }
                // Only a logged-in user viewing their own badge goes to their own level page;
                // every other case opens the level description.
                if (UserInfoManager.getInstance().isLogin()) {
                    if (isYourSelf) {
                        CommentNavigator.openMyLevel(view.getContext());
                    } else {
                        CommentNavigator.openLevelDescription(view.getContext());
                    }
                } else {
                    CommentNavigator.openLevelDescription(view.getContext());
                }
                // A switch on a String throws on null, so from must not be null. Codes "4" and
                // "14" share the comment-details event, and unknown codes log nothing.
                switch (from) {
                    case "0":
                        EventTracker5.track("detail_level_#_click");
                        break;
                    case "1":
                        EventTracker5.track("allcomment_level_#_click");
                        break;
                    case "7":
                        EventTracker5.track("chapcomment_level_#_click");
                        break;
                    case "13":
                        EventTracker5.track("paracomment_level_#_click");
                        break;
                    case "16":
                        EventTracker5.track("postingdetails_level_#_click");
                        break;
                    case "4":
                    case "14":
                        EventTracker5.track("commentdetails_level_#_click");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Only the underline is removed; the badge is an image, so the text color has no
                // visible effect.
                ds.setUnderlineText(false);
            }
        };
        levelBadge.setSpan(levelSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        int levelIconWidth = KMScreenUtil.getDimensPx(view.getContext(), R.dimen.dp_44);
        int levelIconHeight = KMScreenUtil.getDimensPx(view.getContext(), R.dimen.dp_14);
        // Sized to dp_44×dp_14, with no placeholder drawable set before the remote icon loads.
        WrapDraweeSpan iconSpan = new WrapDraweeSpan.Builder(iconUrl).setLayout(levelIconWidth, levelIconHeight).build();
        levelBadge.setSpan(iconSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return levelBadge;
    }

    /**
     * 设置“找不到内容”富文本：后半段高亮，可点击跳转书城
     */
    public static void setNotFoundText(TextView view) {
        // A null view is ignored rather than treated as an error.
        if (view == null) {
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder("找不到内容了，");
        int start = builder.length();
        // Only this second sentence, [start,end), is clickable and highlighted; the opening phrase
        // stays plain.
        builder.append("去书城看看吧 >");
        int end = builder.length();
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (!ClickGuard.isFastClick()) {
                    AppRouter.openHomePage(widget.getContext(), 1);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                // The ClickableSpan paints transparent, and the color shown comes from the
                // ForegroundColorSpan over the same range.
                ds.setColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.transparent));
            }
        }, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(view.getContext(), R.color.standard_font_fca000)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The movement method makes the ClickableSpan respond to taps, and the highlight color is
        // what shows while the link is pressed.
        view.setMovementMethod(CustomMovementMethod.getInstance());
        view.setHighlightColor(ContextCompat.getColor(view.getContext(), com.torlebex.qmres.R.color.standard_bg_f5f5f5));
        view.setText(builder);
    }

    /**
     * 远程图片+文本方式显示
     */
    public static void setTextWithRemoteIcon(@NonNull Context context, @NonNull TextView view, String givenName, String iconUrl) {
        // The name is shown at once, so the view has text even before the icon downloads or if the
        // download fails.
        view.setText(TextUtil.replaceNullString(givenName));
        if (!TextUtils.isEmpty(iconUrl)) {
            ImageDownloader.download(context, iconUrl, new ImageDownloader.DownloadCallback() {
                @Override
                public void onSuccess(@NonNull Uri uri, @NonNull Drawable drawable) {
                    // A BitmapDrawable is rewrapped in a new drawable built with this context's
                    // resources, so the bounds set by buildTextWithDrawable change that new object
                    // rather than the drawable passed to the callback.
                    if (drawable instanceof BitmapDrawable) {
                        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                        Bitmap copy = Bitmap.createBitmap(bitmap);
                        drawable = new BitmapDrawable(context.getResources(), copy);
                    }
                    // The view is rebuilt as name + " " + icon, with the name passed through
                    // replaceNullString again.
                    view.setText(buildTextWithDrawable(context, TextUtil.replaceNullString(givenName, ""), drawable));
                }

                @Override
                public void onFailure(Uri uri, Throwable throwable) {
                }
            });
        }
    }

    /**
     * 设置“仍无法连接”富文本：后半段高亮，可点击查看其他解决方案
     */
    public static void setNotConnectedText(final TextView view, final String from) {
        if (view == null) {
            return;
        }
        // Same pattern as setNotFoundText: plain question text followed by a clickable, colored
        // second half that opens the network diagnosis page, passing from along.
        SpannableStringBuilder builder = new SpannableStringBuilder("仍无法连接？");
        int start = builder.length();
        builder.append("点击查看其他解决方案>");
        int end = builder.length();
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (!ClickGuard.isFastClick()) {
                    AppRouter.openNetDiagnosis(widget.getContext(), from);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.transparent));
            }
        }, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // As in setNotFoundText, the ClickableSpan paints transparent and this span supplies the
        // visible standard_font_fca000 color.
        builder.setSpan(new TextColorSpan(ContextCompat.getColor(view.getContext(), R.color.standard_font_fca000), false), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        view.setMovementMethod(CustomMovementMethod.getInstance());
        view.setHighlightColor(ContextCompat.getColor(view.getContext(), com.torlebex.qmres.R.color.standard_bg_f5f5f5));
        view.setText(builder);
    }

    /**
     * Uses the application context, so callers do not need to pass one.
     */
    public static boolean isLoggedIn() {
        return UserInfoManager.getInstance().isLoggedIn(AppContextHolder.getContext());
    }

    /**
     * The signed-in user's nickname.
     */
    public static String getNickname(Context context) {
        // Unlike buildInReviewNickname, this uses the caller's context.
        return UserInfoManager.getInstance().getNickname(context);
    }
}
