/*
 * Shows a book's cover detail page in portrait inside the reader, with cover image, title, author,
 * status, word count, extra info items, rank, tags, intro and hot comment, plus back, listen,
 * add-to-shelf and catalog actions. init inflates the layout, caches the child views and colours
 * them for the current background mode. bindCoverData then picks a loading, failed or loaded state
 * and attaches click handlers that act on the hosting FBReader's base book. While attached, the
 * view observes EventObservable and re-themes itself when the mode changes, and draw refreshes the
 * page background on each pass. A slide hint with a shake animation is shown through
 * showSlideHintIfNeeded only while a persisted count is below two, and cancelSlideHint removes it.
 */
package com.torlebex.qmreader.reader.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.torlebex.qmreader.ColorUtil;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.reader.model.ReaderConstants;
import com.torlebex.qmreader.ReaderPageRouterEx;
import com.torlebex.qmreader.bookshelf.model.cloud.CloudBookRecordHelper;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.cover.CoverManager;
import com.torlebex.qmreader.reader.db.ReaderDBHelper;
import com.torlebex.qmbook.ticket.model.entity.BookTicketIntentEntity;
import com.torlebex.qmreader.reader.model.entity.CoverDetailEntity;
import com.torlebex.qmreader.reader.model.entity.CoverHotCommentEntity;
import com.torlebex.qmreader.reader.model.entity.CoverRankInfoEntity;
import com.torlebex.qmbook.detail.model.response.BookDetailResponse.ExtraInfo;
import com.torlebex.qmreader.reader.widget.read.CoverLoadFailView;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.reader.entity.CommonBook;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import org.geometerplus.android.fbreader.FBReader;

import unnamed.AppContextHolder;
import unnamed.AppSettingsProvider;
import unnamed.BackgroundBitmapCache;
import unnamed.ClickUtil;
import unnamed.EventObservable;
import unnamed.EventTracker;
import unnamed.ReaderBackgroundDrawable;
import unnamed.ReaderLayoutUtils;
import unnamed.ResponseObserver;
import unnamed.StatusBarUtil;

/**
 * reader detail cover view
 */
public class ReaderCoverDetailPView extends ConstraintLayout implements Observer {
    /**
     * Settings key for how many times the slide hint has been shown; showSlideHintIfNeeded reads
     * it and showSlideHint writes back the incremented value.
     */
    public static final String KEY_COVER_SLIDE_HINT_ANIMATION_COUNT = "key_cover_slide_hint_animation_count";

    /**
     * Context given to the constructor; every click handler acts only when it is an FBReader.
     */
    public Context context;

    public View rootView;
    public ConstraintLayout coverLayout;
    public KMImageView coverImage;
    public TextView bookNameText;
    public TextView authorText;
    public TextView statusText;
    public TextView wordNumText;
    public CoverProfileView profileLayout;
    public LinearLayout extraInfoLayout;
    public TagFlowLayout tagFlowLayout;
    public HotCommentLayout hotCommentLayout;
    public CoverRankView coverRankView;
    public TextView tvBack;
    public ImageView backIcon;
    public View backClickArea;
    public TextView infoDivider;
    public TextView infoDivider2;

    public TextView listenText;
    public View listenClickArea;
    public ImageView listenIcon;
    /**
     * Colours derived from the title colour in applyColors. hintColor tints the slide hint
     * background, so applyColors must run before a hint is built.
     */
    public int dimColor, midColor, hintColor;

    public View rankPlaceHolder;

    /**
     * Shown only when bindCoverData receives status 100.
     */
    public CoverLoadFailView failLayout;
    /**
     * Visible from init until bindCoverData receives a status other than -1.
     */
    public TextView statusLoadingText;
    /**
     * Its measured height is the space onLayout allows for the intro plus the hot comment and
     * their margins.
     */
    public View assistantView;

    /**
     * 底部书架
     */
    public TextView addToBookshelfText;
    public ImageView addToBookshelfIcon;
    public View addToBookshelfClickArea, directoryClickArea;
    public TextView directoryText;
    public ImageView directoryIcon;
    /**
     * Background mode last applied; update compares against it and skips re-theming when the mode
     * has not changed.
     */
    public int themeMode;
    /**
     * True only after bindCoverData binds loaded content; onLayout trims the intro only in that
     * state.
     */
    public boolean hasCoverData = false;

    /**
     * 20dp in pixels; used as the slide hint's side padding and as the backward offset of each
     * shake in createSlideHintHolder.
     */
    public int horizontalPaddingPx;
    public TextView slideHintView;
    /**
     * Null until showSlideHint builds it, and null again after cancelSlideHint(true);
     * startSlideHint does nothing while it is null.
     */
    public ObjectAnimator slideHintAnimator;
    /**
     * Width divided by height, with the 1.0f factor forcing float division; for example 1080 by
     * 2400 gives 0.45 instead of 0.
     */
    public float screenRatio;

    /**
     * 是否在书架中。
     */
    public boolean inBookshelf;

    /**
     * 当前书籍背景的Drawable
     */
    public ReaderBackgroundDrawable backgroundDrawable;

