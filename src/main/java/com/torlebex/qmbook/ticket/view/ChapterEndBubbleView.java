/*
 * Chapter-end bubble that invites the reader to vote for a book's author, styled to match the
 * reader background. Callers supply author data through setInfoEntity and the chapter through
 * setChapterId, then call refreshVisibility. It checks data validity, a remaining-tickets flag and
 * a same-chapter guard, then picks a trigger: a liked-book record kept as JSON in the book cache
 * wins over the daily reading-time rule. The chosen trigger is kept in ticketType, and the
 * setVisibility override uses it to bind the author's icon, name and tip text whenever the bubble
 * becomes visible. applyReaderBg and setDark restyle the background, arrow and text colors, and
 * setTargetView slides the arrow under a target view.
 */
package com.torlebex.qmbook.ticket.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torlebex.qmbook.R;
import com.torlebex.qmbook.bs_reader.BsReaderPresenter;
import com.torlebex.qmbook.ticket.model.entity.AuthorInfoEntity;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import unnamed.AdMmkvCache;
import unnamed.PreferenceStore;
import unnamed.ServiceManager;
import unnamed.GsonProvider2;
import unnamed.AppContextHolder;
import unnamed.ClickThrottle;
import unnamed.EventTracker5;

/**
 * 章节末尾投票气泡（样式统一支持不同阅读背景）
 */
@NBSInstrumented
public class ChapterEndBubbleView extends LinearLayout {
    //投票提示语
    public final String voteText = "投票";
    public KMImageView authorIcon;
    public TextView authorName;
    public ImageView authorFlag;
    public View bgView;
    public ImageView arrowImage;
    public TextView descView;
    /**
     * Pixel width from dp_100, subtracted from the bubble's measured width to cap the author
     * name's width.
     */
    public int maxNameWidth;
    /**
     * Field initializers run after the LinearLayout constructor, so getContext is already usable
     * here; setDark later replaces this default with the dark or light highlight.
     */
    public int highlightColor = ContextCompat.getColor(getContext(), R.color.color_ff4242);
    public BsReaderPresenter.RefreshCallback clickTicketListener;
    public ConstraintLayout contentLayout;

    /**
     * Set through setInfoEntity before refreshVisibility; while null, refreshVisibility returns
     * early and setVisibility binds nothing.
     */
    public AuthorInfoEntity authorInfo;

    public int ticketType = 0;//默认0 阅读时长
    public final int zeroValue = 0;
    public final int oneValue = 1;

    public String currentChapterId = "";
    public String previousChapterId = "";

    public ChapterEndBubbleView(Context context) {
        super(context);
        initView(context);
    }

    @SuppressLint("SimpleDateFormat")
    public void refreshVisibility() {
        // Early returns here and below leave the current visibility unchanged; only the
        // reading-time path hides the bubble.
        if (authorInfo == null || !authorInfo.isValidData()) {
            //气泡不显示
            logEvent("数据问题");
            return;//数据有问题
        }

        //有余票 才展示气泡
        if (!ServiceManager.getGeneralCache().getBoolean("HAS_REMAINING_TICKETS", false)) {
            //气泡不显示
            logEvent("没有余票");
            return;
        }

        //同一个 chapterId 只取一次值
        if (TextUtil.isNotEmpty(currentChapterId) &&
                TextUtil.isNotEmpty(previousChapterId) &&
                currentChapterId.equals(previousChapterId)) {
            return;
        }

        //读书时长 条件限制和 点赞条件限制，用【或】去处理
        //※点赞触发条件 > 阅读时长触发条件,若都满足优先触发点赞

        //点赞 触发条件
        if (hasRatedBook()) {
            // ticketType 1 selects the liked-book tip, which setVisibility passes to getTipsDesc.
            ticketType = 1;
            logEvent("好评触发");
            setVisibility(View.VISIBLE);
            logEvent("显示提示");
            return;
        }

        //阅读时长 触发条件
        if (!shouldShowToday()) {
            // The bubble is hidden here rather than just returning, so one shown for an earlier
            // chapter is cleared when the reading-time rule fails.
            setVisibility(View.INVISIBLE);
            return;
        }
        // Reset to 0 because an earlier liked-book trigger may have left it at 1.
        ticketType = 0;
        logEvent("阅读时长触发");
        setVisibility(View.VISIBLE);
        logEvent("显示提示");
    }

