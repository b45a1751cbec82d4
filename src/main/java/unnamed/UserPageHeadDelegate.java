/*
 * Binds the header of a user profile page: the avatar, a nickname line built from text plus inline
 * icon spans, an author introduction that can fold, a row of extra info items, and the follow or
 * edit buttons. On the signed-in user's own page, the avatar, nickname, gender and VIP state come
 * from UserInfoHelper rather than the entry, and edit actions are wired only there. Taps on
 * follow, edit and extra items go to the OnHeaderItemClickListener set by the host. setPageSource
 * decides whether the introduction starts fully expanded.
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

/**
* @Description 个人主页信息头布局
*/
public class UserPageHeadDelegate extends TypedItemAdapter<UserPagerEntry> {
    /**
     * Pixel sizes for the inline badge icons, resolved once from dimension resources when the
     * delegate is constructed.
     */
    public final int reviewIconSpacing = KMScreenUtil.getDimensPx(context, R.dimen.dp_2);
    public final int sexIconWidth = KMScreenUtil.getDimensPx(context, R.dimen.dp_14);
    public final int reviewIconHeight = KMScreenUtil.getDimensPx(context, R.dimen.dp_16);
    public final int tagIconHeight = KMScreenUtil.getDimensPx(context, R.dimen.dp_18);
    public final int sexIconHeight = KMScreenUtil.getDimensPx(context, R.dimen.dp_20);
    public final int officialIconWidth = KMScreenUtil.getDimensPx(context, R.dimen.dp_30);
    public final int reviewIconWidth = KMScreenUtil.getDimensPx(context, R.dimen.dp_56);

    /**
     * Set through setPageSource; only the value "1" makes the introduction render fully expanded.
     */
    public String pageSource;
    /**
     * Receives follow, edit and extra item taps; while null, those taps are dropped after the
     * throttle check.
     */
    public OnHeaderItemClickListener headerItemListener;

    public UserPageHeadDelegate() {
        super(R.layout.user_page_head_item, 1);
    }