    /**
     * Each constructor delegates to init, so the layout is inflated and themed however the view is
     * created.
     */
    public ReaderCoverDetailPView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ReaderCoverDetailPView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ReaderCoverDetailPView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 设置滑屏提示view的属性
     */
    private void setSlideHintViewAttr(TextView slideHintView) {
        // Size is given in raw pixels because getDimensPx already turns the dp resource into
        // pixels.
        slideHintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, KMScreenUtil.getDimensPx(context, R.dimen.dp_13));
        slideHintView.setId(R.id.tv_tip1);
        int verticalPadding = KMScreenUtil.getDimensPx(context, R.dimen.dp_7);
        Drawable leftDrawable = ContextCompat.getDrawable(context, R.drawable.reader_icon_cover_slide_left);
        int hintStringId = R.string.reader_cover_start_read_hint_slide;

        // Scroll mode swaps the left-pointing icon and text for upward ones, matching
        // createSlideHintHolder, which then animates translationY instead of translationX.
        if (ReaderLayoutUtils.isScrollMode()) {
            leftDrawable = ContextCompat.getDrawable(context, R.drawable.reader_icon_cover_slide_up);
            hintStringId = R.string.reader_cover_start_read_hint_Scroll;
        }

        slideHintView.setPadding(horizontalPaddingPx, verticalPadding, horizontalPaddingPx, verticalPadding);
        slideHintView.setText(hintStringId);
        slideHintView.setTextColor(ContextCompat.getColor(context, R.color.white));
        slideHintView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
        slideHintView.setCompoundDrawablePadding(KMScreenUtil.getDimensPx(context, R.dimen.dp_4));
        slideHintView.setBackgroundResource(R.drawable.reader_slide_hint_bg);
        // Uses the hintColor current when the hint is built (90% alpha of the title colour);
        // applyColors does not touch an existing hint, so a later theme change leaves its tint as
        // it was.
        ColorUtil.tintBackground(slideHintView, hintColor);
    }

    @Override
    public void draw(Canvas canvas) {
        // Refreshes the background before each draw so scroll mode picks up a replaced or recycled
        // bitmap from BackgroundBitmapCache; in other modes the root background is cleared.
        updateBackground();
        super.draw(canvas);
    }

    public void init(Context context) {
        this.context = context;
        // Computed before inflation because the slide hint code reads it later.
        horizontalPaddingPx = KMScreenUtil.getDimensPx(context, R.dimen.dp_20);
        screenRatio = KMScreenUtil.getRealScreenWidth(context) / (KMScreenUtil.getRealScreenHeight(context) * 1.0f);
        // Inflating with this as the root attaches the layout and returns this view, so rootView
        // is the view itself and the layout's children become its children.
        rootView = LayoutInflater.from(context).inflate(getLayoutId(), this);
        coverLayout = rootView.findViewById(R.id.book_cover_layout);
        coverImage = rootView.findViewById(R.id.book_cover);
        bookNameText = rootView.findViewById(R.id.book_name);
        authorText = rootView.findViewById(R.id.book_author);
        statusText = rootView.findViewById(R.id.book_status);
        wordNumText = rootView.findViewById(R.id.book_text_num);
        profileLayout = rootView.findViewById(R.id.profile_layout);
        extraInfoLayout = rootView.findViewById(R.id.book_extra_info);
        // The tag list is found inside profileLayout, not directly under the root.
        tagFlowLayout = profileLayout.findViewById(R.id.tag_list_layout);
        hotCommentLayout = rootView.findViewById(R.id.hot_comment_layout);
        coverRankView = rootView.findViewById(R.id.cover_rank_info);
        tvBack = rootView.findViewById(R.id.tv_back);
        backIcon = rootView.findViewById(R.id.back);
        backClickArea = rootView.findViewById(R.id.back_click_area);
        infoDivider = rootView.findViewById(R.id.book_info_divider);
        infoDivider2 = rootView.findViewById(R.id.book_info_divider2);
        listenIcon = rootView.findViewById(R.id.listen_icon);
        rankPlaceHolder = rootView.findViewById(R.id.rank_place_holder);
        listenText = rootView.findViewById(R.id.tv_listen);
        listenClickArea = rootView.findViewById(R.id.listen_click_area);
        failLayout = rootView.findViewById(R.id.fail_layout);
        statusLoadingText = rootView.findViewById(R.id.tv_status_loading);
        assistantView = rootView.findViewById(R.id.v_assistant);
        addToBookshelfText = rootView.findViewById(R.id.tv_add_to_bookshelf);
        addToBookshelfIcon = rootView.findViewById(R.id.iv_add_to_bookshelf);
        addToBookshelfClickArea = rootView.findViewById(R.id.add_to_bookshelf_click_area);
        directoryClickArea = rootView.findViewById(R.id.directory_click_area);
        directoryText = rootView.findViewById(R.id.tv_directory);
        directoryIcon = rootView.findViewById(R.id.iv_directory);
        // The loading text stays visible until bindCoverData decides which state to show.
        statusLoadingText.setVisibility(View.VISIBLE);
        backClickArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores rapid repeat taps.
                if (ClickUtil.isFastClick()) {
                    return;
                }
                // Only an FBReader host can switch away from the cover; other contexts ignore the
                // tap.
                if (context instanceof FBReader) {
                    ((FBReader) context).setExitSwichLayout();
                }
            }
        });
        // In the layout editor the steps below are skipped, since they reach the status bar
        // height, the shared event observable and the theme colours.
        if (isInEditMode()) {
            return;
        }
        // 调整封面布局的边距
        adjustTopMargin();
        // Reads the current mode first, because applyColors switches on themeMode.
        themeMode = EventObservable.getInstance().getBgMode();
        applyColors();
    }

    /**
     * 显示滑屏提示
     */
    public void showSlideHintIfNeeded(boolean isShowingGuideView) {
        // A count of 0 or 1 shows the hint, and each show stores the count plus one. On a fresh
        // install 0 shows and stores 1, then 1 shows and stores 2, and from then on nothing is
        // shown.
        int animationCount = AppSettingsProvider.getSettings().getInt(KEY_COVER_SLIDE_HINT_ANIMATION_COUNT, 0);
        if (animationCount < 2) {
            showSlideHint(KEY_COVER_SLIDE_HINT_ANIMATION_COUNT, animationCount, isShowingGuideView);
        }
    }

    /**
     * 启动滑屏提示动画
     */
    public void startSlideHint() {
        // Both must exist: the animator is null before the first showSlideHint and after a full
        // cancel. This restarts the kept animator, for example after onStop hid the view with
        // cancelSlideHint(false).
        if (slideHintAnimator != null && slideHintView != null) {
            slideHintView.setVisibility(View.VISIBLE);
            slideHintAnimator.start();
        }
    }

    /**
     * 构造滑屏提示的抖动动画
     */
    public final PropertyValuesHolder createSlideHintHolder() {
        // Over the 5200 ms set in showSlideHint, the keyframes give two equal shakes. At 0.1346
        // (about 700 ms) the hint is pulled back by horizontalPaddingPx, at 0.1923 (about 1000 ms)
        // it overshoots by 5dp, and at 0.2308 (about 1200 ms) it settles at 0 and rests until
        // 0.3846 (about 2000 ms). The second shake repeats this from 0.5192 to 0.6154 (about 2700
        // to 3200 ms), and the view stays still for the rest of the run.
        int shakeDpOffset = KMScreenUtil.getDimensPx(context, R.dimen.dp_5);
        Keyframe slide0 = Keyframe.ofFloat(0f, 0f);
        Keyframe slide1 = Keyframe.ofFloat(0.1346f, -horizontalPaddingPx);
        Keyframe slide2 = Keyframe.ofFloat(0.1923f, shakeDpOffset);
        Keyframe slide3 = Keyframe.ofFloat(0.2308f, 0f);
        Keyframe slide4 = Keyframe.ofFloat(0.3846f, 0f);

        Keyframe slide5 = Keyframe.ofFloat(0.5192f, -horizontalPaddingPx);
        Keyframe slide6 = Keyframe.ofFloat(0.5769f, shakeDpOffset);
        Keyframe slide7 = Keyframe.ofFloat(0.6154f, 0f);
        Keyframe slide8 = Keyframe.ofFloat(1.0f, 0f);
        PropertyValuesHolder propertyValuesHolder;
        // Scroll mode moves along Y to match the upward hint; page mode uses the same keyframes
        // along X.
        if (ReaderLayoutUtils.isScrollMode()) {
            propertyValuesHolder = PropertyValuesHolder.ofKeyframe(
                    "translationY", slide0,
                    slide1, slide2, slide3, slide4,
                    slide5, slide6, slide7, slide8);
        } else {
            propertyValuesHolder = PropertyValuesHolder.ofKeyframe(
                    "translationX", slide0,
                    slide1, slide2, slide3, slide4,
                    slide5, slide6, slide7, slide8);
        }
        return propertyValuesHolder;
    }

    /**
     * Portrait returns false, so adjustTopMargin applies the status bar offset as a top margin; an
     * override returning true moves it to the start margin instead.
     */
    public boolean isStatusBarInset() {
        return false;
    }

    /**
     * Re-measures at the current measured size with EXACTLY specs and lays out at the same bounds,
     * so children fit changed content without asking the parent for a new layout pass.
     */
    public void relayoutSelf() {
        measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        layout(getLeft(), getTop(), getRight(), getBottom());
    }

    /**
     * init inflates this layout. A subclass returning another layout must keep every id init looks
     * up, because init calls methods on several of those views directly.
     */
    public int getLayoutId() {
        return R.layout.reader_cover_detail_portrait_layout;
    }

    /**
     * 取消滑动提示
     *
     * @param cancelAnimator true，完全销毁动画；false，只隐藏提示view。
     */
    public void cancelSlideHint(boolean cancelAnimator) {
        // Only a full cancel stops the animator and clears its listeners; a partial cancel leaves
        // it intact so startSlideHint can replay it.
        if (slideHintAnimator != null && cancelAnimator) {
            slideHintAnimator.cancel();
            slideHintAnimator.removeAllListeners();
        }
        if (slideHintView != null) {
            // The hint view is hidden in both cases.
            slideHintView.setVisibility(GONE);
        }
        if (cancelAnimator) {
            // Dropping the reference makes startSlideHint a no-op and makes showSlideHint build a
            // fresh animator.
            slideHintAnimator = null;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogCat.d("haoran-->Cover attachedFromWindwo");
        // Re-applies the current mode on attach because this view is not registered as an observer
        // while detached, so any mode change in that time was missed.
        applyTheme(EventObservable.getInstance().getBgMode());

        // Registered here and removed in onDetachedFromWindow, so update runs only while attached.
        EventObservable.getInstance().addObserver(this);

        // Re-reads the base book's shelf flag so the label matches it on each attach.
        updateBookshelfState(false);

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogCat.d("haoran-->Cover detachedFromWindow");
        EventObservable.getInstance().deleteObserver(this);

        // Releases the bitmap-backed drawable while detached; draw rebuilds it through
        // updateBackground on the next pass.
        rootView.setBackground(null);
        backgroundDrawable = null;
    }

    /**
     * Applies the mode even when it equals themeMode, unlike update, which skips an unchanged
     * mode.
     */
    public void applyTheme(int mode) {
        themeMode = mode;
        applyColors();
        applyExtraInfoTheme(mode);
        applyRankTheme(mode);
        applyProfileTheme(mode);
        applyHotCommentTheme(mode);
        if (tagFlowLayout != null) {
            tagFlowLayout.applyTheme(mode);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Before the children are placed, adds the intro height, the hot comment height and 24dp
        // and 30dp margins, and compares the sum with assistantView's height. Any excess goes to
        // profileLayout as the height to remove. At 3x density, an intro of 600px, a comment of
        // 300px and margins of 72px and 90px sum to 1062px; with a 900px assistant view, 162px
        // must go.
        int descHeight = profileLayout.getMeasuredHeight();
        int contentWidth = profileLayout.getMeasuredWidth();
        int hotCommentHeight = hotCommentLayout.getMeasuredHeight();
        int expectedHeight = assistantView.getMeasuredHeight();
        int topMargin = KMScreenUtil.getDimensPx(context, R.dimen.dp_24);
        int bottomMargin = KMScreenUtil.getDimensPx(context, R.dimen.dp_30);
        // Skipped unless bindCoverData has bound loaded content.
        if (hasCoverData) {
            int realHeight = descHeight + hotCommentHeight + topMargin + bottomMargin;
            if (realHeight > expectedHeight) {
                int reducedHeight = realHeight - expectedHeight;
                profileLayout.adjustLinesForHeight(contentWidth, reducedHeight);
            }
        }
        // Runs after the trim request, so ConstraintLayout places the children afterwards.
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Click listeners are attached again on every call, replacing earlier ones. The status then
     * selects one of three states: -1 shows the loading text, 100 shows the fail layout, and any
     * other value binds the content. In the first two states the cover is INVISIBLE rather than
     * GONE, so it keeps its space.
     */
    public void bindCoverData(final CoverDetailEntity data, boolean isCoverShowing) {
        View.OnClickListener listenClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                if (context instanceof FBReader) {
                    // Uses the reader's current base book rather than data, and does nothing if
                    // the reader has none.
                    KMBook kmBook = ((FBReader) context).getBaseBook();
                    if (kmBook == null) {
                        return;
                    }
                    EventTracker.onEvent("reader-detail_listen_icon_click");
                    // Opens the same book in the reader with the OPEN_VOICE action and the cover
                    // as source.
                    ReaderPageRouterEx.startReader(context, new CommonBook(kmBook, "0"), "OPEN_VOICE", "cover");
                }
            }
        };

        listenClickArea.setOnClickListener(listenClickListener);
        listenText.setOnClickListener(listenClickListener);
        listenIcon.setOnClickListener(listenClickListener);
        View.OnClickListener addToShelfClickListener = new OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (ClickUtil.isFastClickOnView(view)) {
                    return;
                }
                if (context instanceof FBReader) {
                    KMBook kmBook = ((FBReader) context).getBaseBook();
                    // Only a book not yet on the shelf is inserted; once a successful insert has
                    // set the flag, later taps do nothing.
                    if (kmBook != null && !kmBook.isBookInBookshelf()) {
                        HashMap<String, String> eventMap = new HashMap<>();
                        eventMap.put("bookid", kmBook.getBookId());
                        EventTracker.onEventWithParams("reader-detail_shelf_#_join", eventMap);
                        // The insert runs asynchronously. The in-memory flag, cloud record, event
                        // bus notice, label and toast change only when it reports true; a false
                        // result leaves everything as it was.
                        ReaderDBHelper.getInstance().getKMBookDBProvider().insertBook(((FBReader) context).getBaseBook()).subscribe(new ResponseObserver<Boolean>() {
                            @Override
                            public void doOnNext(Boolean aBoolean) {
                                if (aBoolean) {
                                    // Must be set before updateBookshelfState, which reads this
                                    // flag to choose the label and icon.
                                    kmBook.setBookInBookshelf(true);
                                    CloudBookRecordHelper.getInstance().recordAddShelfOperation(kmBook.getBookId(), "0", "addBook cover");
                                    BridgeManager.getReaderService().getEventBusBridge().sendReaderAddToShelfEvent(kmBook);
                                    updateBookshelfState(true);
                                    SetToast.setToastIntShort(AppContextHolder.getContext(), R.string.reader_add_book_already);
                                }
                            }
                        });
                    }
                }

            }
        };

        addToBookshelfClickArea.setOnClickListener(addToShelfClickListener);
        addToBookshelfText.setOnClickListener(addToShelfClickListener);
        addToBookshelfIcon.setOnClickListener(addToShelfClickListener);
        View.OnClickListener openCataLog = new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtil.isFastClickOnView(view)) {
                    return;
                }
                if (context instanceof FBReader) {
                    ((FBReader) context).openCataLog(0);
                    EventTracker.onEvent("reader-detail_catalog_icon_click");
                }
            }
        };

        directoryClickArea.setOnClickListener(openCataLog);
        directoryIcon.setOnClickListener(openCataLog);
        directoryText.setOnClickListener(openCataLog);
        // Loading state: no content is bound and hasCoverData stays false, so onLayout does no
        // trimming.
        if (data.getStatus() == -1) {
            statusLoadingText.setVisibility(View.VISIBLE);
            failLayout.setVisibility(View.GONE);
            coverImage.setVisibility(View.INVISIBLE);
            rankPlaceHolder.setVisibility(View.GONE);
            hasCoverData = false;
        } else if (data.getStatus() == 100) {
            statusLoadingText.setVisibility(View.GONE);
            failLayout.setVisibility(View.VISIBLE);
            coverImage.setVisibility(View.INVISIBLE);
            rankPlaceHolder.setVisibility(View.GONE);
            hasCoverData = false;
        } else {
            hasCoverData = true;
            failLayout.setVisibility(View.GONE);
            statusLoadingText.setVisibility(View.GONE);
            coverImage.setVisibility(View.VISIBLE);
            rankPlaceHolder.setVisibility(View.VISIBLE);
            coverImage.setImageURI(data.getImage_link());
            bookNameText.setText(data.getTitle());
            authorText.setText(data.getAuthor());
            authorText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ClickUtil.isFastClick()) {
                        return;
                    }
                    //标准模式
                    boolean isBoundStandardDialogShowing = BridgeManager.getHomeService().getStateAndShowStandardModeDialog(context);
                    if (isBoundStandardDialogShowing) {
                        return;
                    }

                    // Any exception thrown while tracking or navigating is caught and ignored.
                    try {
                        EventTracker.onEvent("reader-detail_author_#_click");

                        String authorUid = data.getAuthor_uid();

                        // Navigation and the second event happen only when the author uid is
                        // non-empty; the book id goes along with it.
                        if (!TextUtils.isEmpty(authorUid)) {
                            BridgeManager.getPageRouterBridge().startAllCommentActivity(getContext(), authorUid, data.getId());
                            EventTracker.onEvent("reader_#_author_click");
                        }
                    } catch (Exception e) {

                    }
                }
            });
            infoDivider.setVisibility(View.VISIBLE);
            infoDivider2.setVisibility(View.VISIBLE);

            // A finished book shows the fixed label; otherwise the update time description is
            // shown.
            statusText.setText(data.isOver() ? "完结" : data.getUpdate_time_desc());
            wordNumText.setText(data.getWords_num());
            // The extra info row is cleared and rebuilt only when the attribute and its list are
            // present and non-empty; otherwise the views from an earlier bind stay as they were.
            if (data.getAttribute() != null && TextUtil.isNotEmpty(data.getAttribute().getExtra_info_list())) {
                extraInfoLayout.removeAllViews();
                int amount = data.getAttribute().getExtra_info_list().size();
                if (amount > 0) {
                    extraInfoLayout.setVisibility(VISIBLE);
                }
                // Every added item has zero width with weight 1, so the items share the row
                // equally; null entries are skipped and get no slot.
                for (int i = 0; i < amount; i++) {
                    CoverDetailExtraInfoItem item = new CoverDetailExtraInfoItem(context);
                    ExtraInfo extraInfo = data.getAttribute().getExtra_info_list().get(i);
                    if (extraInfo != null) {
                        // Ticket entries also get a ticket request built from this book's id,
                        // channel, image and title, with the book ticket request code.
                        if (extraInfo.isTicket()) {
                            item.setTicketInfo(
                                    new BookTicketIntentEntity().setBookTicketSwitch("1")
                                            .setBookId(data.getId()).setCategoryChannel(data.getCategory_channel())
                                            .setImageUrl(data.getImage_link())
                                            .setTitle(data.getTitle()).setFrom("book_detail")
                                            .setRequestCode(ReaderConstants.RequestCode.BOOK_TICKET));
                        }
                        // isCoverShowing is passed on to each item along with the extra info and
                        // book id.
                        item.bindInfo(extraInfo, data.getId(), isCoverShowing);
                        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                        param.weight = 1;
                        extraInfoLayout.addView(item, param);
                    }
                }
            }

            // The rank view gets the day and night image URLs, title and jump URL only when
            // attributes are present.
            if (data.getAttribute() != null) {
                CoverDetailEntity.Attribute attr = data.getAttribute();
                coverRankView.setCoverRankData(new CoverRankInfoEntity(attr.getRank_image_url(), attr.getRank_title(),
                        attr.getRank_jump_url(), attr.getRank_image_url_night()));
            }

            tagFlowLayout.setTagData(data.getBook_tag_list(), data.getOriginal_jump_url());
            profileLayout.setData(data.getIntro());
            CoverHotCommentEntity hotCommentEntity = data.getHot_comment();
            // The hot comment entity is given the book id before it is handed to hotCommentLayout.
            if (hotCommentEntity != null) {
                hotCommentEntity.setBookId(data.getId());
            }
            hotCommentLayout.setCommentData(data.getHot_comment());
            // Refreshes the shelf label for the reader's current book.
            updateBookshelfState(false);
        }
    }

    public void setRetryListener(RetryClickListener retryListener) {
        // A null listener is ignored, so any listener set earlier stays in place.
        if (failLayout != null && retryListener != null) {
            failLayout.setOnRetryClick(retryListener);
        }
    }

    /**
     * 显示滑屏提示View
     */
    public final void showSlideHint(String key, int animationCount, boolean isShowingGuideView) {
        // 18% of the real screen height; for example, 2400px gives a bottom margin of 432px.
        int marginBottom = (int) (KMScreenUtil.getRealScreenHeight(context) * 0.18f);
        // A new TextView is created and added to coverLayout unless an animator is running on an
        // existing hint. In that case the running animation is fully cancelled, and the same view
        // is restyled and reused with its bottom margin updated.
        if (slideHintAnimator == null || !slideHintAnimator.isRunning() || slideHintView == null) {
            slideHintView = new TextView(context);
            setSlideHintViewAttr(slideHintView);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Centred horizontally and anchored to the bottom of coverLayout.
            layoutParams.startToStart = LayoutParams.PARENT_ID;
            layoutParams.endToEnd = LayoutParams.PARENT_ID;
            layoutParams.bottomToBottom = LayoutParams.PARENT_ID;
            layoutParams.bottomMargin = marginBottom;
            coverLayout.addView(slideHintView, layoutParams);

        } else {
            // The full cancel also hides the view, which is made visible again below.
            cancelSlideHint(true);
            setSlideHintViewAttr(slideHintView);
            LayoutParams layoutParams = (LayoutParams) slideHintView.getLayoutParams();
            layoutParams.bottomMargin = marginBottom;
            slideHintView.setLayoutParams(layoutParams);
        }
        slideHintView.setVisibility(VISIBLE);
        // Built anew on each call from the current mode, so a switch between scroll and page modes
        // is reflected.
        slideHintAnimator = ObjectAnimator.ofPropertyValuesHolder(slideHintView, createSlideHintHolder());
        slideHintAnimator.setDuration(5200L);
        // When the run ends, the view is hidden but the animator is kept, so startSlideHint can
        // replay it.
        slideHintAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                cancelSlideHint(false);
            }
        });
        // With a guide view on screen, the hint is laid out but INVISIBLE and not started;
        // startSlideHint shows and starts it later.
        if (!isShowingGuideView) {
            slideHintAnimator.start();
        } else {
            slideHintView.setVisibility(INVISIBLE);
        }
        // Counted even when the animation is deferred, so a hint waiting behind a guide view still
        // uses up one of the two showings.
        animationCount++;

        AppSettingsProvider.getSettings().putInt(key, animationCount);
    }

    public void updateBackground() {
        // Outside scroll mode the root has no background.
        if (!ReaderLayoutUtils.isScrollMode()) {
            rootView.setBackground(null);
            return;
        }
        // In scroll mode the drawable is rebuilt when it is missing or when the cache now holds a
        // different bitmap; otherwise the same drawable is reused, so draw does not allocate on
        // each pass.
        if (backgroundDrawable == null) {
            backgroundDrawable = new ReaderBackgroundDrawable(getResources(), BackgroundBitmapCache.getBackgroundBitmap());
        } else if (BackgroundBitmapCache.getBackgroundBitmap() != backgroundDrawable.getBitmap()) {
            backgroundDrawable = new ReaderBackgroundDrawable(getResources(), BackgroundBitmapCache.getBackgroundBitmap());
        }
        // Checked after the reuse step, so a cached bitmap that is the same object but already
        // recycled also leads to a new drawable.
        if (backgroundDrawable.getBitmap().isRecycled()) {
            backgroundDrawable = new ReaderBackgroundDrawable(getResources(), BackgroundBitmapCache.getBackgroundBitmap());
        }
        // Tags the drawable with this class's name as its owner before it is set as the root
        // background.
        backgroundDrawable.setOwner(getClass().getName());
        rootView.setBackground(backgroundDrawable);
    }

    public final void applyExtraInfoTheme(int mode) {
        // Only CoverDetailExtraInfoItem children are re-themed; any other child is skipped.
        if (extraInfoLayout != null && extraInfoLayout.getChildCount() > 0) {
            for (int i = 0; i < extraInfoLayout.getChildCount(); i++) {
                if (extraInfoLayout.getChildAt(i) instanceof CoverDetailExtraInfoItem) {
                    ((CoverDetailExtraInfoItem) extraInfoLayout.getChildAt(i)).applyTheme(mode);
                }
            }
        }
    }

    public final void applyRankTheme(int mode) {
        // Null guard; the view comes from the inflated layout in init.
        if (coverRankView == null) {
            return;
        }
        coverRankView.applyTheme(mode);
    }

    public final void applyHotCommentTheme(int mode) {
        if (hotCommentLayout == null) {
            return;
        }
        hotCommentLayout.applyThemeMode(mode);
    }

    public final void applyProfileTheme(int mode) {
        if (profileLayout == null) {
            return;
        }
        profileLayout.applyTheme(mode);
    }

    /**
     * 调整封面布局的边距
     */
    public final void adjustTopMargin() {
        // The margin is changed on the existing params object in init, before the first layout
        // pass, so no setLayoutParams call follows.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) coverLayout.getLayoutParams();
        // The static CoverManager.coverInstanceCount is filled with the status bar height once,
        // while it is still zero, and later instances reuse that value.
        if (CoverManager.coverInstanceCount == 0) {
            CoverManager.coverInstanceCount = StatusBarUtil.getStatusBarHeight(context);
        }

        if (!isStatusBarInset()) {
            layoutParams.topMargin = CoverManager.coverInstanceCount;
            layoutParams.setMarginStart(0);
        } else {
            layoutParams.setMarginStart(CoverManager.coverInstanceCount);
            layoutParams.topMargin = 0;
        }
    }

    /**
     * Picks the title, subtitle and author colour resources by themeMode, and any unlisted mode
     * falls to the default set. The other colours are the title colour at fixed alphas: 0.8 for
     * status, word count and dividers; 0.6 for action labels and icons; 0.5 for midColor; 0.35 for
     * dimColor on the back button and loading text; 0.1 for the rank placeholder; and 0.9 for
     * hintColor.
     */
    public final void applyColors() {
        int titleColor, subTitleColor, shadowColor;
        switch (themeMode) {
            case -1:
                titleColor = R.color.reader_cover_40290C;
                subTitleColor = R.color.reader_cover_D7BD87;
                shadowColor = R.color.reader_cover_4A7AAC;
                break;
            case 1:
                titleColor = R.color.reader_cover_11300F;
                subTitleColor = R.color.reader_cover_BED6BD;
                shadowColor = R.color.reader_cover_4A7AAC;
                break;
            case 2:
                titleColor = R.color.reader_cover_373737;
                subTitleColor = R.color.reader_cover_E6E6E6;
                shadowColor = R.color.reader_cover_4A7AAC;
                break;
            case 3:
                titleColor = R.color.reader_cover_CFDCE6;
                subTitleColor = R.color.reader_cover_545454;
                shadowColor = R.color.reader_cover_72ACE8;
                break;
            case 4:
                titleColor = R.color.reader_cover_40290C;
                subTitleColor = R.color.reader_cover_E0D4BC;
                shadowColor = R.color.reader_cover_4A7AAC;
                break;
            case 5:
                titleColor = R.color.reader_cover_A1948F;
                subTitleColor = R.color.reader_cover_584949;
                shadowColor = R.color.reader_cover_72ACE8;
                break;
            case 6:
                titleColor = R.color.reader_cover_8F98A1;
                subTitleColor = R.color.reader_cover_3E474F;
                shadowColor = R.color.reader_cover_72ACE8;
                break;
            case 7:
                titleColor = R.color.reader_cover_3B0700;
                subTitleColor = R.color.reader_cover_FCDBDF;
                shadowColor = R.color.reader_cover_4A7AAC;
                break;
            case 8:
                titleColor = R.color.reader_cover_888888;
                subTitleColor = R.color.reader_cover_2E2D2D;
                shadowColor = R.color.reader_cover_72ACE8;
                break;
            case 9:
                titleColor = R.color.reader_cover_1C1C1C;
                subTitleColor = R.color.reader_cover_D9E0E8;
                shadowColor = R.color.reader_cover_4A7AAC;
                break;
            default:
                // 默认主题
                titleColor = R.color.reader_cover_40290C;
                subTitleColor = R.color.reader_cover_EDD7A8;
                shadowColor = R.color.reader_cover_4A7AAC;
                break;
        }
        Resources res = getContext().getResources();
        int mainTitleColorInt = res.getColor(titleColor);
        int statusColor = ColorUtil.applyAlpha(0.8f, mainTitleColorInt);
        midColor = ColorUtil.applyAlpha(0.5f, mainTitleColorInt);
        int tvHintColor = ColorUtil.applyAlpha(0.6f, mainTitleColorInt);
        dimColor = ColorUtil.applyAlpha(0.35f, mainTitleColorInt);
        int midDivideLine = ColorUtil.applyAlpha(0.1f, mainTitleColorInt);
        int middleColor = res.getColor(subTitleColor);
        int authorIcon = res.getColor(shadowColor);
        hintColor = ColorUtil.applyAlpha(0.9f, mainTitleColorInt);

        bookNameText.setTextColor(mainTitleColorInt);
        // The author name uses the third colour resource, not a tint of the title colour.
        authorText.setTextColor(authorIcon);
        statusText.setTextColor(statusColor);
        wordNumText.setTextColor(statusColor);
        infoDivider.setTextColor(statusColor);
        infoDivider2.setTextColor(statusColor);
        rankPlaceHolder.setBackgroundColor(midDivideLine);
        tvBack.setTextColor(dimColor);
        backIcon.setImageDrawable(ColorUtil.tintDrawable(backIcon.getDrawable(), dimColor));
        listenText.setTextColor(tvHintColor);
        // The three action areas share the subtitle colour as background, while their labels and
        // icons use the 0.6 title tint.
        ColorUtil.tintBackground(listenClickArea, middleColor);
        listenIcon.setBackground(ColorUtil.tintDrawable(listenIcon.getBackground(), tvHintColor));
        addToBookshelfText.setTextColor(tvHintColor);
        ColorUtil.tintBackground(addToBookshelfClickArea, middleColor);
        addToBookshelfIcon.setBackground(ColorUtil.tintDrawable(addToBookshelfIcon.getBackground(), tvHintColor));
        directoryText.setTextColor(tvHintColor);
        ColorUtil.tintBackground(directoryClickArea, middleColor);
        directoryIcon.setBackground(ColorUtil.tintDrawable(directoryIcon.getBackground(), tvHintColor));
        statusLoadingText.setTextColor(dimColor);

        // Also refreshes the shelf label and the background, so a theme change covers them too.
        updateBookshelfState(false);
        updateBackground();
    }

    /**
     * 这个方法可能会调用多次
     */
    public void updateBookshelfState(boolean needReLayout) {
        // Returns early when the views are missing or the host is not an FBReader with a base
        // book. Otherwise inBookshelf and the label follow the book's flag. The shelved branch
        // swaps in another icon and dims the text and icon to 0.6; the unshelved branch only
        // resets both alphas to 1.
        if (addToBookshelfText == null) {
            return;
        }
        if (!(context instanceof FBReader) || ((FBReader) context).getBaseBook() == null) {
            return;
        }
        String addStr = null;
        if (!(((FBReader) context)).getBaseBook().isBookInBookshelf()) {
            inBookshelf = false;
            addStr = context.getString(R.string.reader_add_book_2);
            addToBookshelfText.setAlpha(1f);
            addToBookshelfIcon.setAlpha(1f);
        } else {
            inBookshelf = true;
            addStr = context.getString(R.string.player_in_book_shelf_already);
            addToBookshelfIcon.setBackgroundResource(R.drawable.reader_icon_top_havebookshelf);
            addToBookshelfText.setAlpha(0.6f);
            addToBookshelfIcon.setAlpha(0.6f);
        }
        addToBookshelfText.setText(addStr);
    }

    @Override
    public void update(Observable o, Object arg) {
        // The observer argument is read as an Integer mode; nothing is re-applied when it equals
        // themeMode.
        int theme = ((Integer) arg).intValue();
        if (themeMode != theme) {
            themeMode = theme;
            applyColors();
            applyExtraInfoTheme(theme);
            applyRankTheme(theme);
            applyProfileTheme(theme);
            applyHotCommentTheme(theme);
            if (tagFlowLayout != null) {
                tagFlowLayout.applyTheme(theme);
            }
        }
    }

    /**
     * 竖屏封面；横屏封面（ReaderCoverDetailLView）返回 true
     */
    public boolean isLandscape() {
        return false;
    }

    /**
     * 简介被截断后，按截断后的文字重新测量并摆放自身
     */
    public void onEllipsized() {
        relayoutSelf();
    }

    /**
     * 开始阅读后首次进入：显示滑屏提示；非首次（或用户已切换翻页方式）：取消滑屏提示
     */
    public void applyFirstStart(boolean isFirstStart) {
        // Passes false, so the hint starts at once instead of waiting for a guide view; the
        // persisted count still limits it to two showings.
        if (isFirstStart) {
            showSlideHintIfNeeded(false);
        } else {
            cancelSlideHint(true);
        }
    }

    /**
     * 退出封面：销毁滑屏提示；release 为 true 时封面被回收，同时放掉背景
     */
    public void onExit(boolean release) {
        // Always destroys the animator, so startSlideHint does nothing until showSlideHint runs
        // again.
        cancelSlideHint(true);
        if (release) {
            rootView.setBackground(null);
            backgroundDrawable = null;
        }
    }

    /**
     * 阅读器停止：隐藏滑屏提示，保留动画以便再次 startSlideHint
     */
    public void onStop() {
        cancelSlideHint(false);
    }

    /**
     * Handed to the fail layout through setRetryListener.
     */
    public interface RetryClickListener {
        void onRetryClick();
    }
}
