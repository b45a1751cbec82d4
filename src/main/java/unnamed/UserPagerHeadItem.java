/*
 * Binds a UserPagerEntry into the header of a user's profile page, taking avatar, nickname and
 * gender from AccountInfo instead of the entry when the page is the user's own. The name line is
 * one SpannableStringBuilder: the nickname followed by optional inline image tags, several of them
 * tappable, each added as a space plus a placeholder character that carries its spans. Below it,
 * the introduction folds to three lines or stays open depending on the value given to
 * setIntroSource. The extra-info row is rebuilt on each bind, and follow, edit and extra-item taps
 * go to the listener from setOnHeaderItemClickListener.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.torlebex.qmres.imageview.AvatarView;
import com.torlebex.qmres.span.CenterAlignImageSpan;
import com.torlebex.qmres.span.CustomMovementMethod;
import com.torlebex.qmres.span.WrapDraweeSpan;
import com.torlebex.qmres.span.WrapDraweeTextView;
import com.torlebex.qmres.textview.IntroductionTextView;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.model.entity.UserPagerEntry;
import com.torlebex.qmuser.widget.CustomerFollowButton;
import com.torlebex.qmuser.widget.UserPagerExtraItem;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;
import com.lanlevio.delegate.holder.ViewHolder;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

public class UserPagerHeadItem extends BaseItemAdapter<UserPagerEntry> {

    /**
     * Receives the header's follow, edit-profile and extra-item taps; the follow callback gets the
     * follow status the entry had when it was bound.
     */
    public interface HeaderItemClickListener {
        void onEditInfoClick();

        void onFollowClick(String followStatus);

        void onExtraItemClick(UserPagerEntry.ExtraItem extraItem);
    }

    /**
     * Pixel sizes resolved from dp resources once per adapter instance, so each bind reuses them
     * instead of converting again.
     */
    public final int spacingPx = KMScreenUtil.getDimensPx(context, R.dimen.dp_2);
    public final int sexIconWidth = KMScreenUtil.getDimensPx(context, R.dimen.dp_14);
    public final int nameTagHeight = KMScreenUtil.getDimensPx(context, R.dimen.dp_16);
    public final int tagHeight = KMScreenUtil.getDimensPx(context, R.dimen.dp_18);
    public final int sexIconHeight = KMScreenUtil.getDimensPx(context, R.dimen.dp_20);
    public final int officialTagWidth = KMScreenUtil.getDimensPx(context, R.dimen.dp_30);
    public final int nameTagWidth = KMScreenUtil.getDimensPx(context, R.dimen.dp_56);
    /**
     * When it equals "1" the introduction is shown fully expanded on bind; any other value,
     * including null, lets it fold after layout.
     */
    public String introSource;
    /**
     * May stay null; every tap that would use it checks for null and then does nothing.
     */
    public UserPagerHeadItem.HeaderItemClickListener headerItemClickListener;

    public UserPagerHeadItem() {
        super(R.layout.user_page_head_item, 1);
    }

    @Override
    public void convert(@NonNull ViewHolder holder, int position, int viewType, @NonNull final UserPagerEntry dataEntry) {
        // Returning early leaves the views with whatever an earlier bind put in them.
        if (dataEntry == null) {
            return;
        }
        // Captured as final because the click listeners and spans below read these values after
        // convert has returned.
        final boolean isYourSelf = dataEntry.isYourSelf();
        final boolean isAuthor = dataEntry.isAuthor();
        boolean isVip;

        // The own profile reads VIP state from AccountInfo, so it follows the signed-in account
        // rather than the entry.
        if (isYourSelf) {
            isVip = AccountInfo.isVip();
        } else {
            isVip = dataEntry.isVip();
        }

        final boolean isOfficial = dataEntry.isOfficial();
        final boolean isInSiteNtent = dataEntry.isQMAuthor();
        final AvatarView avatar = holder.getView(R.id.user_icon);
        String imgUlr;
        if (isYourSelf) {
            imgUlr = AccountInfo.getAvatar();
        } else {
            imgUlr = dataEntry.getAvatar();
        }

        String urlTag = null;
        // Any exception from the cast leaves urlTag null, which forces a reload below.
        try { // tag 可能不是字符串
            urlTag = (String) avatar.getTag(R.id.fresco_img_url);
        } catch (Exception e) {
        }
        // The image is reloaded only when the URL differs from the one remembered in the view tag,
        // so binding the same user again does not restart the load; the tag is then updated for
        // the next comparison.
        if (urlTag == null || !urlTag.equals(imgUlr)) {
            avatar.setPlaceholderImage(R.drawable.user_icon_portraits_default);
            avatar.setImageURI(imgUlr, avatar.getWidth(), avatar.getHeight());
            avatar.setTag(R.id.fresco_img_url, imgUlr);
        }
        // The review badge can only appear on the user's own avatar.
        avatar.setReviewStatus(isYourSelf && AccountInfo.isAvatarInReview());//设置头像待平台，审核状态时的显示
        if (isYourSelf) {
            // Tapping the own avatar opens the profile editor; when UserManager reports signed
            // out, startLogin runs first and the editor opens from its success callback. The tap
            // is counted under an author-page or home-page event.
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserManager.getInstance().isNotLoggedIn()) {

                        AuthHelperProvider.startLogin(context,
                                true, "BookCommentPersonActivity", new LoginSuccessCallback() {
                                    @Override
                                    public void onLoginSuccess() {
                                        LoginNavigator.openUserInfoEdit(context);
                                    }
                                });

                    } else {
                        LoginNavigator.openUserInfoEdit(context);
                    }
                    StatisticsEventTracker.trackEvent(isAuthor ? "myauthorpage_top_head_click" : "myhomepage_top_head_click");

                }
            });
        } else {
            // Clearing the listener matters because the same view may earlier have been bound to
            // the own profile and would otherwise keep opening the editor.
            avatar.setOnClickListener(null);
        }

        ImageView vip_img_view = holder.getView(R.id.icon_vip);

        if (isVip) {
            vip_img_view.setVisibility(View.VISIBLE);
        } else {
            vip_img_view.setVisibility(View.GONE);
        }

        WrapDraweeTextView user_name = holder.getView(R.id.user_name);

        // Tags are appended to this one builder in a fixed order, so on screen they read nickname,
        // review, gender, official, author, VIP, level.
        SpannableStringBuilder title = new SpannableStringBuilder("");
        if (isYourSelf) {
            int start = title.length();
            title.append(AccountInfo.getNickname());
            int end = title.length();
            // Only the own nickname is tappable; another user's nickname at 367 is plain text.
            title.setSpan(new ClickableSpan() {

                @Override
                public void onClick(@NonNull View widget) {
                    if (UserManager.getInstance().isNotLoggedIn()) {
                        // The filter lets only a true result through, so the editor opens only
                        // after a successful login; errors reach the empty consumer and are
                        // dropped.
                        LoginHelper.checkLogin(context, false)
                                .filter(new Predicate<Boolean>() {
                                    @Override
                                    public boolean test(Boolean aBoolean) throws Exception {
                                        return aBoolean;
                                    }
                                })
                                .subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean aBoolean) throws Exception {
                                        LoginNavigator.openUserInfoEdit(widget.getContext());
                                        StatisticsEventTracker.trackEvent(isAuthor ? "myauthorpage_top_nickname_click" : "myhomepage_top_nickname_click");
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {

                                    }
                                });
                    } else {
                        LoginNavigator.openUserInfoEdit(widget.getContext());
                        StatisticsEventTracker.trackEvent(isAuthor ? "myauthorpage_top_nickname_click" : "myhomepage_top_nickname_click");
                    }


                }

                // Drops the link underline and paints the nickname in the normal text color so it
                // does not look like a link.
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.standard_font_222));
                }
            }, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            if (AccountInfo.isNicknameInReview()) {
                title.append(" ");
                int nameTagStart = title.length();
                // U+FFFC is the object replacement character. The image span covers exactly this
                // one character, and the space before it separates it from the preceding text;
                // every tag below uses the same pattern.
                title.append("\ufffc");

                int nameTagEnd = title.length();

                // If the drawable cannot be loaded, the placeholder character stays without an
                // image span.
                Drawable tagDrawable = ContextCompat.getDrawable(context, R.drawable.tag_in_review_nickname);
                if (tagDrawable != null) {
                    tagDrawable.setBounds(0, 0, nameTagWidth, nameTagHeight);

                    title.setSpan(new CenterAlignImageSpan(tagDrawable, spacingPx, spacingPx), nameTagStart, nameTagEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }

        } else {
            title.append(dataEntry.getNickname());
        }

        String gender;
        if (isYourSelf) {
            gender = AccountInfo.getGender();
        } else {
            gender = dataEntry.getGender();
        }

        // The gender tag is shown for other users, and for the own profile only while signed in.
        if (!isYourSelf || !UserManager.getInstance().isNotLoggedIn()) {
            // Empty or "0" means no tag; "1" picks the male icon and any other value, e.g. "2",
            // picks the female icon.
            if (TextUtil.isNotEmpty(gender) && !"0".equals(gender)) {
                title.append(" ");
                int sexTagStart = title.length();
                title.append("\ufffc");

                int sexTagEnd = title.length();

                Drawable sexDrawable;
                if ("1".equals(gender)) {
                    sexDrawable = ContextCompat.getDrawable(context, R.drawable.qmuser_tag_sex_man);
                } else {
                    sexDrawable = ContextCompat.getDrawable(context, R.drawable.qmuser_tag_sex_woman);
                }
                if (sexDrawable != null) {
                    sexDrawable.setBounds(0, 0, sexIconWidth, sexIconHeight);

                    title.setSpan(new CenterAlignImageSpan(sexDrawable), sexTagStart, sexTagEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    title.setSpan(new ClickableSpan() {

                        // The gender tag gets a click span on every profile but opens the editor
                        // only on the user's own.
                        @Override
                        public void onClick(@NonNull View widget) {
                            if (isYourSelf) {
                                LoginNavigator.openUserInfoEdit(widget.getContext());
                            }
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(false);
                        }
                    }, sexTagStart, sexTagEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        }

        if (isOfficial) {
            title.append(" ");
            int officialTagStart = title.length();
            title.append("\ufffc");
            int officialTagEnd = title.length();
            Drawable officialDrawable = ContextCompat.getDrawable(context, R.drawable.comment_tag_official);
            if (officialDrawable != null) {
                officialDrawable.setBounds(0, 0, officialTagWidth, tagHeight);
                title.setSpan(new CenterAlignImageSpan(officialDrawable), officialTagStart, officialTagEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

        if (isAuthor) {
            title.append(" ");
            int authorTagStart = title.length();
            title.append("\ufffc");

            int authorTagEnd = title.length();

            // When isInSiteNtent is true the author tag is sized 46 by 20 dp; otherwise the
            // outside-author tag uses the official tag size, 30 by 18 dp.
            Drawable officialDrawable = ContextCompat.getDrawable(context, isInSiteNtent ? R.drawable.comment_tag_author : R.drawable.homepage_tag_outside_author);
            if (officialDrawable != null) {
                officialDrawable.setBounds(0, 0, isInSiteNtent ? KMScreenUtil.getDimensPx(context, R.dimen.dp_46) : officialTagWidth,
                        isInSiteNtent ? KMScreenUtil.getDimensPx(context, R.dimen.dp_20) : tagHeight);

                title.setSpan(new CenterAlignImageSpan(officialDrawable), authorTagStart, authorTagEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

        // Either the active VIP tag or, on the own profile only, the expired one is added, never
        // both.
        if (isVip) {

            title.append(" ");
            int privillageTagStart = title.length();
            title.append("\ufffc");

            int privillageTagEnd = title.length();
            int tagIcon = R.drawable.tag_comment_privilege;
            int tagWidthRes;
            // Yearly VIP swaps in a wider 38 dp icon; otherwise the icon is 26 dp, and both are 18
            // dp high.
            if (dataEntry.isShowYearVip()) {
                tagIcon = R.drawable.tag_yearly_privilege;
                tagWidthRes = R.dimen.dp_38;
            } else {
                tagWidthRes = R.dimen.dp_26;
            }
            Drawable privillageDrawable = ContextCompat.getDrawable(context, tagIcon);

            privillageDrawable.setBounds(0, 0, KMScreenUtil.getDimensPx(context, tagWidthRes), tagHeight);
            title.setSpan(new CenterAlignImageSpan(privillageDrawable), privillageTagStart, privillageTagEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            title.setSpan(new ClickableSpan() {
                // Whose page this is and whether it is an author page select one of four event
                // names; every tap then opens the VIP page with the same source string.
                @Override
                public void onClick(@NonNull View widget) {
                    if (isYourSelf) {
                        StatisticsEventTracker.trackEvent(isAuthor ? "myauthorpage_top_vip_click" : "myhomepage_top_vip_click");
                    } else {
                        StatisticsEventTracker.trackEvent(isAuthor ? "othersauthorpage_top_vip_click" : "othershomepage_top_vip_click");
                    }
                    LoginNavigator.openVipPage(widget.getContext(), "identity");
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false); // 不设置下划线
                }
            }, privillageTagStart, privillageTagEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        } else if (isYourSelf && dataEntry.isVipExpiredStatus()) {
            // The expired tag is 26 dp wide, and a tap on it is counted like the active VIP tag on
            // the own page.
            title.append(" ");
            int privillageTagStart = title.length();
            title.append("\ufffc");

            int privillageTagEnd = title.length();
            Drawable privillageDrawable = ContextCompat.getDrawable(context, R.drawable.tag_vip_disabled);

            privillageDrawable.setBounds(0, 0, KMScreenUtil.getDimensPx(context, R.dimen.dp_26), tagHeight);
            title.setSpan(new CenterAlignImageSpan(privillageDrawable), privillageTagStart, privillageTagEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            title.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    StatisticsEventTracker.trackEvent(isAuthor ? "myauthorpage_top_vip_click" : "myhomepage_top_vip_click");
                    LoginNavigator.openVipPage(widget.getContext(), "identity");
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false); // 不设置下划线
                }
            }, privillageTagStart, privillageTagEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // The level tag is added only when the entry carries a level icon URL.
        if (TextUtil.isNotEmpty(dataEntry.getLevel_icon())) {
            title.append(" ");
            int privillageTagStart = title.length();
            title.append("\ufffc");

            int privillageTagEnd = title.length();
            // The click span and the image span share the same one-character range, so the remote
            // icon is what the user taps.
            title.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // When ClickGuard reports a double click, the tap stops here before any
                    // navigation.
                    if (ClickGuard.isDoubleClick()) {
                        return;
                    }
                    if (isYourSelf) {
                        LoginNavigator.openMyLevelPage(widget.getContext());
                        StatisticsEventTracker.trackEvent("myhomepage_top_level_click");
                    } else {
                        LoginNavigator.openOthersLevelPage(widget.getContext());
                        StatisticsEventTracker.trackEvent("othershomepage_top_level_click");
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false); // 不设置下划线
                }
            }, privillageTagStart, privillageTagEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // WrapDraweeSpan is given the icon URL and a fixed 56 by 18 dp layout.
            WrapDraweeSpan span = new WrapDraweeSpan.Builder(dataEntry.getLevel_icon())
                    .setLayout(KMScreenUtil.getDimensPx(context, R.dimen.dp_56), KMScreenUtil.getDimensPx(context, R.dimen.dp_18))
                    .build();
            title.setSpan(span, privillageTagStart, privillageTagEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // ClickableSpans in a TextView react to touches only when a movement method is set; the
        // highlight color shows behind a span while it is pressed.
        user_name.setMovementMethod(CustomMovementMethod.getInstance());
        user_name.setHighlightColor(ContextCompat.getColor(context, R.color.standard_bg_f5f5f5));
        user_name.setText(title);

        final IntroductionTextView introView = holder.getView(R.id.tv_author_intro);
        FrameLayout introLayout = holder.getView(R.id.fl_author_intro);
        final ImageView arrowView = holder.getView(R.id.iv_expand_or_collapse);

        String intro = dataEntry.getAuthor_intro();
        // Both views are hidden when there is no introduction text.
        if (TextUtil.isEmpty(intro)) {
            introView.setVisibility(View.GONE);
            arrowView.setVisibility(View.GONE);

        } else {
            introView.setVisibility(View.VISIBLE);
            introView.setText(intro);
            // Source "1" shows the introduction fully, with the up arrow.
            if (isIntroSourceOne()) {
                arrowView.setVisibility(View.VISIBLE);
                arrowView.setImageResource(R.drawable.user_ic_arrow_up_home);
                introView.setMaxLines(Integer.MAX_VALUE);
            } else {
                // Posting waits until the view has been laid out, since the line count is not
                // known before that.
                introView.post(new Runnable() {
                    @Override
                    public void run() {
                        int lineCount = introView.getLineCount();
                        // A count of zero means the text has not been laid out yet, so the arrow
                        // is left as it was.
                        if (lineCount <= 0) {
                            return;
                        }
                        // Example: five lines shows the up arrow; two lines shows the arrow only
                        // if the view reports a truncated ending.
                        if (lineCount > 3) {
                            arrowView.setVisibility(View.VISIBLE);
                            arrowView.setImageResource(R.drawable.user_ic_arrow_up_home);
                        } else {
                            arrowView.setVisibility(introView.isShowEllipsisEnd() ? View.VISIBLE : View.GONE);
                        }
                    }
                });
            }

        }

        // Tapping toggles: a truncated introduction is expanded to all lines with the up arrow,
        // and an expanded one is folded back to three lines with the down arrow.
        introLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (FastClickChecker.isViewFastClick(v)) {
                    return;
                }
                if (introView.isShowEllipsisEnd()) {
                    arrowView.setImageResource(R.drawable.user_ic_arrow_up_home);
                    introView.setMaxLines(Integer.MAX_VALUE);

                    // Unfolding is counted only on other users' pages, and folding is never
                    // counted.
                    if (!isYourSelf) {
                        StatisticsEventTracker.trackEvent("othersauthorpage_intro_unfold_click");
                    }
                } else {

                    arrowView.setImageResource(R.drawable.user_ic_arrow_down_home);
                    introView.setMaxLines(3);
                }
            }
        });

        LinearLayout extraInfoLayout = holder.getView(R.id.cl_extra_container);
        // Clearing first keeps a rebind from stacking a second set of items on top of the first.
        extraInfoLayout.removeAllViews();
        // Each item is followed by an empty weight-1 spacer except the last, e.g. three items give
        // item, spacer, item, spacer, item, so the items spread evenly. The check uses the list's
        // last index, so a null final entry leaves a spacer after the item before it.
        for (int i = 0; i < dataEntry.getExtraInfoList().size(); i++) {
            UserPagerEntry.ExtraItem extraItem = dataEntry.getExtraInfoList().get(i);
            if (extraItem != null) {
                UserPagerExtraItem item = new UserPagerExtraItem(context);
                item.bindData(extraItem, isYourSelf);
                item.setOnUserPagerExtraItemClickListener(new UserPagerExtraItem.OnUserPagerExtraItemClickListener() {
                    @Override
                    public void onExtraItemClick(UserPagerEntry.ExtraItem extraItem) {

                        // When FastClickChecker reports a fast click, the tap does not reach the
                        // listener.
                        if (FastClickChecker.isFastClick()) {
                            return;
                        }
                        if (headerItemClickListener != null) {
                            headerItemClickListener.onExtraItemClick(extraItem);
                        }
                    }
                });
                item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                extraInfoLayout.addView(item);

                if (i != dataEntry.getExtraInfoList().size() - 1) {
                    TextView textView = new TextView(context);
                    // Zero width with weight 1 lets the spacers share the leftover width; -2 is
                    // WRAP_CONTENT for the height.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, -2);
                    params.weight = 1.0F;
                    textView.setLayoutParams(params);
                    extraInfoLayout.addView(textView);
                }
            }

        }

        CustomerFollowButton followButton = holder.getView(R.id.follow_button);
        // The button shows the entry's current follow status, and a tap hands that same status to
        // onFollowClick.
        followButton.updateFollowStatus(dataEntry.getFollow_status());
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickChecker.isFastClick()) {
                    return;
                }
                if (headerItemClickListener != null) {
                    headerItemClickListener.onFollowClick(dataEntry.getFollow_status());
                }
            }
        });

        TextView tvEditInfo = holder.getView(R.id.tv_edit_info);
        tvEditInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickChecker.isFastClick()) {
                    return;
                }
                if (headerItemClickListener != null) {
                    headerItemClickListener.onEditInfoClick();
                }
            }
        });

        // The own profile shows the edit button instead of follow; other users get the follow
        // button.
        if (isYourSelf) {
            followButton.setVisibility(View.GONE);
            tvEditInfo.setVisibility(View.VISIBLE);
        } else {
            followButton.setVisibility(View.VISIBLE);
            tvEditInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Null-safe comparison, so an unset source counts as not "1".
     */
    public final boolean isIntroSourceOne() {
        return "1".equals(introSource);
    }

    public void setIntroSource(String introSource) {
        this.introSource = introSource;
    }

    @Override
    public void registerCallBack(Context context) {
        super.registerCallBack(context);
    }

    /**
     * Passing null turns header taps into no-ops.
     */
    public void setOnHeaderItemClickListener(UserPagerHeadItem.HeaderItemClickListener listener) {
        headerItemClickListener = listener;
    }

}
