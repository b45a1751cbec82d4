/*
 * Builds the end-of-book screen inside a RecyclerDelegateAdapter from three registered item types:
 * a state header with an action button row and rating view, a recommended-book card, and a list of
 * indented paragraphs. The constructor resolves pixel sizes from dimension resources and registers
 * the items; bindData and setParagraphs supply their data and refresh the adapter. Each convert
 * callback stores the views it binds in fields. The height getters, count updaters,
 * hideButtonLayout and showTicketGuide then work on those stored views, so they do nothing, or
 * return 0, until the matching item has been bound. User actions are forwarded to a
 * FinalChapterActionListener, and layout corrections that need measured sizes are posted to the
 * main looper.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.comment.custom.BookCommentEvalView;
import com.torlebex.qmbook.finalchapter.model.response.AdapterParamsEntity;
import com.torlebex.qmbook.finalchapter.model.response.FinalBookEntity;
import com.torlebex.qmbook.finalchapter.model.response.FinalChapterResponse;
import com.torlebex.qmbook.widget.KMButton;
import com.torlebex.qmbook.widget.TextAlignView;
import com.torlebex.qmres.imageview.KMBookShadowImageView;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;
import com.lanlevio.delegate.RecyclerDelegateAdapter;
import com.lanlevio.delegate.holder.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FinalChapterAdapterHelper {
    /**
     * Feature flags read once from the params entity; the reward and ticket buttons need the
     * matching value to equal "1", on top of the global config switch.
     */
    private final String ticketSwitch, rewardSwitch;
    /**
     * Header item whose bound data is also read back and changed by updateReminder, so reminder
     * state survives a rebind.
     */
    private TypedItemAdapter<FinalChapterResponse.FinalChapterData> stateItem;

    /**
     * Root view of the last bound header, kept so getStateHeight can measure it lazily.
     */
    private View stateView;
    private int stateHeight = 0;

    /**
     * Receives every user action from the header, book card and ticket guide; every call site
     * checks for a null listener first.
     */
    public interface FinalChapterActionListener {

        /**
         * Called with the id handed back by the rating view's supply-evaluation click.
         */
        void onEvaluated(String id);

        /**
         * 猜你喜欢推荐的那本书
         */
        void onBookInfoClick(String bookId);

        /**
         * 魔力圈事件的点击
         *
         * @param view            魔力圈的 View
         * @param magicAnimState 魔力圈状态
         */
        void onMagicCircleClick(@NonNull ImageView view, int magicAnimState);

        /**
         * 点击评论按钮回调
         */
        void onCommentClick(boolean hasEvaluated);

        /**
         * 点击评分回调
         *
         * @param evalType 评分的类型
         */
        void onEvalClick(String evalType);

        /**
         * 点击提醒更新
         *
         * @param hadPrompt 是否已催更
         */
        void onReminderClick(View view, boolean hadPrompt);

        /**
         * 去百度阅读点击回调
         *
         * @param downloadUrl 用于下载的 url
         * @param schemeUrl   用于跳转的 url
         */
        void onBaiduClick(@NonNull String downloadUrl, @NonNull String schemeUrl);

        /**
         * 打赏点击
         */
        void onRewardClick(boolean hasEvaluate);

        /**
         * 投票点击
         */
        void onTicketClick(boolean hasClickedGuide);
    }

    /**
     * Host adapter that owns the item order; the three items are registered as state, book info,
     * then paragraphs.
     */
    @NonNull
    private final RecyclerDelegateAdapter adapter;
    private BookCommentEvalView commentEvalView;
    private View bookInfoView;
    private LinearLayout buttonLayout;

    private View animView;
    private View buttonRowView;
    private TextView bookNameView;
    private KMButton commentButton;
    private KMButton reminderButton;
    private KMButton rewardButton;
    private KMButton ticketButton;
    /**
     * Popup builder created on the first showTicketGuide call and reused after that; ticket clicks
     * dismiss it when present.
     */
    private GuidePopup.Builder ticketGuide;
    private TypedItemAdapter<FinalChapterResponse.FinalChapterData> bookInfoItem;
    private BaseBookItemAdapter<String> paragraphItem;

    private final int coverWidth;
    private final int coverHeight;
    private final int smallSpacing;
    private final int paragraphPaddingStart;
    private final int translationOffset;
    private final int paragraphPaddingBottom;

    /**
     * Cached measured heights; 0 means not yet measured, and any positive value is returned
     * unchanged from then on.
     */
    private int bookNameHeight;
    /**
     * Number of visible action buttons, recomputed on each header bind; updateRewardCount and
     * updateTicketCount use a value of 1 to decide whether the lone button should be switched to
     * horizontal.
     */
    private int buttonCount;
    private int bookInfoHeight = 0;
    private final FinalChapterActionListener actionListener;
    private final String rewardCount;
    private final String ticketNum;
    /**
     * Content heights of bound paragraphs, appended in bind order while heightEnabled is true;
     * created lazily by getParagraphHeights.
     */
    private ArrayList<Integer> paragraphHeights;
    private final String bookId;
    /**
     * Gates paragraph-height recording; setHeightEnabled(true) also empties the list.
     */
    private boolean heightEnabled = true;
    /**
     * Ideographic (full-width) space; two of them are put in front of each paragraph as a
     * first-line indent.
     */
    private final char indentChar = '\u3000';
    /**
     * Stored as a field so the ticket-guide click, which runs later, can pass the value computed
     * in the last header bind.
     */
    private boolean hasTicket = false;
    /**
     * Volatile flag set only from the guide's onShow, so the guide appears at most once per helper
     * instance.
     */
    private volatile boolean ticketGuideShown = false;
    /**
     * True while the fade-out animation runs; it blocks a second hideButtonLayout from starting an
     * overlapping animation.
     */
    private boolean hiding = false;

    /**
     * Copies the switches and counts out of the params entity and converts dp resources to pixels
     * once, then creates and registers the item adapters. The sizes are final fields, so they are
     * ready before any convert callback runs.
     */
    public FinalChapterAdapterHelper(@NonNull Context context, @NonNull RecyclerDelegateAdapter adapter,
                                     @NonNull AdapterParamsEntity chapterParamsEntity, FinalChapterActionListener listener) {
        this.adapter = adapter;
        ticketSwitch = chapterParamsEntity.getTicketSwitch();
        rewardSwitch = chapterParamsEntity.getRewardSwitch();
        rewardCount = chapterParamsEntity.getRewardCount();
        ticketNum = chapterParamsEntity.getTicketNum();
        bookId = chapterParamsEntity.getBookId();
        actionListener = listener;
        coverWidth = KMScreenUtil.getDimensPx(context, R.dimen.dp_60);
        coverHeight = KMScreenUtil.getDimensPx(context, R.dimen.dp_80);
        smallSpacing = KMScreenUtil.getDimensPx(context, R.dimen.dp_8);
        paragraphPaddingStart = KMScreenUtil.getDimensPx(context, R.dimen.dp_16);
        translationOffset = KMScreenUtil.getDimensPx(context, R.dimen.dp_10);
        paragraphPaddingBottom = KMScreenUtil.getDimensPx(context, R.dimen.dp_59);
        initAdapters();
    }

    /**
     * Empties the paragraph item but keeps the header and book card; the full notify redraws every
     * item, not just the paragraphs.
     */
    public void clearParagraphs() {
        if (paragraphItem != null) {
            paragraphItem.setData(null);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Creates the three item adapters and registers them in display order. The setup helpers for
     * the header buttons are declared as members of the anonymous header class and are called only
     * from its convert.
     */
    public final void initAdapters() {
        // Header item using the state layout and item type 1.
        stateItem = new TypedItemAdapter<FinalChapterResponse.FinalChapterData>(R.layout.final_chapter_head_state_item, 1) {
            @Override
            public void convert(@NonNull com.lanlevio.delegate.holder.ViewHolder holder, int position, int itemType, FinalChapterResponse.FinalChapterData data) {
                // Null data leaves the recycled view exactly as it was last bound.
                if (data == null) {
                    return;
                }
                // Stored before any branch so getStateHeight can measure whichever header view is
                // current.
                stateView = holder.itemView;
                TextView stateTitleView = holder.getView(R.id.state_title_view);
                TextView stateTipsView = holder.getView(R.id.state_tips_view);
                TextView updateTv = holder.getView(R.id.update_tv);
                String updateTime = data.getUpdate_time();

                // With an update time, one line is built as prefix + time + suffix, with only the
                // time span coloured. For example, time "周五" gives the span from index 5, the
                // prefix length, to 7. The title and tips are hidden in that case.
                if (TextUtil.isNotEmpty(updateTime)) {
                    SpannableStringBuilder builder = new SpannableStringBuilder("下一章预计");
                    int length = builder.length();
                    builder.append(updateTime);
                    builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(updateTv.getContext(), R.color.color_ff4a26)), length, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.append("更新");
                    updateTv.setText(builder);
                    stateTitleView.setVisibility(View.GONE);
                    stateTipsView.setVisibility(View.GONE);
                    updateTv.setVisibility(View.VISIBLE);
                } else {
                    stateTitleView.setText(data.getTitle());
                    stateTipsView.setText(data.getSub_title());
                    stateTitleView.setVisibility(View.VISIBLE);
                    stateTipsView.setVisibility(View.VISIBLE);
                    updateTv.setVisibility(View.GONE);
                }
                // 按钮布局
                buttonRowView = holder.getView(R.id.button_layout);
                KMButton goToBaidu = holder.getView(R.id.goto_baidu);
                // The action buttons appear only when neither a download URL nor a scheme URL is
                // present; otherwise the single external-read button replaces the whole group.
                boolean downloadUrlEmpty = !TextUtil.isNotEmpty(data.getDownload_url());
                if (downloadUrlEmpty && !TextUtil.isNotEmpty(data.getSchema_baidu())) {
                    goToBaidu.setVisibility(View.GONE);
                    // Reset on each bind so the count reflects this data only; each enabled button
                    // below adds one.
                    buttonCount = 0;
                    boolean hasUpdate = TextUtil.isNotEmpty(data.getUpdate_count());
                    boolean hasComment = TextUtil.isNotEmpty(data.getComment_title());
                    boolean hasReward = false;
                    // Reward and ticket buttons are considered only when the audit state is not 1.
                    // In that case hasReward stays false and hasTicket keeps its value from the
                    // previous bind.
                    if (AppConfigManager.getInstance().getAuditState(AppContextHolder.getContext()) != 1) {
                        hasReward = "1".equals(ConfigManager.getInstance().getRewardSwitch(AppContextHolder.getContext()))
                                && "1".equals(rewardSwitch);
                        boolean ticketEntrance = ConfigManager.getInstance().isTicketEntranceOpen();
                        hasTicket = ticketEntrance && "1".equals(ticketSwitch);
                    }

                    if (hasComment) {
                        commentButton = holder.getView(R.id.btn_comment);
                        buttonCount++;
                    }

                    if (hasTicket) {
                        ticketButton = holder.getView(R.id.btn_ticket);
                        buttonCount++;
                    }

                    if (hasReward) {
                        rewardButton = holder.getView(R.id.btn_reward);
                        buttonCount++;
                    }

                    buttonLayout = holder.getView(R.id.anim_view_layout);
                    animView = holder.getView(R.id.anim_view);
                    // The weight sum and end padding are set only when the reminder is present.
                    // For example, comment + ticket + reminder gives buttonCount 3, weightSum 3
                    // and end padding 2 × smallSpacing. Without a reminder the whole animated
                    // layout is hidden.
                    if (hasUpdate) {//保留催更
                        buttonCount++;
                        buttonLayout.setWeightSum(buttonCount);
                        buttonLayout.setPadding(0, 0, smallSpacing * (buttonCount - 1), 0);
                        reminderButton = holder.getView(R.id.btn_reminder);
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) reminderButton.getLayoutParams();
                        // The reminder gets an end margin only when another button follows it;
                        // when it is alone, the margin is cleared so it can span the row.
                        if(buttonCount > 1){
                            layoutParams.setMarginEnd(smallSpacing);
                        }else{
                            layoutParams.setMarginEnd(0);
                        }
                    } else {
                        buttonLayout.setVisibility(View.GONE);
                    }

                    // With one button, its text sizes are enlarged and fixButtonOrientation turns
                    // it horizontal; the posted syncButtonHeights then gives all visible buttons
                    // the same minimum height.
                    if (buttonCount > 0) {
                        boolean onlyOneButton = buttonCount == 1;
                        buttonRowView.setVisibility(View.VISIBLE);
                        if (hasUpdate) {
                            setupReminderButton(data, reminderButton, true);
                            if (onlyOneButton && reminderButton != null) {
                                reminderButton.setTextSizes(R.dimen.sp_15, R.dimen.sp_12);
                                fixButtonOrientation(buttonRowView, reminderButton);
                            }
                        }

                        if (hasComment) {
                            setupCommentButton(data, commentButton, true);
                            if (onlyOneButton && commentButton != null) {
                                commentButton.setTextSizes(R.dimen.sp_15, R.dimen.sp_12);
                                fixButtonOrientation(buttonRowView, commentButton);
                            }
                        }

                        if (hasTicket) {
                            setupTicketButton(hasTicket);
                            if (onlyOneButton && ticketButton != null) {
                                ticketButton.setTextSizes(R.dimen.sp_15, R.dimen.sp_12);
                                fixButtonOrientation(buttonRowView, ticketButton);
                            }
                        }

                        if (hasReward) {
                            setupRewardButton(hasComment, true);
                            if (onlyOneButton && rewardButton != null) {
                                rewardButton.setTextSizes(R.dimen.sp_15, R.dimen.sp_12);
                                fixButtonOrientation(buttonRowView, rewardButton);
                            }
                        }
                        syncButtonHeights(buttonRowView);
                    } else {
                        buttonRowView.setVisibility(View.GONE);
                    }

                    // The rating view is shown only when the data is evaluable; its supply and
                    // level clicks go to the listener as onEvaluated and onEvalClick.
                    commentEvalView = holder.getView(R.id.book_comment_eval_view);
                    if (data.isEvaluable()) {
                        commentEvalView.setVisibility(View.VISIBLE);
                        commentEvalView.showReaderEndEval(data.getId(), data.getEval_type(), data.isSupplyEvalShow());
                        commentEvalView.setClickListener(new BookCommentEvalView.EvalClickListener() {
                            @Override
                            public void onSupplyEvalClick(String bookId) {
                                if (actionListener != null) {
                                    actionListener.onEvaluated(bookId);
                                }
                            }

                            @Override
                            public void onEvalLevelClick(View v, String evalType) {
                                if (actionListener != null) {
                                    actionListener.onEvalClick(evalType);
                                }
                            }
                        });
                    } else {
                        commentEvalView.setVisibility(View.GONE);
                    }
                } else {
                    // The external-read branch makes the row visible and forwards both URLs from
                    // the bound data on click. It does not touch the comment, reminder, reward or
                    // ticket button fields.
                    goToBaidu.setVisibility(View.VISIBLE);
                    goToBaidu.setTitle(goToBaidu.getContext().getString(R.string.goto_bai_du_to_read));
                    goToBaidu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (actionListener != null) {
                                actionListener.onBaiduClick(data.getDownload_url(), data.getSchema_baidu());
                            }
                        }
                    });
                    buttonRowView.setVisibility(View.VISIBLE);
                }

                // An empty book title hides the recommend header with INVISIBLE rather than GONE,
                // so it keeps its space in the layout.
                View recommendTitleLayout = holder.getView(R.id.recommend_title_layout);
                if (!TextUtils.isEmpty(data.getBook_title())) {
                    recommendTitleLayout.setVisibility(View.VISIBLE);
                    TextView recommendTitleEndView = holder.getView(R.id.recommend_title_end_view);
                    TextView recommendTitleView = holder.getView(R.id.recommend_title);
                    if (data.isUseBookTitle()) {
                        recommendTitleView.setText(String.format("看过《%s", data.getBook_title()));
                        recommendTitleEndView.setVisibility(View.VISIBLE);
                    } else {
                        recommendTitleView.setText("同类好书推荐");
                        recommendTitleEndView.setVisibility(View.GONE);
                    }
                    // 标题宽度限制在布局宽度减去结尾文字的宽度以内
                    AppContextHolder.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            int layoutWidth = recommendTitleLayout.getMeasuredWidth();
                            int endWidth = recommendTitleEndView.getMeasuredWidth();
                            recommendTitleView.setMaxWidth(layoutWidth - endWidth);
                        }
                    });
                } else {
                    recommendTitleLayout.setVisibility(View.INVISIBLE);
                }

                View changeLayout = holder.getView(R.id.change_layout);
                ImageView magicCircle = holder.getView(R.id.magic_circle);
                // The whole change layout is the touch target; the listener always receives the
                // magic-circle image and state 1.
                changeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (actionListener != null) {
                            actionListener.onMagicCircleClick(magicCircle, 1);
                        }
                    }
                });
            }

            // Binds the comment button's title and count from the data. The click passes
            // data.hasComment() as read at click time; a null button is ignored.
            public final void setupCommentButton(FinalChapterResponse.FinalChapterData data, KMButton commentButton, boolean hasComment) {
                if (commentButton == null) {
                    return;
                }
                if (hasComment) {
                    commentButton.setVisibility(View.VISIBLE);
                    commentButton.setTitle(data.getComment_title());
                    commentButton.setSubTitle(data.getComment_count());
                    commentButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (actionListener != null) {
                                actionListener.onCommentClick(data.hasComment());
                            }
                        }
                    });
                } else {
                    commentButton.setVisibility(View.GONE);
                }
            }

            // Shows the reminder with its current title and count. Each click reads hadPrompt from
            // the data when clicked, so changes written by updateReminder are seen. Each click
            // logs an event with the book id, notifies the listener, and offers the ticket guide
            // only if the user had not already prompted.
            public final void setupReminderButton(FinalChapterResponse.FinalChapterData data, KMButton reminderButton, boolean hasUpdate) {
                if (reminderButton == null) {
                    return;
                }
                if (hasUpdate) {
                    reminderButton.setVisibility(View.VISIBLE);
                    updateReminderButton(reminderButton, data.getUpdate_count(), data.isHadPrompt());
                    reminderButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            boolean hadPrompt = data.isHadPrompt();
                            HashMap<String, String> map = new HashMap<>(2);
                            map.put("book_id", bookId);
                            EventTracker5.trackEventWithParams("reader-end_urgeauthor_notyet_click", map);
                            if (actionListener != null) {
                                actionListener.onReminderClick(reminderButton, hadPrompt);
                            }
                            if (!hadPrompt) {
                                showTicketGuide();
                            }
                        }
                    });
                } else {
                    reminderButton.setVisibility(View.GONE);
                }
            }

            // Logs two show events on every bind, then fills the count from the constructor's
            // rewardCount via updateRewardCount. The click passes the hasComment value captured
            // for this bind.
            public final void setupRewardButton(boolean hasComment, boolean hasReward) {
                if (rewardButton == null) {
                    return;
                }
                if (hasReward) {
                    rewardButton.setVisibility(View.VISIBLE);
                    EventTracker5.trackEvent("reader-end_top_reward_show");
                    EventTracker5.trackEvent("reader_#_reward_show");
                    rewardButton.setTitle("打赏");
                    updateRewardCount(rewardCount, false);
                    rewardButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (actionListener != null) {
                                actionListener.onRewardClick(hasComment);
                            }
                        }
                    });
                } else {
                    rewardButton.setVisibility(View.GONE);
                }
            }

            // Binds the ticket title and count. Clicks are throttled by ClickThrottle, always
            // report onTicketClick(true), and dismiss the guide only when a listener exists.
            public final void setupTicketButton(boolean hasTicket) {
                if (ticketButton == null) {
                    return;
                }
                if (hasTicket) {
                    ticketButton.setVisibility(View.VISIBLE);
                    EventTracker5.trackEvent("reader-end_top_ticket_show");
                    ticketButton.setTitle("投票");
                    updateTicketCount(ticketNum, false);

                    ticketButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ClickThrottle.isFastClick(v)) {
                                return;
                            }
                            EventTracker5.trackEvent("reader-end_top_ticket_click");
                            if (actionListener != null) {
                                actionListener.onTicketClick(true);
                                if (ticketGuide != null) {
                                    ticketGuide.dismiss();
                                }
                            }
                        }
                    });
                } else {
                    ticketButton.setVisibility(View.GONE);
                }
            }
        };

        // Book card item. Its data is set only by bindData when a book is present, so the book
        // here comes from data that had a non-null book.
        bookInfoItem = new TypedItemAdapter<FinalChapterResponse.FinalChapterData>(R.layout.final_chapter_head_book_info_item, 1) {
            @Override
            public void convert(ViewHolder holder, int position, int itemType, FinalChapterResponse.FinalChapterData data) {
                if (data == null) {
                    return;
                }
                // Stored for getBookInfoViewHeight and getBookNameHeight, which measure these
                // views after layout.
                bookInfoView = holder.itemView;
                FinalBookEntity book = data.getBook();

                KMBookShadowImageView bookCover = holder.getView(R.id.book_cover);
                bookCover.setImageURI(book.getImage_link(), coverWidth, coverHeight);
                bookNameView = holder.getView(R.id.book_name);
                bookNameView.setText(book.getTitle());
                ((TextView) holder.getView(R.id.book_score)).setText(book.getScore());
                ((TextView) holder.getView(R.id.book_author)).setText(book.getAuthor());
                TextView bookInfo = holder.getView(R.id.book_info);
                Context context = bookInfo.getContext();
                String finish = context.getString(R.string.book_detail_finish);
                // Any is-over value except "0", including null, shows the finished label.
                if ("0".equals(book.getIs_Over())) {
                    finish = context.getString(R.string.book_detail_no_finish);
                }
                // The info string is filled with category, completion label and the formatted word
                // count, in that order.
                bookInfo.setText(context.getString(R.string.book_final_chapter_info, book.getCategory2_name(), finish, WordCountFormatter.format(book.getWords_num())));
                ((TextView) holder.getView(R.id.recommend_book_chapter_name)).setText(book.getFirst_title());
                holder.getView(R.id.book_info_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (actionListener != null) {
                            actionListener.onBookInfoClick(book.getId());
                        }
                    }
                });
            }
        };

        // Paragraph item; each data string is one paragraph, and empty strings return early
        // without recording a height.
        paragraphItem = new BaseBookItemAdapter<String>(R.layout.final_chapter_item_layout) {
            @Override
            public void convert(ViewHolder holder, int position, int itemType, String data) {
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                int heightPadding = 0;
                int inset = 0;
                // Only the last position gets a bottom padding of paragraphPaddingBottom and an
                // extra height inset of paragraphPaddingStart. All other positions reset the
                // bottom padding to 0, which clears padding left on a recycled view that was last
                // in an earlier bind.
                if (position >= getCount() - 1) {
                    inset = paragraphPaddingStart;
                    heightPadding = paragraphPaddingBottom;
                }
                holder.itemView.setPadding(holder.itemView.getPaddingStart(), holder.itemView.getPaddingTop(), holder.itemView.getPaddingEnd(), heightPadding);
                String text = String.format("%s%s%s", indentChar, indentChar, data);
                TextAlignView contentView = (TextAlignView) holder.getView(R.id.paragraph_view);
                // The height comes from laying out the indented text, plus the inset for the last
                // item. For example, 180px of lines on the last paragraph gives 180 + dp_16 in
                // pixels. Setting it explicitly makes the view height match the value recorded in
                // paragraphHeights.
                int contentHeight = (int) contentView.layoutLines(text) + inset;

                // The height is appended on every bind while recording is on, so rebinding the
                // same position adds another entry until setHeightEnabled(true) clears the list.
                if (heightEnabled) {
                    getParagraphHeights().add(contentHeight);
                }

                contentView.setHeight(contentHeight);
                contentView.setText(text);
            }
        };

        // Registration order fixes the on-screen order: header, book card, then paragraphs.
        adapter.registerItem(stateItem)
                .registerItem(bookInfoItem)
                .registerItem(paragraphItem);
    }

    /**
     * Needs the header to have bound the animated layout. The layout is made visible first so the
     * fade is seen, then set to GONE when the animation ends. The hiding flag is set just before
     * start, and reset in onAnimationEnd, to block reentry.
     */
    public void hideButtonLayout() {
        if (hiding || buttonLayout == null || animView == null) {
            return;
        }
        buttonLayout.setVisibility(View.VISIBLE);
        AnimatorSet animator = buildFadeOutAnimator(animView);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                hiding = false;
                buttonLayout.setVisibility(View.GONE);
            }
        });
        animator.setDuration(300);
        hiding = true;
        animator.start();
    }

    /**
     * 构建消失的动画
     *
     * @param tipsView 提示信息 View
     * @return 动画 AnimatorSet
     */
    public final AnimatorSet buildFadeOutAnimator(@NonNull View tipsView) {
        // Moves the given view up by translationOffset (dp_10) while the alpha of the animView
        // field goes from 1 to 0; both run together for 300ms.
        ObjectAnimator tTranslateAnimator =
                ObjectAnimator.ofFloat(tipsView, "translationY", 0, -translationOffset);

        ObjectAnimator tFadeOutAnimator = ObjectAnimator.ofFloat(animView, "alpha", 1f, 0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(tTranslateAnimator).with(tFadeOutAnimator);
        animatorSet.setDuration(300);
        return animatorSet;
    }

    /**
     * Returns 0 until the book card is bound and measured. The first positive measurement is
     * cached and is not refreshed by later rebinds.
     */
    public int getBookInfoViewHeight() {
        if (bookInfoHeight > 0 || bookInfoView == null) {
            return bookInfoHeight;
        }
        return bookInfoHeight = bookInfoView.getMeasuredHeight();
    }

    /**
     * Delegates to the book card item's start position in the shared adapter, or 0 before
     * initAdapters has run.
     */
    public int getScopeStartPosition() {
        if (bookInfoItem == null) {
            return 0;
        }
        return bookInfoItem.getScopeStartPosition();
    }

    /**
     * Same lazy caching as getBookInfoViewHeight, applied to the header view.
     */
    public int getStateHeight() {
        if (stateHeight > 0 || stateView == null) {
            return stateHeight;
        }
        return stateHeight = stateView.getMeasuredHeight();
    }

    /**
     * Creates the list on first use so callers and the paragraph binder always get a non-null
     * list.
     */
    public ArrayList<Integer> getParagraphHeights() {
        if (paragraphHeights == null) {
            paragraphHeights = new ArrayList<>();
        }
        return paragraphHeights;
    }

    /**
     * Same lazy caching, applied to the book title view.
     */
    public int getBookNameHeight() {
        if (bookNameHeight > 0 || bookNameView == null) {
            return bookNameHeight;
        }
        return bookNameHeight = bookNameView.getMeasuredHeight();
    }

    /**
     * Turning recording on discards earlier heights so the next binds start a fresh list; turning
     * it off keeps the existing entries.
     */
    public void setHeightEnabled(boolean allow) {
        this.heightEnabled = allow;
        if (allow) {
            getParagraphHeights().clear();
        }
    }

    /**
     * Does nothing until the header has bound a reminder button. Otherwise it refreshes the button
     * and writes the prompt state and count into the header's data, so the next rebind and the
     * click handler read the new values.
     */
    public void updateReminder(boolean hadPrompt, String count) {
        if (reminderButton == null) {
            return;
        }
        updateReminderButton(reminderButton, count, hadPrompt);
        if (stateItem != null) {
            FinalChapterResponse.FinalChapterData data = stateItem.getData();
            data.setHadPrompt(hadPrompt);
            data.setUpdate_count(count);
        }
    }

    /**
     * The title depends only on hadPrompt. An empty or "0" count leaves the previous subtitle
     * untouched. A trimmed count longer than 6 characters shows a capped label, so "1234567" gives
     * "(100万+)" and "2500" gives "(2500人)".
     */
    public final void updateReminderButton (@NonNull KMButton reminderButton, String count, boolean hadPrompt){
        reminderButton.setTitle(hadPrompt ? "已催" : "催更");
        int length;
        if (!TextUtils.isEmpty(count) && !"0".equals(count)) {
            count = count.trim();
            length = count.length();
            if (length > 6) {
                reminderButton.setSubTitle("(100万+)");
            } else {
                reminderButton.setSubTitle(String.format("(%s人)", count));
            }
        }
    }

    /**
     * Requires both the reward button and the row. Counts of 5+ characters show "(1万+)", exactly 4
     * show "(999+)", and shorter ones show as given: "15000", "1200" and "87" give "(1万+)",
     * "(999+)" and "(87人)". Empty or "0" keeps the old subtitle. Heights are re-synced in every
     * case because the subtitle can change the button's height.
     */
    public void updateRewardCount(@NonNull String rewardCount, boolean needRefix) {
        if (rewardButton == null || buttonRowView == null) {
            return;
        }

        if (!TextUtils.isEmpty(rewardCount) && !"0".equals(rewardCount)) {
            rewardCount = rewardCount.trim();
            int length = rewardCount.length();
            if (length > 4) {
                rewardButton.setSubTitle("(1万+)");
            } else if (length == 4) {
                rewardButton.setSubTitle("(999+)");
            } else {
                rewardButton.setSubTitle(String.format("(%s人)", rewardCount));
            }
        }

        // needRefix lets callers re-apply the horizontal orientation after a count change when the
        // reward button is the only one.
        if (needRefix && buttonCount == 1) {
            fixButtonOrientation(buttonRowView, rewardButton);
        }
        syncButtonHeights(buttonRowView);
    }

    /**
     * Same pattern as updateRewardCount, but only two tiers: "12000" gives "(1万+)", while "1200"
     * shows in full as "(1200票)".
     */
    public void updateTicketCount(@NonNull String ticketCount, boolean needRefix) {
        if (ticketButton == null || buttonRowView == null) {
            return;
        }

        if (!TextUtils.isEmpty(ticketCount) && !"0".equals(ticketCount)) {
            ticketCount = ticketCount.trim();
            int length = ticketCount.length();
            if (length > 4) {
                ticketButton.setSubTitle("(1万+)");
            } else {
                ticketButton.setSubTitle(String.format("(%s票)", ticketCount));
            }
        }

        if (needRefix && buttonCount == 1) {
            fixButtonOrientation(buttonRowView, ticketButton);
        }
        syncButtonHeights(buttonRowView);
    }

    /**
     * Shows the popup only once, and only when the ticket button is visible and the ticket
     * preference flag is true. The flag is checked on every call.
     */
    public final void showTicketGuide() {
        if (ticketGuideShown || ticketButton == null || ticketButton.getVisibility() != View.VISIBLE
                || ticketButton.getContext() == null) {
            return;
        }

        // 有可用投票券才展示引导
        Context context = ticketButton.getContext();
        if (!ReaderPreferences.getInstance().getBoolean("HAS_REMAINING_TICKETS", false)) {
            return;
        }

        if (ticketGuide == null) {
            ticketGuide = new GuidePopup.Builder(context, ticketButton);
        }

        // The guide is anchored to the ticket button, lasts 6000ms and cannot be cancelled by
        // touching outside. Its click dismisses it before the throttle check, so even a throttled
        // tap closes it, then forwards the stored hasTicket. onShow sets the once-only flag.
        ticketGuide
                .setBackgroundColor(ContextCompat.getColor(context, R.color.dialog_bg))
                .setText("投票可以激励作者加速更新哦~ ")
                .setDuration(6000L)
                .setCancelable(false)
                .setListener(new GuidePopup.Listener() {
                    @Override
                    public void onClick(View v) {
                        ticketGuide.dismiss();
                        if (ClickThrottle.isFastClick(v)) {
                            return;
                        }
                        if (actionListener != null) {
                            actionListener.onTicketClick(hasTicket);
                        }
                        EventTracker5.trackEvent("reader-end_top_ticketguide_click");
                    }

                    @Override
                    public void onShow() {
                        ticketGuideShown = true;
                        EventTracker5.trackEvent("reader-end_top_ticketguide_show");
                    }
                })
                .show();
    }

    /**
     * Refreshes the rating view in place without a rebind; this has no effect until the header has
     * bound that view.
     */
    public void updateCommentEval(String id, String evalType, boolean supplyEvalShow) {
        if (commentEvalView != null) {
            commentEvalView.showReaderEndEval(id, evalType, supplyEvalShow);
        }
    }

    /**
     * Clears and re-enables height recording before the data changes, so the heights gathered by
     * the following binds belong to the new paragraph list.
     */
    public void setParagraphs(@NonNull List<String> values) {
        setHeightEnabled(true);
        paragraphItem.setData(values);
        adapter.notifyDataSetChanged();
    }

    /**
     * The header always receives the data. A null book skips both the book card update and the
     * adapter refresh, so the header change appears only on a later notify.
     */
    public void bindData(@NonNull FinalChapterResponse.FinalChapterData chapterData) {
        FinalBookEntity book = chapterData.getBook();
        stateItem.setData(chapterData);

        if (book == null) {
            return;
        }
        bookInfoItem.setData(chapterData);
        adapter.notifyDataSetChanged();
    }

    /**
     * Posted to the main looper so it runs after the current bind pass. It returns early if the
     * button is already horizontal; otherwise it switches the button and requests a new layout of
     * the row.
     */
    public final void fixButtonOrientation(@NonNull View buttonLayout, @NonNull KMButton targetButton) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if(targetButton.getOrientation() == LinearLayout.HORIZONTAL){
                    return;
                }
                targetButton.setOrientation(LinearLayout.HORIZONTAL);
                buttonLayout.requestLayout();
            }
        });

    }

    /**
     * Posted so that measured heights exist when read. It takes the tallest visible button and
     * applies that height as a minimum to every non-null button, hidden ones included. For
     * example, heights of 120 and 140 set every minimum to 140, and the row is then laid out
     * again.
     */
    public final void syncButtonHeights(final View buttonLayout) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (buttonLayout == null) {
                    return;
                }
                int targetHeight = 0;
                if (reminderButton != null && reminderButton.getVisibility() == View.VISIBLE) {
                    targetHeight = reminderButton.getMeasuredHeight();
                }
                if (commentButton != null && commentButton.getVisibility() == View.VISIBLE) {
                    targetHeight = Math.max(targetHeight, commentButton.getMeasuredHeight());
                }
                if (rewardButton != null && rewardButton.getVisibility() == View.VISIBLE) {
                    targetHeight = Math.max(targetHeight, rewardButton.getMeasuredHeight());
                }
                if (ticketButton != null && ticketButton.getVisibility() == View.VISIBLE) {
                    targetHeight = Math.max(targetHeight, ticketButton.getMeasuredHeight());
                }
                if (reminderButton != null) {
                    reminderButton.setMinimumHeight(targetHeight);
                }
                if (commentButton != null) {
                    commentButton.setMinimumHeight(targetHeight);
                }
                if (rewardButton != null) {
                    rewardButton.setMinimumHeight(targetHeight);
                }
                if (ticketButton != null) {
                    ticketButton.setMinimumHeight(targetHeight);
                }
                buttonLayout.requestLayout();
            }
        });
    }
}