    @Override
    public void convert(ViewHolder holder, int position, int positionAtTotal, final UserPagerEntry item) {
        // A null entry returns before any view is touched.
        if (item == null) {
            return;
        }
        final boolean isSelf = item.isYourSelf();
        final boolean isAuthor = item.isAuthor();
        final boolean isVip;
        // On the own page VIP status is read from UserInfoHelper instead of the entry; other
        // users' pages use the entry's flag.
        if (isSelf) {
            isVip = UserInfoHelper.isVip();
        } else {
            isVip = item.isVip();
        }
        final boolean isOfficialAccount = item.isOfficial();
        final boolean isQMAccount = item.isQMAuthor();
        AvatarView iconView = holder.getView(R.id.user_icon);
        // Own page takes the avatar url from local user info, other pages from the entry.
        String iconUrl = isSelf ? UserInfoHelper.getAvatar() : item.getAvatar();
        // 比对Fresco的url地址，Fresco会从内存中绑定之前加载的图片，如果复用布局需比对url地址，防止显示不对的图片
        String fresco_icon_url = null;
        try {
            fresco_icon_url = (String) iconView.getTag(R.id.fresco_img_url);
        } catch (Exception e) {
            // a tag of another type is treated as no url
        }
        // Reloads only when the url differs from the one last stored in the tag, so a rebind with
        // the same url keeps the shown image; the tag is then updated to the new url.
        if (fresco_icon_url == null || !fresco_icon_url.equals(iconUrl)) {
            iconView.setPlaceholderImage(R.drawable.user_icon_portraits_default);
            iconView.setImageURI(iconUrl, iconView.getWidth(), iconView.getHeight());
            iconView.setTag(R.id.fresco_img_url, iconUrl);
        }

        // The in-review badge shows only on the own page while UserInfoHelper reports the avatar
        // as under review.
        iconView.setReviewStatus(isSelf && UserInfoHelper.isAvatarInReview());

        if (isSelf) {
            iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guest users must log in first, and editing opens from the login success
                    // callback; the click event is tracked in both cases.
                    if (UserInfoManager.getInstance().isTouristUser()) {
                        LoginManager.startLogin(context, true, "BookCommentPersonActivity", new LoginCallback2() {
                            @Override
                            public void onLoginSuccess() {
                                LoginSessionHelper.openEditUserInfo(context);
                            }
                        });
                    } else {
                        LoginSessionHelper.openEditUserInfo(context);
                    }
                    EventTracker3.trackClick(isAuthor ? "myauthorpage_top_head_click" : "myhomepage_top_head_click");
                }
            });
        } else {
            // Clearing the listener matters because holders are reused; a listener left from an
            // own-page bind would otherwise open the editor from another user's avatar.
            iconView.setOnClickListener(null);
        }

        ImageView vipIcon = holder.getView(R.id.icon_vip);
        // GONE rather than INVISIBLE, so a non-VIP header leaves no empty space for the icon.
        if (isVip) {
            vipIcon.setVisibility(View.VISIBLE);
        } else {
            vipIcon.setVisibility(View.GONE);
        }
        WrapDraweeTextView nickView = holder.getView(R.id.user_name);
        // The nickname line is one spannable: the name, then for each badge a space and an object
        // replacement character U+FFFC that an image span draws over, so each badge occupies
        // exactly one character.
        SpannableStringBuilder nickSpan = new SpannableStringBuilder("");
        if (isSelf) {
            int start = nickSpan.length();
            nickSpan.append(UserInfoHelper.getNickname());
            int end = nickSpan.length();
            // The name range opens the profile editor; its draw state removes the underline and
            // keeps the standard text color so the name does not look like a link.
            nickSpan.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (UserInfoManager.getInstance().isTouristUser()) {
                        // For guests, checkBeforeEdit emits a Boolean; the filter passes only
                        // true, so editing opens and the click is tracked only then.
                        LevelAlertPreference.checkBeforeEdit(context)
                                .filter(new Predicate<Boolean>() {
                                    @Override
                                    public boolean test(Boolean aBoolean) throws Exception {
                                        return aBoolean;
                                    }
                                })
                                .subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean aBoolean) throws Exception {
                                        LoginSessionHelper.openEditUserInfo(widget.getContext());
                                        EventTracker3.trackClick(isAuthor ? "myauthorpage_top_nickname_click" : "myhomepage_top_nickname_click");
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {

                                    }
                                });
                    } else {
                        LoginSessionHelper.openEditUserInfo(widget.getContext());
                        EventTracker3.trackClick(isAuthor ? "myauthorpage_top_nickname_click" : "myhomepage_top_nickname_click");
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.standard_font_222));
                }
            }, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // 添加审核中icon
            if (UserInfoHelper.isNicknameInReview()) {
                // The review badge is bounded to reviewIconWidth by reviewIconHeight, and
                // reviewIconSpacing is passed as spacing on both sides of it.
                nickSpan.append(" ");
                int start1 = nickSpan.length();
                nickSpan.append("\ufffc");
                int end1 = nickSpan.length();
                Drawable drawable1 = ContextCompat.getDrawable(context, R.drawable.tag_in_review_nickname);
                if (drawable1 != null) {
                    drawable1.setBounds(0, 0, reviewIconWidth, reviewIconHeight);
                    CenterAlignImageSpan span = new CenterAlignImageSpan(drawable1, reviewIconSpacing, reviewIconSpacing);
                    nickSpan.setSpan(span, start1, end1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        } else {
            nickSpan.append(item.getNickname());
        }
        String gender = isSelf ? UserInfoHelper.getGender() : item.getGender();
        // 添加性别icon
        if (!isSelf || !UserInfoManager.getInstance().isTouristUser()) {
            // The gender badge is skipped for a guest viewing their own page and for an empty or
            // "0" gender; "1" picks the male icon, and any other value picks the female icon.
            if (TextUtil.isNotEmpty(gender) && !"0".equals(gender)) {
                nickSpan.append(" ");
                int startX = nickSpan.length();
                nickSpan.append("\ufffc");
                int endX = nickSpan.length();
                Drawable drawable = "1".equals(gender) ?
                        ContextCompat.getDrawable(context, R.drawable.qmuser_tag_sex_man) :
                        ContextCompat.getDrawable(context, R.drawable.qmuser_tag_sex_woman);
                if (drawable != null) {
                    drawable.setBounds(0, 0, sexIconWidth, sexIconHeight);
                    CenterAlignImageSpan span = new CenterAlignImageSpan(drawable);
                    nickSpan.setSpan(span, startX, endX, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    // A clickable span over the same character as the gender image makes the icon
                    // tappable, but it opens the editor only on the own page.
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            if (isSelf) {//只能点自己的icon
                                LoginSessionHelper.openEditUserInfo(widget.getContext());
                            }
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(false);
                        }
                    };
                    nickSpan.setSpan(clickableSpan, startX, endX, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        }
        // 添加官方icon
        if (isOfficialAccount) {
            // The official badge is bounded to officialIconWidth by tagIconHeight and has no click
            // action.
            nickSpan.append(" ");
            int startX = nickSpan.length();
            nickSpan.append("\ufffc");
            int endX = nickSpan.length();

            Drawable officialDrawable = ContextCompat.getDrawable(context, R.drawable.comment_tag_official);
            if (officialDrawable != null) {
                officialDrawable.setBounds(0, 0, officialIconWidth, tagIconHeight);
                CenterAlignImageSpan officialSpan = new CenterAlignImageSpan(officialDrawable);
                nickSpan.setSpan(officialSpan, startX, endX, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        // 添加作者icon
        if (isAuthor) {
            nickSpan.append(" ");
            int startX = nickSpan.length();
            nickSpan.append("\ufffc");
            int endX = nickSpan.length();

            // Authors flagged by isQMAuthor get comment_tag_author at the dp_46 by dp_20 size;
            // other authors get the outside-author tag at the official badge size.
            Drawable officialDrawable = ContextCompat.getDrawable(context, isQMAccount
                    ? R.drawable.comment_tag_author
                    : R.drawable.homepage_tag_outside_author);
            if (officialDrawable != null) {
                int width = isQMAccount ? KMScreenUtil.getDimensPx(context, R.dimen.dp_46) : officialIconWidth;
                int height = isQMAccount ? KMScreenUtil.getDimensPx(context, R.dimen.dp_20) : tagIconHeight;
                officialDrawable.setBounds(0, 0, width, height);
                CenterAlignImageSpan officialSpan = new CenterAlignImageSpan(officialDrawable);
                nickSpan.setSpan(officialSpan, startX, endX, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        // 添加vip icon
        if (isVip) {
            // The VIP badge uses the yearly icon when isShowYearVip is set and the standard one
            // otherwise; a tap tracks a click whose name depends on own or other page and author
            // or home page, then opens the VIP page.
            nickSpan.append(" ");
            int startX = nickSpan.length();
            nickSpan.append("\ufffc");
            int endX = nickSpan.length();
            Drawable drawable1;
            if (item.isShowYearVip()) {
                drawable1 = ContextCompat.getDrawable(context, R.drawable.tag_yearly_privilege);
                drawable1.setBounds(0, 0, KMScreenUtil.getDimensPx(context, R.dimen.dp_38), tagIconHeight);
            } else {
                drawable1 = ContextCompat.getDrawable(context, R.drawable.tag_comment_privilege);
                drawable1.setBounds(0, 0, KMScreenUtil.getDimensPx(context, R.dimen.dp_26), tagIconHeight);
            }
            CenterAlignImageSpan span = new CenterAlignImageSpan(drawable1);
            nickSpan.setSpan(span, startX, endX, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (isSelf) {
                        EventTracker3.trackClick(isAuthor ? "myauthorpage_top_vip_click" : "myhomepage_top_vip_click");
                    } else {
                        EventTracker3.trackClick(isAuthor ? "othersauthorpage_top_vip_click" : "othershomepage_top_vip_click");
                    }
                    LoginSessionHelper.openVipPage(widget.getContext(), "identity");
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            };
            nickSpan.setSpan(clickableSpan, startX, endX, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (isSelf && item.isVipExpiredStatus()) {
            nickSpan.append(" ");
            int startX = nickSpan.length();
            nickSpan.append("\ufffc");
            int endX = nickSpan.length();
            Drawable drawable1 = ContextCompat.getDrawable(context, R.drawable.tag_vip_disabled);
            drawable1.setBounds(0, 0, KMScreenUtil.getDimensPx(context, R.dimen.dp_26), tagIconHeight);
            CenterAlignImageSpan span = new CenterAlignImageSpan(drawable1);
            nickSpan.setSpan(span, startX, endX, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    EventTracker3.trackClick(isAuthor ? "myauthorpage_top_vip_click" : "myhomepage_top_vip_click");
                    LoginSessionHelper.openVipPage(widget.getContext(), "identity");
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            };
            nickSpan.setSpan(clickableSpan, startX, endX, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // The level badge loads its image from the entry's icon url through a WrapDraweeSpan on
        // the same character as a clickable span; the own page opens the user's level page and
        // other pages open the user level page.
        if (TextUtil.isNotEmpty(item.getLevel_icon())) {
            nickSpan.append(" ");
            int start2 = nickSpan.length();
            nickSpan.append("\ufffc");
            int end2 = nickSpan.length();
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // Repeated taps reported by DoubleClickChecker are ignored, so one tap opens
                    // one page.
                    if (DoubleClickChecker.isDoubleClick()) {
                        return;
                    }
                    if (isSelf) {
                        LoginSessionHelper.openMyLevelPage(widget.getContext());
                        EventTracker3.trackClick("myhomepage_top_level_click");
                    } else {
                        LoginSessionHelper.openUserLevelPage(widget.getContext());
                        EventTracker3.trackClick("othershomepage_top_level_click");
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            };
            nickSpan.setSpan(clickableSpan, start2, end2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            WrapDraweeSpan draweeSpan = new WrapDraweeSpan.Builder(item.getLevel_icon())
                    .setLayout(KMScreenUtil.getDimensPx(context, R.dimen.dp_56), KMScreenUtil.getDimensPx(context, R.dimen.dp_18))
                    .build();
            nickSpan.setSpan(draweeSpan, start2, end2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // Clickable spans receive taps only through the view's movement method, so it is set
        // together with the highlight color used behind a pressed span.
        nickView.setMovementMethod(CustomMovementMethod.getInstance());
        nickView.setHighlightColor(ContextCompat.getColor(context, R.color.standard_bg_f5f5f5));
        nickView.setText(nickSpan);
        final IntroductionTextView introView = holder.getView(R.id.tv_author_intro);
        final FrameLayout frameLayout = holder.getView(R.id.fl_author_intro);
        final ImageView collapseView = holder.getView(R.id.iv_expand_or_collapse);

        String authorIntro = item.getAuthor_intro();
        // With no introduction, both the text and the arrow are hidden; the frame click listener
        // below is still attached.
        if (TextUtil.isEmpty(authorIntro)) {
            introView.setVisibility(View.GONE);
            collapseView.setVisibility(View.GONE);
        } else {
            introView.setVisibility(View.VISIBLE);
            introView.setText(authorIntro);
            // Expanded mode (page source "1") shows the full text and the up arrow at once,
            // without waiting for layout.
            if (isIntroExpanded()) {
                collapseView.setVisibility(View.VISIBLE);
                collapseView.setImageResource(R.drawable.user_ic_arrow_up_home);
                introView.setMaxLines(Integer.MAX_VALUE);
            } else {
                // The line count is known only after layout, so the check is posted; a count of 0
                // leaves the arrow as it is. More than three lines shows the up arrow; otherwise
                // the arrow shows only when the text ends in an ellipsis.
                introView.post(new Runnable() {
                    @Override
                    public void run() {
                        int linesCount = introView.getLineCount();
                        if (linesCount <= 0) {
                            return;
                        }
                        if (linesCount > 3) {
                            collapseView.setVisibility(View.VISIBLE);
                            collapseView.setImageResource(R.drawable.user_ic_arrow_up_home);
                        } else {
                            collapseView.setVisibility(introView.isShowEllipsisEnd() ? View.VISIBLE : View.GONE);
                        }
                    }
                });
            }
        }

        // A tap toggles on ellipsis state: a cut-off introduction expands to unlimited lines with
        // the up arrow, otherwise it folds back to 3 lines with the down arrow. Expanding is
        // tracked only on another user's page.
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isViewFastClick(v)) {
                    return;
                }
                if (introView.isShowEllipsisEnd()) {
                    collapseView.setImageResource(R.drawable.user_ic_arrow_up_home);
                    introView.setMaxLines(Integer.MAX_VALUE);
                    if (!isSelf) {
                        EventTracker3.trackClick("othersauthorpage_intro_unfold_click");
                    }

                } else {
                    collapseView.setImageResource(R.drawable.user_ic_arrow_down_home);
                    introView.setMaxLines(3);
                }
            }
        });

        LinearLayout extraContainer = holder.getView(R.id.cl_extra_container);
        // Cleared first because the holder is reused; without this, each bind would append another
        // set of items.
        extraContainer.removeAllViews();

        // Each non-null extra item is added at wrap size, and between items an empty weight-1
        // TextView shares out the free width. For example, three items give item, spacer, item,
        // spacer, item, spread across the row.
        for (int i = 0; i < item.getExtraInfoList().size(); i++) {
            UserPagerEntry.ExtraItem extraItem = item.getExtraInfoList().get(i);
            if (extraItem != null) {
                UserPagerExtraItem userPagerExtraItem = new UserPagerExtraItem(context);
                userPagerExtraItem.setData(extraItem, isSelf);
                userPagerExtraItem.setOnUserPagerExtraItemClickListener(new UserPagerExtraItem.OnUserPagerExtraItemClickListener() {
                    @Override
                    public void onItemClick(UserPagerEntry.ExtraItem extraItem) {
                        if (ClickThrottle.isFastClick()) {
                            return;
                        }
                        if (headerItemListener != null) {
                            headerItemListener.onExtraItemClick(extraItem);
                        }
                    }
                });
                LinearLayout.LayoutParams layoutParamsItem = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                userPagerExtraItem.setLayoutParams(layoutParamsItem);
                extraContainer.addView(userPagerExtraItem);

                // The spacer check uses the list index, so if the last entry is null a spacer
                // still follows the item before it.
                if (i != item.getExtraInfoList().size() - 1) {
                    TextView textView = new TextView(context);
                    LinearLayout.LayoutParams layoutParamsView = new LinearLayout.LayoutParams(
                            0,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );
                    layoutParamsView.weight = 1f;
                    textView.setLayoutParams(layoutParamsView);
                    extraContainer.addView(textView);
                }
            }
        }


        CustomerFollowButton followBtn = holder.getView(R.id.follow_button);
        // The entry's follow status sets the button state and is passed unchanged to onFollowClick
        // when the button is tapped.
        followBtn.updateFollowStatus(item.getFollow_status());
        followBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isFastClick()) {
                    return;
                }
                if (headerItemListener != null) {
                    headerItemListener.onFollowClick(item.getFollow_status());
                }
            }
        });

        TextView editInfo = holder.getView(R.id.tv_edit_info);
        editInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isFastClick()) {
                    return;
                }
                if (headerItemListener != null) {
                    headerItemListener.onEditInfoClick();
                }
            }
        });

        // The own page shows the edit button instead of follow; other pages show the reverse.
        if (isSelf) {
            followBtn.setVisibility(View.GONE);
            editInfo.setVisibility(View.VISIBLE);
        } else {
            followBtn.setVisibility(View.VISIBLE);
            editInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Only the exact string "1" counts as expanded; null or any other source gives false.
     */
    public final boolean isIntroExpanded() {

        String source = pageSource;

        if ("1".equals(source)) {
            return true;
        }
        return false;
    }

    public void setPageSource(String source) {
        pageSource = source;
    }

    @Override
    public void registerCallBack(Context context) {
        super.registerCallBack(context);
    }

    public void setOnHeaderItemClickListener(OnHeaderItemClickListener listener) {
        this.headerItemListener = listener;
    }

    /**
     * Implemented by the host page; each of these calls runs only after ClickThrottle.isFastClick
     * lets the tap through.
     */
    public interface OnHeaderItemClickListener {
        void onFollowClick(String follow_status);

        void onEditInfoClick();

        void onExtraItemClick(UserPagerEntry.ExtraItem extraItem);
    }
}