    /**
     * 获取已经点赞的书籍
     */
    public static HashMap<String, String> getBookGoodEvalMapShown() {
        // Stored as one JSON object that maps each book id to a flag string.
        String strJsonInfo = PreferenceStore.getBookCache().getString("KEY_GUIDED_VOTING_LIKED_BOOK_INFO", "");
        HashMap<String, String> hashMap;
        try {
            Gson gson = GsonProvider2.getInstance().getGson();
            // A non-null Gson goes through the instrumentation wrapper; a parse failure or an
            // empty result yields a new empty map, so callers never receive null.
            hashMap = !(gson instanceof Gson) ? gson.fromJson(strJsonInfo, HashMap.class)
                    : NBSGsonInstrumentation.fromJson(gson, strJsonInfo, HashMap.class);
            if (TextUtil.isEmpty(hashMap)) {
                hashMap = new HashMap<>(2);
            }
        } catch (Exception e) {
            hashMap = new HashMap<>(2);
        }
        return hashMap;
    }

    /**
     * 存储点赞的书籍
     */
    public static void saveBookGoodEval(String bookId, String hasShownBubble) {
        // An empty book id or flag returns without writing anything.
        if(TextUtil.isEmpty(bookId) || TextUtil.isEmpty(hasShownBubble)) return;
        String strJsonInfo = PreferenceStore.getBookCache().getString("KEY_GUIDED_VOTING_LIKED_BOOK_INFO", "");
        HashMap<String, String> hashMap;
        try {
            Gson gson = GsonProvider2.getInstance().getGson();
            hashMap = !(gson instanceof Gson) ? gson.fromJson(strJsonInfo, HashMap.class)
                    : NBSGsonInstrumentation.fromJson(gson, strJsonInfo, HashMap.class);
            if (TextUtil.isEmpty(hashMap)) {
                hashMap = new HashMap<>(2);
            }
        } catch (Exception e) {
            hashMap = new HashMap<>(2);
        }

        // The whole map is read, changed and written back: an existing entry for this book is
        // replaced and the other entries are kept.
        hashMap.put(bookId, hasShownBubble);

        AdMmkvCache bookCache = PreferenceStore.getBookCache();
        Gson gson = GsonProvider2.getInstance().getGson();
        bookCache.putString("KEY_GUIDED_VOTING_LIKED_BOOK_INFO",
                !(gson instanceof Gson) ? gson.toJson(hashMap) : NBSGsonInstrumentation.toJson(gson, hashMap));
    }

    //今天的阅读时长高于30min，并且今天没有弹过
    public boolean shouldShowToday() {
        //当天的阅读时长超过30min
        long duration = ServiceManager.getGeneralCache().getLong("TODAY_TOTAL_READ_TIME",
                0L);
        // The threshold is 30*60 = 1800 in release builds and 5 in debug builds, in the same unit
        // as the stored total.
        long minuteDuration = (AppContextHolder.isDebug ? 5 : 30 * 60);
        if (duration < minuteDuration) {
            logEvent("时间不够");
            return false;
        }

        //当天只提示一次
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        // today is formatted as yyyyMMdd in the device's default time zone and compared with the
        // stored date as a plain string.
        String showDate = ServiceManager.getGeneralCache().getString("GUIDED_VOTING_TIPS_SHOW_DATE", "");
        if (TextUtil.isNotEmpty(showDate) && showDate.equals(today)) {
            return false;
        }

        //可以弹出
        ServiceManager.getGeneralCache().putString("GUIDED_VOTING_TIPS_SHOW_DATE", today);
        // The date is written before the bubble is shown, so a true result uses up the day, and a
        // second call on the same day returns false.
        return true;
    }

