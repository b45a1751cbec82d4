/*
 * Shows the chapter-end button row of the reader, with comment, reward and vote buttons, a new tag
 * and an expiry tag over the vote button, and a bubble appended below the row. bindChapterEnd is
 * the main entry: it stores the chapter data and ticket, shows or hides each button, formats
 * counts through the build*Text methods and parseCount, decides which tag shows, and resizes the
 * buttons. The update*Count methods rely on an earlier bind having set chapterEnd and ticket.
 * While attached, the view observes EventObservable and recolors through applyTheme on a theme
 * change. onClick sends vote clicks to the callback, reward clicks to the reward page, and comment
 * clicks to the comment page or a login flow.
 */
package com.torlebex.qmbook.bs_reader.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.bs_reader.BsReaderPresenter;
import com.torlebex.qmbook.bs_reader.model.response.BookConfigResponse;
import com.torlebex.qmbook.bs_reader.model.response.ChapterEndDataResponse;
import com.torlebex.qmbook.ticket.model.entity.AuthorInfoEntity;
import com.torlebex.qmbook.ticket.view.ChapterEndBubbleView;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.HashMap;
import java.util.Observer;

import unnamed.AppContextHolder;
import unnamed.BookNavigator;
import unnamed.ClickUtil;
import unnamed.ColorUtil;
import unnamed.EventObservable;
import unnamed.LoginDialogHelper;
import unnamed.PreferenceHelper;
import unnamed.StatisticsAgent;
import unnamed.UriRouter;
import unnamed.UserManager;

/**
 * 章节结尾view
 */
public class ChapterEndView extends FrameLayout implements View.OnClickListener, Observer {
    public TextView rewardView, commentView, voteView;
    /**
     * Theme code last applied; it is compared with EventObservable's current code so applyTheme
     * runs only when the code differs.
     */
    public int themeMode;
    public LinearLayout chapterEndLayout, buttonLayout;
    public ImageView newTagImage;
    public ImageView expireTagImage;
    /**
     * One drawable is shared as the background of all three buttons, so a single setStroke in
     * applyTheme recolors every border at once.
     */
    public GradientDrawable strokeBackground;
    /**
     * Set by bindChapterEnd; updateCommentCount and the comment click read its count, book id and
     * chapter id.
     */
    public ChapterEndDataResponse.ChapterEnd chapterEnd;
    public BsReaderPresenter.RefreshCallback clickListener;
    public ChapterEndBubbleView bubbleView;
    /**
     * outHeight starts at 0 until setOutHeight is called, which keeps the bubble invisible; -1
     * means no height limit.
     */
    public int outHeight, outHeightThreshold; // 可用高度及显示气泡所需的高度

    /**
     * Passed to the reward page as "1" or "0" when reward is clicked.
     */
    public boolean commentSwitch = true;
    /**
     * Cached from preferences in bindChapterEnd; onClick uses it to choose between clearing the
     * new tag and recording an expiry-tag click.
     */
    public boolean showNewTag = false;
    public String chapterId;
    /**
     * lastChapterId and currentChapterId shift on each bind, so a rebind of the same chapter can
     * keep the expiry tag state instead of evaluating it again.
     */
    public String lastChapterId = "";
    public String currentChapterId = "";
    public BookConfigResponse.DataBean.Ticket ticket;
    public String bookId = "";


    /**
     * Every constructor ends in initView, so the child views, drawable and bubble exist whatever
     * path inflates this view.
     */
    public ChapterEndView(@NonNull Context context) {
        super(context);
        initView();
    }

    public ChapterEndView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ChapterEndView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public final void initView() {
        // With attachToRoot true, inflate returns this view, so each lookup below searches this
        // view's own children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.reader_chapter_end_view, this, true);
        chapterEndLayout = view.findViewById(R.id.reader_chapter_end);
        buttonLayout = view.findViewById(R.id.btn_layout);
        commentView = view.findViewById(R.id.chapter_comment);
        voteView = view.findViewById(R.id.vote);
        newTagImage = view.findViewById(R.id.new_img);
        expireTagImage = view.findViewById(R.id.soon_expire_tag);
        rewardView = view.findViewById(R.id.reward_view);
        // Created before applyTheme runs at the end of initView, because applyTheme calls
        // setStroke on it.
        strokeBackground = new GradientDrawable();
        strokeBackground.setCornerRadius(KMScreenUtil.dpToPx(getContext(), 6));
        themeMode = EventObservable.getInstance().getThemeMode();
        commentView.setOnClickListener(this);
        rewardView.setOnClickListener(this);
        voteView.setOnClickListener(this);
        newTagImage.setOnClickListener(this);

        // Minimum available height of 97dp; setVoteText lets the bubble show only when outHeight
        // is above it.
        outHeightThreshold = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_97);
        // The bubble is built before applyTheme so applyTheme can pass the theme to it as well.
        initBubbleView();
        applyTheme();
    }

    public final void initBubbleView() {
        // Starts GONE and is added as the last child of chapterEndLayout, centered horizontally
        // under the existing children.
        bubbleView = new ChapterEndBubbleView(getContext());
        bubbleView.setVisibility(GONE);
        LinearLayout.LayoutParams bubbleViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bubbleViewParams.gravity = Gravity.CENTER_HORIZONTAL;
        bubbleView.setLayoutParams(bubbleViewParams);
        chapterEndLayout.addView(bubbleView);
    }

    public void updateCommentCount(String count) {
        // Only a visible comment button is updated, and the count is written back into chapterEnd
        // so the click handler's choice between the list and the write flow uses the new value.
        if (commentView.getVisibility() == VISIBLE) {
            chapterEnd.setCount(count);
            commentView.setText(buildCommentText(count));
        }

    }

    public void updateRewardCount(String count) {
        // The reward count is only shown, never stored, so a rebind shows the reward object's
        // count again.
        if (rewardView.getVisibility() == VISIBLE) {
            rewardView.setText(buildRewardText(count));
        }
    }

    public void updateVoteCount(String votes) {
        if (voteView.getVisibility() == VISIBLE) {
            // The ticket keeps the new count, so later reads of ticket.getTicket_count() see the
            // updated value.
            ticket.setTicket_count(votes);
            setVoteText(buildVoteText(votes));
        }
    }

    private void setVoteText(CharSequence text) {
        if (voteView == null) {
            return;
        }
        voteView.setText(text);
        if (bubbleView != null) {
            // The bubble is told the current chapter on every vote text change.
            bubbleView.setChapterId(chapterId);
            // 高度足够显示气泡时，显示整个view，否则隐藏气泡本身
            if (outHeight == -1 || outHeight > outHeightThreshold) {
                // For example, outHeight 300 with a threshold of 250 lets the bubble decide its
                // own visibility; the default 0 leaves it INVISIBLE, still holding its space.
                bubbleView.refreshVisibility();
            } else {
                bubbleView.setVisibility(INVISIBLE);
            }
            // In bindChapterEnd this method runs before voteView is made VISIBLE, so the 200 ms
            // delay sets the bubble's anchor after that visibility change.
            voteView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bubbleView.setTargetView(voteView);
                }
            }, 200);
        }
    }

    /**
     * 绑定章节末的评论、打赏、投票数据
     */
    public void bindChapterEnd(ChapterEndDataResponse.ChapterEnd chapterEnd, BookConfigResponse.DataBean.RewardBean reward,
                               BookConfigResponse.DataBean.Ticket ticket,
                               String chapterId, AuthorInfoEntity infoEntity,
                               boolean isSwitchOpen, boolean isShowReward, boolean isShowTicket) {
        // chapterEnd must be non-null when isSwitchOpen is true, since it is dereferenced there;
        // the try below keeps a null from stopping the bookId step.
        this.chapterEnd = chapterEnd;
        this.commentSwitch = isSwitchOpen;
        this.ticket = ticket;
        this.chapterId = chapterId;
        if (bubbleView != null) {
            bubbleView.setInfoEntity(infoEntity);
        }
        // The previous current id moves to lastChapterId before the new id is stored; the vote
        // branch compares the two.
        lastChapterId = currentChapterId;
        currentChapterId = chapterId;
        try {
            bookId = chapterEnd.getBookId();
        } catch (Exception e) {
        }
        //章节评论
        if (isSwitchOpen) {
            //如果评论开关打开，则展示评论区域，反之评论区域不在展示
            this.chapterId = chapterEnd.getId();
            currentChapterId = chapterId;
            commentView.setText(buildCommentText(chapterEnd.getCount()));
            commentView.setVisibility(VISIBLE);
            StatisticsAgent.onEvent("reader_chapcomment_#_show");
            // The with-content event fires only when the raw count parses to a value above zero.
            if (hasComments(chapterEnd.getCount())) {
                StatisticsAgent.onEvent("reader_chapcomment_withcontent_show");
            }
        } else {
            commentView.setVisibility(GONE);
        }
        //打赏
        try {
            // A null reward with isShowReward true throws inside this try, and the catch hides the
            // reward button.
            if (isShowReward) {
                StatisticsAgent.onEvent("reader_#_reward_show");
                StatisticsAgent.onEvent("reader_chapterend_reward_show");
                rewardView.setVisibility(VISIBLE);
                rewardView.setText(buildRewardText(reward.getCount()));
            } else {
                rewardView.setVisibility(GONE);
            }
        } catch (Exception e) {
            rewardView.setVisibility(GONE);
        }
        //月票
        if (ticket != null && isShowTicket) {
            // Vote text is set before the button becomes visible; setVoteText delays its anchor
            // step for this reason.
            setVoteText(buildVoteText(ticket.getTicket_count()));
            voteView.setVisibility(VISIBLE);
            // Defaults to true, so the new tag shows until a vote click stores false.
            showNewTag = PreferenceHelper.getInstance().getPreferences(getContext()).getBoolean("IS_NEED_SHOW_NEW_TAG", true);
            newTagImage.setVisibility(showNewTag ? VISIBLE : GONE);
            // The tags are evaluated again when the new tag is showing, the chapter id is empty,
            // or the chapter has changed; rebinding the same chapter keeps the expiry tag as it
            // was.
            if (showNewTag || TextUtil.isEmpty(currentChapterId) || !currentChapterId.equals(lastChapterId)) {
                // The expiry tag needs the new tag hidden, the ticket icon flag set, and every
                // ColorUtil gate passing; showing it records a count and a time for those gates.
                if (!showNewTag && ticket.isShowIcon() && ColorUtil.isOverdueTagEnabled()
                        && ColorUtil.isOverdueTagCountAllowed() && ColorUtil.isOverdueTagIntervalPassed() && ColorUtil.isOverdueTagNotClicked()) {
                    expireTagImage.setVisibility(View.VISIBLE);
                    ColorUtil.recordOverdueTagShown();
                    ColorUtil.recordOverdueTagShowTime();
                    StatisticsAgent.onEvent("reader_chapterend_overdue_show");
                } else {
                    expireTagImage.setVisibility(View.GONE);
                }
            } else {
                //同一章节再次展示
                if (expireTagImage.getVisibility() == View.VISIBLE) {
                    //埋点
                    StatisticsAgent.onEvent("reader_chapterend_overdue_show");
                }
            }
            StatisticsAgent.onEvent("reader_chapterend_ticket_show");
        } else {
            voteView.setVisibility(GONE);
            newTagImage.setVisibility(GONE);
            expireTagImage.setVisibility(GONE);
        }

        // With all three buttons visible each gets 80dp; with fewer each gets 90dp.
        boolean isThreeTab = voteView.getVisibility() == VISIBLE && rewardView.getVisibility() == VISIBLE && commentView.getVisibility() == VISIBLE;
        int dimensPx = KMScreenUtil.getDimensPx(AppContextHolder.getContext(), isThreeTab ? R.dimen.dp_80 : R.dimen.dp_90);
        // A button is either a direct TextView child of buttonLayout or the first child of a
        // FrameLayout wrapper; both forms get the new width.
        for (int i = 0; i < this.buttonLayout.getChildCount(); i++) {
            View childAt = this.buttonLayout.getChildAt(i);
            if (childAt instanceof TextView) {
                childAt.getLayoutParams().width = dimensPx;
                // Setting the params again requests a new layout, so the width change takes
                // effect.
                childAt.setLayoutParams(childAt.getLayoutParams());
            } else if (childAt instanceof FrameLayout) {
                View tabView = ((FrameLayout) childAt).getChildAt(0);
                if (tabView instanceof TextView) {
                    tabView.getLayoutParams().width = dimensPx;
                    tabView.setLayoutParams(tabView.getLayoutParams());
                }
            }
        }
        // 主题变化时重新应用主题色
        if (themeMode != EventObservable.getInstance().getThemeMode()) {
            themeMode = EventObservable.getInstance().getThemeMode();
            applyTheme();
        }


    }

    /**
     * For example, "0", "abc" or null gives "写章评"; "150" gives "章评 (99+)"; "5" gives "章评 (5条)".
     * The span from index 2 sizes the space and bracketed count at 12dp, and the first two
     * characters keep the TextView's size.
     */
    public CharSequence buildCommentText(String count) {
        CharSequence commentText;
        int commentCount = parseCount(count);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (commentCount == 0) {
            commentText = "写章评";
            builder.append(commentText);
        } else if (commentCount > 99) {
            commentText = "章评 (99+)";
            builder.append(commentText);
            builder.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelOffset(R.dimen.dp_12)), 2, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            commentText = String.format("章评 (%s条)", commentCount);
            builder.append(commentText);
            builder.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelOffset(R.dimen.dp_12)), 2, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * Unlike parseCount, there is no trim: null or " 5" fails to parse and gives false, even
     * though parseCount(" 5") returns 5.
     */
    public static boolean hasComments(String count) {
        int commentCount;
        try {
            commentCount = Integer.parseInt(count);
        } catch (NumberFormatException e) {
            commentCount = 0;
        }
        return commentCount > 0;
    }

    /**
     * Any failure, including a null string, becomes 0, and negatives are clamped, so "-3" gives 0
     * and " 12 " gives 12; the result is never below zero.
     */
    public int parseCount(String count) {
        int temp;
        try {
            temp = Integer.valueOf(count.trim());
        } catch (Exception e) {
            temp = 0;
        }

        if (temp <= 0) {
            return 0;
        }

        return temp;
    }

    /**
     * Same thresholds and span as buildCommentText: "7" gives "打赏 (7人)" and anything above 99
     * gives "打赏 (99+)".
     */
    public CharSequence buildRewardText(String count) {
        CharSequence rewardText;
        int commentCount = parseCount(count);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (commentCount == 0) {
            rewardText = "打赏";
            builder.append(rewardText);
        } else if (commentCount > 99) {
            rewardText = "打赏 (99+)";
            builder.append(rewardText);
            builder.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelOffset(R.dimen.dp_12)), 2, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            rewardText = String.format("打赏 (%s人)", commentCount);
            builder.append(rewardText);
            builder.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelOffset(R.dimen.dp_12)), 2, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return builder;
    }

    /**
     * Same thresholds and span again: "42" gives "投票 (42票)" and zero or unparseable input gives
     * "投票".
     */
    public CharSequence buildVoteText(String count) {
        CharSequence voteText;
        int commentCount = parseCount(count);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (commentCount == 0) {
            voteText = "投票";
            builder.append(voteText);
        } else if (commentCount > 99) {
            voteText = "投票 (99+)";
            builder.append(voteText);
            builder.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelOffset(R.dimen.dp_12)), 2, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            voteText = String.format("投票 (%s票)", commentCount);
            builder.append(voteText);
            builder.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelOffset(R.dimen.dp_12)), 2, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return builder;

    }

    public String getChapterId() {
        return chapterId;
    }

    /**
     * 应用主题色
     */
    public void applyTheme() {
        int backgroundId, strokeId;
        // Maps each theme code to a text color and a stroke color; 0 and any unlisted code fall to
        // the default pair.
        switch (themeMode) {
            case 5:
                backgroundId = R.color.reader_content_brown_color;
                strokeId = R.color.reader_top_menu_stroke_brown;
                break;
            case 9:
                backgroundId = R.color.reader_content_snow_color;
                strokeId = R.color.reader_top_menu_stroke_snow;
                break;
            case 8:
                backgroundId = R.color.reader_content_star_sky_color;
                strokeId = R.color.reader_top_menu_stroke_star;
                break;
            case 6:
                backgroundId = R.color.reader_content_dark_color;
                strokeId = R.color.reader_top_menu_stroke_dark;
                break;
            case 7:
                backgroundId = R.color.reader_content_pink_color;
                strokeId = R.color.reader_top_menu_stroke_pink;
                break;
            case 3:
                backgroundId = R.color.reader_content_night_color;
                strokeId = R.color.reader_top_menu_stroke_night;
                break;
            case 4:
                backgroundId = R.color.reader_content_yellowish_color;
                strokeId = R.color.reader_top_menu_stroke_yellowish;
                break;
            case 2:
                backgroundId = R.color.reader_content_refresh_color;
                strokeId = R.color.reader_top_menu_stroke_refresh;
                break;
            case 1:
                backgroundId = R.color.reader_content_eye_color;
                strokeId = R.color.reader_top_menu_stroke_eye;
                break;
            case -1:
                backgroundId = R.color.reader_content_desert_color;
                strokeId = R.color.reader_top_menu_stroke_desert;
                break;
            default:
                backgroundId = R.color.reader_content_default_color;
                strokeId = R.color.reader_top_menu_stroke;
                break;
        }
        // The 0.5dp stroke goes on the shared drawable, so all three buttons change border color
        // together.
        strokeBackground.setStroke(KMScreenUtil.dpToPx(AppContextHolder.getContext(), 0.5f), ContextCompat.getColor(getContext(), strokeId));
        // The button text color comes from the resource held in backgroundId.
        int textColor = getResources().getColor(backgroundId);
        rewardView.setTextColor(textColor);
        rewardView.setBackground(strokeBackground);
        commentView.setTextColor(textColor);
        commentView.setBackground(strokeBackground);
        voteView.setTextColor(textColor);
        voteView.setBackground(strokeBackground);

        if (bubbleView != null) {
            // The bubble gets the same theme code so its background matches the buttons.
            bubbleView.applyReaderBg(themeMode);
        }
    }

    @Override
    public void onAttachedToWindow() {
        // Theme updates are received only between attach and detach, when this view is registered
        // as an observer.
        super.onAttachedToWindow();
        // 添加主题色观察者
        EventObservable.getInstance().addObserver(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 删除主题色观察者
        EventObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void update(java.util.Observable o, Object arg) {
        // arg must be a non-null Integer theme code; anything else makes this cast throw.
        int currentThemeType = (int) arg;
        if (themeMode != currentThemeType) {
            themeMode = currentThemeType;
            applyTheme();
        }
    }

    public void setClickListener(BsReaderPresenter.RefreshCallback callback) {
        // The bubble gets the same callback, so a ticket click on the bubble goes to the same
        // handler as the vote button.
        this.clickListener = callback;
        if (bubbleView != null) {
            bubbleView.setClickTicketListener(callback);
        }
    }

    public void setOutHeight(int outHeight) {
        // Only stored; it takes effect the next time setVoteText runs, through bindChapterEnd or
        // updateVoteCount.
        this.outHeight = outHeight;
    }

    @Override
    public void onClick(View v) {
        // A click arriving within 1000 ms of the previous one, as judged by ClickUtil, is ignored.
        if (ClickUtil.isFastClick(v, 1000)) {
            return;
        }
        int viewId = v.getId();
        // The vote button and the new-tag image share one handler.
        if (viewId == R.id.vote || viewId == R.id.new_img) {
            if (clickListener != null) {
                clickListener.onRefresh();
            }
            StatisticsAgent.onEvent("reader_chapterend_ticket_click");
            if (newTagImage != null) {
                // The new tag and the bubble are hidden right away; the bubble becomes INVISIBLE,
                // so it still takes up space.
                newTagImage.setVisibility(GONE);
            }
            if (bubbleView != null) {
                bubbleView.setVisibility(INVISIBLE);
            }
            // showNewTag is the value from the last bind: on the first click false is stored, so
            // later binds hide the new tag; otherwise a visible expiry tag is recorded as clicked,
            // which turns off ColorUtil's not-clicked gate.
            if (showNewTag) {
                PreferenceHelper.getInstance().getPreferences(getContext()).putBoolean("IS_NEED_SHOW_NEW_TAG", false);
                ColorUtil.onNewTagClicked();
            } else {
                if (expireTagImage != null && expireTagImage.getVisibility() == View.VISIBLE) {
                    ColorUtil.setOverdueTagClicked(true);
                    ColorUtil.recordOverdueTagClickTime();
                    //埋点
                    StatisticsAgent.onEvent("reader_chapterend_overdue_click");
                }
            }

            if (expireTagImage != null) {
                expireTagImage.setVisibility(GONE);
            }
        } else if (viewId == R.id.reward_view) {
            // The reward page opens only when a book id was read during binding; the analytics
            // events fire either way.
            if (TextUtil.isNotEmpty(bookId)) {
                BookNavigator.startRewardPage(v.getContext(), bookId, commentSwitch ? "1" : "0", "reader", 109);
            }
            StatisticsAgent.onEvent("reader_#_reward_click");
            StatisticsAgent.onEvent("reader_chapterend_reward_click");
        } else if (viewId == R.id.chapter_comment) {
            // The comment page needs a book id and chapter id from chapterEnd; without them only a
            // toast is shown.
            if (chapterEnd == null || (TextUtil.isEmpty(chapterEnd.getBookId())) || TextUtil.isEmpty(chapterEnd.getId())) {
                SetToast.setToastStrShort(getContext(), "数据异常，请重新打开阅读器再试");
            } else {
                int chapterCommentCount = 0;
                try {
                    // Parsed without trimming, so a padded count such as " 3" counts as zero here
                    // and leads to the login flow.
                    chapterCommentCount = Integer.parseInt(chapterEnd.getCount());
                } catch (NumberFormatException e) {
                    chapterCommentCount = 0;
                }
                if (chapterCommentCount > 0) {
                    // With existing comments the comment page opens right away, with flag true.
                    BookNavigator.startChapterComment(getContext(), chapterEnd.getBookId(), chapterEnd.getId(), chapterEnd.getBookTitle(), true, 110);
                } else {
                    // Otherwise the login tip must emit true with the user logged in, then the
                    // bind-phone dialog must emit true, before the page opens with flag false; an
                    // error ends the chain without any action.
                    LoginDialogHelper.showLoginTip(getContext(), v.getContext().getResources().getString(R.string.login_tip_title_comment), 80, false)
                            .filter(new Predicate<Boolean>() {
                                @Override
                                public boolean test(Boolean aBoolean) throws Exception {
                                    return aBoolean && UserManager.getInstance().isUserLogin();
                                }
                            })
                            .flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                                @Override
                                public ObservableSource<Boolean> apply(Boolean aBoolean) throws Exception {
                                    if (aBoolean && UserManager.getInstance().isUserLogin()) {
                                        return UriRouter.getUserService().tipBindPhoneDialog(getContext());
                                    }
                                    return Observable.just(false);
                                }
                            }).filter(new Predicate<Boolean>() {
                        @Override
                        public boolean test(Boolean aBoolean) throws Exception {
                            return aBoolean;
                        }
                    }).subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            BookNavigator.startChapterComment(getContext(), chapterEnd.getBookId(), chapterEnd.getId(), chapterEnd.getBookTitle(), false, 110);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                        }
                    });
                }

                // The click event uses the bookId and chapterId fields, and it fires on both
                // branches.
                HashMap<String, String> p = new HashMap<>(2);
                p.put("bookid", bookId);
                p.put("chapterId", chapterId);
                StatisticsAgent.onEventWithParams("reader_chapcomment_#_click", p);
                if (hasComments(chapterEnd.getCount())) {
                    StatisticsAgent.onEvent("reader_chapcomment_withcontent_click");
                }
            }
        }
    }
}