    public final void initView(Context context) {
        // The layout is inflated with this view as parent and attached, so its children become
        // children of the bubble.
        LayoutInflater.from(context).inflate(R.layout.chapter_end_bubble_layout, this);
        authorIcon = findViewById(R.id.author_icon);
        authorName = findViewById(R.id.author_name);
        authorFlag = findViewById(R.id.author_flag);
        bgView = findViewById(R.id.bg_view);
        arrowImage = findViewById(R.id.arrow_img);
        descView = findViewById(R.id.desc_view);
        contentLayout = findViewById(R.id.real_content);
        maxNameWidth = KMScreenUtil.getDimensPx(context, R.dimen.dp_100);

        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Fast repeat taps exit early with the instrumentation event closed; otherwise the
                // callback runs first and then the bubble hides itself.
                if (ClickThrottle.isFastClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (clickTicketListener != null) clickTicketListener.onRefresh();
                setVisibility(View.INVISIBLE);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * true 代表任务触发 false 代表条件不符合不触发
     */
    public boolean hasRatedBook() {
        if (authorInfo == null) return false;

        //已经点赞的书籍
        HashMap<String, String> hashMap = getBookGoodEvalMapShown();
        // With no entry or an empty value, the result is false, and a stored "1" also gives false.
        // Any other value is rewritten to "1" and gives true, so each book triggers once. For
        // example, {b7: "0"} returns true and becomes {b7: "1"}, after which the same book returns
        // false.
        if (!TextUtil.isEmpty(hashMap) && !TextUtil.isEmpty(hashMap.get(authorInfo.getBookId()))) {
            if ("1".equals(hashMap.get(authorInfo.getBookId()))) {
                return false;
            } else {
                saveBookGoodEval(authorInfo.getBookId(), "1");
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * 设置背景和箭头
     */
    public void setBackgroundImages(int bgId, int arrowId) {
        if (bgView != null) {
            bgView.setBackground(ContextCompat.getDrawable(getContext(), bgId));
        }
        if (arrowImage != null) {
            arrowImage.setImageDrawable(ContextCompat.getDrawable(getContext(), arrowId));
        }
        invalidate();
    }

    /**
     * 高亮描述中的"投票"
     */
    public final void highlightVoteText(String fullText, int color) {
        if (descView == null || TextUtil.isEmpty(fullText)) return;
        if (!fullText.contains(voteText)) {
            descView.setText(fullText);
            return;
        }
        // Only the first occurrence is highlighted: for "A投票B" the prefix "A" has length 1, the
        // span covers [1, 3), and "B" is appended unstyled.
        int startHighlight = fullText.indexOf(voteText);

        SpannableStringBuilder spannable = new SpannableStringBuilder(fullText.substring(0, startHighlight));
        int beforeLength = spannable.length();//前缀长度

        String afterText = voteText;//先处理高亮
        spannable.append(afterText);
        spannable.setSpan(new ForegroundColorSpan(color), beforeLength, spannable.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannable.append(fullText.substring(startHighlight + voteText.length()));
        descView.setText(spannable);
    }

    public final void bindAuthor(String iconUrl, String name, String desc, boolean isTorleBexAuthor) {
        if (authorIcon != null && TextUtil.isNotEmpty(iconUrl)) {
            // The icon's current width and height are passed, and both are 0 before the view has
            // been laid out.
            authorIcon.setImageURI(iconUrl, authorIcon.getWidth(), authorIcon.getHeight());
        }
        if (authorFlag != null) {
            int authorType = isTorleBexAuthor ? R.drawable.comment_tag_author : R.drawable.homepage_tag_outside_author;
            authorFlag.setImageResource(authorType);
        }
        if (authorName != null && TextUtil.isNotEmpty(name)) {
            authorName.setText(name);
            // Posted so the bubble has a measured width first; the name is then capped at that
            // width minus maxNameWidth, e.g. 900 - 300 = 600 px.
            authorName.post(new Runnable() {
                @Override
                public void run() {
                    authorName.setMaxWidth(getMeasuredWidth() - maxNameWidth);
                }
            });
        }
        if (descView != null && TextUtil.isNotEmpty(desc)) {
            // Uses the current highlightColor, so an earlier setDark call decides the highlight
            // color.
            highlightVoteText(desc, highlightColor);
        }
    }

    /**
     * 主题切换
     */
    public void applyReaderBg(int localBgMode) {
        // Modes 3, 5, 6 and 8 count as dark; any unlisted mode, such as 10, falls back to the mode
        // 0 parchment drawables.
        boolean isDark = false;
        int bgId;
        int arrowId;
        switch (localBgMode) {
            case 0:
                bgId = R.drawable.reader_chapter_vote_bg_parchment;
                arrowId = R.drawable.reader_chapter_vote_arrow_parchment;
                break;
            case 1:
                bgId = R.drawable.reader_chapter_vote_bg_green;
                arrowId = R.drawable.reader_chapter_vote_arrow_green;
                break;
            case 2:
                bgId = R.drawable.reader_chapter_vote_bg_white;
                arrowId = R.drawable.reader_chapter_vote_arrow_white;
                break;
            case 3:
                bgId = R.drawable.reader_chapter_vote_bg_night;
                arrowId = R.drawable.reader_chapter_vote_arrow_night;
                isDark = true;
                break;
            case 4:
                bgId = R.drawable.reader_chapter_vote_bg_yellow;
                arrowId = R.drawable.reader_chapter_vote_arrow_yellow;
                break;
            case 5:
                bgId = R.drawable.reader_chapter_vote_bg_brown;
                arrowId = R.drawable.reader_chapter_vote_arrow_brown;
                isDark = true;
                break;
            case 6:
                bgId = R.drawable.reader_chapter_vote_bg_blue;
                arrowId = R.drawable.reader_chapter_vote_arrow_blue;
                isDark = true;
                break;
            case 7:
                bgId = R.drawable.reader_chapter_vote_bg_pink;
                arrowId = R.drawable.reader_chapter_vote_arrow_pink;
                break;
            case 8:
                bgId = R.drawable.reader_chapter_vote_bg_star;
                arrowId = R.drawable.reader_chapter_vote_arrow_star;
                isDark = true;
                break;
            case -1:
                bgId = R.drawable.reader_chapter_vote_bg_desert;
                arrowId = R.drawable.reader_chapter_vote_arrow_desert;
                break;
            case 9:
                bgId = R.drawable.reader_chapter_vote_bg_snow;
                arrowId = R.drawable.reader_chapter_vote_arrow_snow;
                break;
            default:
                bgId = R.drawable.reader_chapter_vote_bg_parchment;
                arrowId = R.drawable.reader_chapter_vote_arrow_parchment;
                break;
        }
        // Drawables are set first, then setDark recolors the text and re-applies the highlight to
        // the text already shown.
        setBackgroundImages(bgId, arrowId);
        setDark(isDark);
    }

    public void setChapterId(String currentChapterId) {
        // The old current id becomes the previous id, so setChapterId("c1") called twice leaves
        // both ids as "c1", and refreshVisibility then returns without changes.
        this.previousChapterId = this.currentChapterId;
        this.currentChapterId = TextUtil.replaceNullString(currentChapterId);
    }

    /**
     * 日间夜间模式设置
     */
    public void setDark(boolean isStar) {
        int textColor = ContextCompat.getColor(getContext(), isStar ? R.color.white : R.color.black);
        // This also changes highlightColor, which later bindAuthor calls use.
        highlightColor = ContextCompat.getColor(getContext(), isStar ? R.color.color_ffff947f : R.color.color_ff4242);

        if (authorName != null) authorName.setTextColor(textColor);
        if (descView!= null) {
            descView.setTextColor(textColor);
            // The text is rebuilt from its plain string, so the old span is dropped and only the
            // first occurrence gets the new color.
            String fullText = descView.getText().toString();
            if(fullText.contains(voteText)) {
                int startHighlight = fullText.indexOf(voteText);
                SpannableString spannableString = new SpannableString(fullText);
                spannableString.setSpan(new ForegroundColorSpan(highlightColor),
                        startHighlight, startHighlight + voteText.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                descView.setText(spannableString);
            }
        }
    }

    /**
     * 点击目标的位置
     */
    public void setTargetView(View targetTextView) {
        if (targetTextView == null || arrowImage == null) return;
        arrowImage.setTranslationX(zeroValue);
        int startX = targetTextView.getLeft();
        // Despite its name, this holds half of the target's width, used to center the arrow.
        int targetViewWidth = (targetTextView.getRight() - startX) / 2;

        int[] wordLocation = new int[2];
        targetTextView.getLocationOnScreen(wordLocation);
        int targetLeft = wordLocation[0];

        int[] arrowLocation = new int[2];
        contentLayout.getLocationOnScreen(arrowLocation);
        int layoutLeft = arrowLocation[0];

        // For a target at screen left 400, layout left 40, half-width 60 and dp_18 at 54 px, the
        // offset is 400 - 40 + 60 - 27 = 393 px.
        int realMove = targetLeft - layoutLeft + targetViewWidth - KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_18) / 2;
        arrowImage.setTranslationX(realMove);
    }

    @Override
    public void setVisibility(int visibility) {
        // Every VISIBLE call with author data, whether from refreshVisibility or any other caller,
        // tracks the show event and rebinds the author and tip text for the current ticketType
        // before the base change.
        if (visibility == View.VISIBLE && authorInfo != null) {
            EventTracker5.trackEvent("reader_chapterend_ticketguide_show");
            bindAuthor(authorInfo.getImage_url(), authorInfo.getName(), authorInfo.getTipsDesc(ticketType), authorInfo.isTorleBexAuthor());
        }
        super.setVisibility(visibility);
    }

    public final void logEvent(String msg) {
        LogCat.d("ChapterEndBubbleView", msg);
    }

    public void setClickTicketListener(BsReaderPresenter.RefreshCallback clickTicketListener) {
        this.clickTicketListener = clickTicketListener;
    }

    public void setInfoEntity(AuthorInfoEntity infoEntity) {
        this.authorInfo = infoEntity;
    }

}
