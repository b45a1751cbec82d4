/*
 * Keeps per-paragraph comment data for the book being read and turns it into two kinds of overlay
 * views, count bubbles and god comments, placed at paragraph ends on each page. Requests go
 * through the activity-scoped view model and cover a small window of uncached chapters around the
 * current one. Each request first records the chapter md5 values, and the response callbacks use
 * them to key the shared cache and the list of chapters with god comments. Callbacks then either
 * rebuild the page widgets' child views for a chapter or ask the page factory to lay pages out
 * again. Two flags, recomputed from font size, the menu switches and commentOpened, decide what is
 * requested and drawn; theme changes, comment-jump positions and lifecycle cleanup are handled
 * alongside.
 */
package com.torlebex.qmreader.reader.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.torlebex.newreader.pageprovider.PageFactory;
import com.torlebex.newreader.pageprovider.PageWrapper;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.bookinfo.entity.KMChapter;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.bridge.user.IntentCommentBridge;
import com.torlebex.qmreader.reader.IReaderEvent;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmreader.reader.book.entity.RecoverProgress;
import com.torlebex.qmreader.reader.model.entity.ParaCommentRequestEntity;
import com.torlebex.qmreader.reader.model.response.ParaCommentResponse;
import com.torlebex.qmreader.reader.ui.ParaBubbleView;
import com.torlebex.qmreader.reader.ui.ParaGodView;
import com.torlebex.qmreader.reader.viewmodel.ParaCommentViewModel;
import com.torlebex.qmreader.reader.widget.read.ReaderWidget;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmutil.BitmapUtil;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.core.view.ZLViewEnums;
import org.geometerplus.zlibrary.text.view.ZLTextFixedPosition;
import org.geometerplus.zlibrary.text.view.ZLTextPositionWithTimestamp;
import org.geometerplus.zlibrary.text.view.ZLTextWordCursor;
import org.geometerplus.zlibrary.text.view.style.ZLTextStyleCollection;

import unnamed.ParaCommentGuideHelper;
import unnamed.ParaCommentPanel;
import unnamed.BookPresenter;
import unnamed.ClickEventReporter;
import unnamed.ParagraphRect;
import unnamed.CloudSyncSwitch;
import unnamed.PageChangeListener;
import unnamed.ReaderStorage;
import unnamed.MmkvEditor;
import unnamed.ParaCommentCacheManager;
import unnamed.PageContent;
import unnamed.ReaderEngine;
import unnamed.CacheMap;
import unnamed.ReaderPage;
import unnamed.TaskCallback;
import unnamed.BooleanCallback;
import unnamed.SdkConfigRegistry;
import com.torlebex.newreader.selection.SelectionHelper;
import unnamed.PreferenceStore2;
import unnamed.NetworkUtil;

/**
 * Receives reader events through IReaderEvent; the constructor also registers it as an observer of
 * the activity lifecycle, and onDestory removes that registration and empties the pools and
 * caches.
 */
public class ParaCommentManager implements IReaderEvent {
    public static final String TAG = "ParaCommentManager";

    // 评论数超出上限时显示的文本
    public static final String MAX_COUNT_TEXT = "99+";
    /**
     * Only gates debug log output in the view pool methods and setCommentConfig; it has no effect
     * on behaviour.
     */
    public static final boolean DEBUG = ReaderApplicationLike.isDebug();

    /**
     * Book whose id goes into every request and into every bound view; buildChapterBodies replaces
     * it from the activity, createParaViews fills it from the page when null, and onBookClosed
     * overwrites it. bindBubbleView and bindGodView dereference it, so it must be set before any
     * view is bound.
     */
    public KMBook book;
    /**
     * Data from a comment link the reader was opened with; resolveOpenPosition parses its offset,
     * getCommentChapter reads its chapter id and md5, and clearPosition drops it.
     */
    public IntentCommentBridge jumpBridge;
    /**
     * Trace id of the latest response, written by each success callback through setTraceId before
     * the book check, and handed to god views in bindGodView.
     */
    public String traceId;
    /**
     * 通过跳转带参数进入评论弹窗后 起始位置,否则为null
     */
    public ZLTextFixedPosition startPosition;
    /**
     * 通过跳转带参数进入评论弹窗后 结束位置,否则为null
     */
    public ZLTextFixedPosition endPosition;

    /**
     * Held weakly so this manager does not keep the activity alive; callers test get() for null
     * before use, and hideOrRefreshBubbles also checks whether the activity is destroyed.
     */
    public WeakReference<FBReader> activityRef;
    public ParaCommentViewModel viewModel;
    /**
     * Bubble lists keyed by chapterKey, for example chapter "12" with md5 "ab" gives "12_ab". Each
     * list is indexed by paragraph position: createParaViews reads entry n-1 for the page
     * paragraph with index n, so entry 4 belongs to paragraph index 5.
     */
    public CacheMap<String/*chapterId_chapterMd5*/, List<ParaCommentResponse.DataBean.ChapterBean.ParaCommentBean>> commentCache;
    /**
     * Shared response handler built in initPaints and used by loadComments and refreshComments; it
     * must exist before either is called, which the constructor guarantees by calling initPaints.
     */
    public TaskCallback<ParaCommentResponse> commentCallback;
    /**
     * Holds KEY_PARA_COMMENT_CHAPTER_COUNT, the window size written from each response's parallel
     * number and read by buildChapterBodies.
     */
    public MmkvEditor configPrefs;
    /**
     * Read only by showGuideIfNeeded for the is_first_start flag.
     */
    public PreferenceStore2 defaultPrefs;

    //气泡视图相关资源
    public Bitmap bubbleBitmap, hotBitmap;
    /**
     * Created and sized in initPaints and recoloured by updateResources on every theme change;
     * bubble views reach them through the getters near the end of the class.
     */
    public Paint textPaint, bubbleBgPaint, countPaint, godPaint;
    //气泡的尺寸
    public int bubbleBaseline, bubbleHeight, maxCountWidth, singleDigitWidth, doubleDigitWidth, bubbleSize, arrowWidth, commentCharWidth;
    //神段评视图相关资源
    public int godBgRes, godTextRes, arrowRes, iconRes;
    /**
     * Tint for god comment backgrounds, rebuilt from the theme colour in updateResources and
     * pushed to every pooled god view by onThemeChanged.
     */
    public PorterDuffColorFilter godColorFilter;

    /**
     * Set per theme in updateResources; true only for themes 3, 5, 6 and 8. onThemeChanged passes
     * it to the guide helper.
     */
    public boolean nightMode = false;
    /**
     * Master comment flag set by setCommentConfig. isCommentOn and isGodOn both require it, so
     * while it is false both overlay kinds stay off whatever the menu switches say.
     */
    public boolean commentOpened;
    /**
     * Pool of bubble views that only grows; obtainBubbleView hands out a pooled view only when it
     * has no parent and no tag, and tags it "used" when handing it out.
     */
    public List<ParaBubbleView> bubbleViews = new ArrayList<>();
    /**
     * Pool of god comment views with the same reuse rule as bubbleViews; onThemeChanged updates
     * every member, attached or not.
     */
    public List<ParaGodView> godViews = new ArrayList<>();
    //页面中段评视图
    public List<View> paraViews = new ArrayList<>();

    //当前阅读器主题
    public int theme;
    //是否显示气泡 (受字体大小和评论开关控制)
    public boolean bubbleEnabled = false;
    //是否显示神评 (不受字体大小影响)
    public boolean godEnabled = false;

    //记录章节的MD5
    public HashMap<String/*chapterId*/, String/*chapterMd5*/> chapterMd5Map = new HashMap<>();
    //存在神段评的章节Key集合
    public List<String> loadedChapterKeys = new ArrayList<>();
    /**
     * Guide helper created with the activity; it shows the long-click, reward and comment guides
     * and follows the theme's dark mode through onThemeChanged.
     */
    public ParaCommentGuideHelper entryView;
    /**
     * Created on first use by getPanel and kept for the life of this manager.
     */
    public ParaCommentPanel panel;

    /**
     * Order matters: initPaints must run before updateResources, which the lifecycle triggers
     * through onCreate, because updateResources sets colours and filters on the paints created
     * there. The observer is added last, after every field it relies on is set.
     */
    public ParaCommentManager(FBReader act) {
        Application mContext = ReaderApplicationLike.getContext();
        this.activityRef = new WeakReference<>(act);
        // Scoping the view model to the activity gives every manager built for the same activity
        // the same ParaCommentViewModel instance.
        viewModel = new ViewModelProvider(act).get(ParaCommentViewModel.class);
        commentCache = ParaCommentCacheManager.getInstance().getCache(mContext);
        defaultPrefs = SdkConfigRegistry.getInstance().getDefault(mContext);
        configPrefs = ReaderStorage.getReaderMmkv();
        theme = BridgeManager.getAppUserBridge().getBgIndex(mContext);
        entryView = new ParaCommentGuideHelper(act);

        initPaints();
        //监听阅读器的生命周期
        act.getLifecycle().addObserver(this);
    }

    /**
     * 重新拉取段评数据 刷新气泡UI
     */
    public void refreshBubbles() {
        //读取配置项
        updateCommentFlags();
        // updateCommentFlags runs first because both branches depend on bubbleEnabled. When on,
        // existing page views are rebuilt from the cache at once and then missing chapters are
        // requested; when off, only ParaBubbleView children are removed and god views stay on the
        // page.
        if (bubbleEnabled) {
            hideOrRefreshBubbles(false, null);
            loadComments();
        } else {
            //隐藏气泡视图
            hideOrRefreshBubbles(true, null);
        }
    }

    /**
     * 章节没有评论时 处理首段气泡常显的数据源逻辑
     */
    public final void fixFirstBubbleState(ParaCommentResponse.DataBean.ChapterBean chapterBean) {
        // Only a chapter whose haveComment is not "1" and whose first bubble has count "0" is
        // changed. That entry gets "-1", which addBubbleView draws as a bubble even with no
        // comments and findCommentBean leaves untouched when the reported count is 0.
        if (chapterBean != null && !"1".equals(chapterBean.haveComment())
                && chapterBean.getBubbles() != null && chapterBean.getBubbles().size() > 0
                && "0".equals(chapterBean.getBubbles().get(0).getC())) {
            //将首段气泡 设置为 常显气泡
            chapterBean.getBubbles().get(0).setC("-1");
        }
    }

    /**
     * 清理缓存的开始位置与结束位置
     */
    public void clearPositions() {
        // Unlike clearPosition, keeps jumpBridge, so getCommentChapter still returns the jump
        // chapter afterwards.
        startPosition = null;
        endPosition = null;
    }

    /**
     * 创建文段评的气泡视图
     *
     * @param viewList        传递进来的视图集合
     * @param kmParagraphRect 段落的位置信息
     * @param bean            段落的数据bean对象
     * @param page            当前页面内容对象
     */
    public final void addBubbleView(Context ct, List<View> viewList, ParagraphRect kmParagraphRect, KMChapter chapter, ParaCommentResponse.DataBean.ChapterBean.ParaCommentBean bean, PageContent page, int paragraphIndex) {
        // The count comes from the bean's string c; a missing or non-numeric value leaves 0 and no
        // bubble is added. Only positive counts and -1, the always-shown bubble set by
        // fixFirstBubbleState, produce a view, for example "7" shows 7 while "0" shows nothing.
        int count = 0;
        try {
            count = Integer.parseInt(bean.getC());
        } catch (Exception ex) {
        }
        if (count > 0 || count == -1) {
            ParaBubbleView paraBubbleView;
            if (page.getWordCursor() != null) {
                ZLTextWordCursor zlTextWordCursor = new ZLTextWordCursor(page.getWordCursor());
                // Bean indexes are one below the cursor's paragraph numbers, so bean 4 moves the
                // cursor to paragraph 5. The offset built next has the form start paragraph, start
                // element, end paragraph, end element: bean 4 with a paragraph of length 30 gives
                // "4,0,4,29", the format resolveOpenPosition parses back.
                zlTextWordCursor.moveToParagraph(paragraphIndex + 1);

                //气泡段评设置起始位置
                String offset = paragraphIndex + "," +
                        0 + "," +
                        paragraphIndex + "," +
                        (zlTextWordCursor.getParagraphCursor().getParagraphLength() - 1);

                //段落ID为空时不添加视图
                if (TextUtils.isEmpty(bean.getP())) {
                    // The check comes before obtainBubbleView, so no pooled view is tagged for a
                    // paragraph without an id.
                    return;
                }
                paraBubbleView = obtainBubbleView(ct, chapter.getChapterId(), chapter.getChapterMd5(), bean.getP(), offset, zlTextWordCursor);

                // The bubble is centred vertically on the paragraph: top 200, height 100 and
                // viewHeight 40 give y = 200 + 50 - 20 = 230. Horizontally its left edge sits at
                // the paragraph's right edge, clamped so leftGap plus the bitmap fit on screen:
                // width 1080, leftGap 10 and bitmap 60 cap x at 1010, so a paragraph ending at
                // 1040 gets 1010.
                final ViewGroup.MarginLayoutParams params = createBubbleLayoutParams();
                //气泡右侧在文段末尾,保持Y轴居中
                // A last line that fills the text column leaves the bubble against the screen's edge.
                int y = kmParagraphRect.getParaRect().top + kmParagraphRect.getParaRect().height() / 2 - ParaBubbleView.viewHeight / 2;
                int x = Math.min(kmParagraphRect.getParaRect().right, KMScreenUtil.getScreenWidth(ct) - ParaBubbleView.leftGap - ParaBubbleView.bitmapWidth);
                params.setMargins(x, y, 0, 0);
                paraBubbleView.setLayoutParams(params);
                paraBubbleView.setCount(count);
                paraBubbleView.setHot(bean.isHot());
                // Gives the view this manager, whose getters expose the shared paints, bitmaps,
                // text metrics and count widths.
                paraBubbleView.setManager(this);
                viewList.add(paraBubbleView);
            }
        }
    }

    /**
     * 清理指定章节 缓存的所有评论信息
     */
    public final void clearChapterCache(List<String> chapterList) {
        // For each listed chapter with a recorded md5, the md5 mapping, the god-comment key and
        // the cache entry are dropped, so buildChapterBodies treats it as uncached and requests it
        // again. Ids never requested have no md5 and are skipped.
        String chapterId;
        for (String id : chapterList) {
            if (chapterMd5Map.containsKey(id)) {
                String md5 = chapterMd5Map.remove(id);
                chapterId = chapterKey(id, md5);

                loadedChapterKeys.remove(chapterId);
                commentCache.remove(chapterId);
            }
        }
        // The cache is cleared even when comments are unavailable; only the new request is
        // skipped.
        if (!isCommentAvailable()) {
            return;
        }
        // When no chapter needs loading the list is null and requestComments returns without
        // calling the callback, so the pages are not refreshed in that case.
        List<ParaCommentRequestEntity.ChapterBody> chapterBodyList = buildChapterBodies();
        requestComments(chapterBodyList, new TaskCallback<ParaCommentResponse>() {
            @Override
            public void onTaskFail(ParaCommentResponse dataSource, int resultCode) {
                if (pageFactoryOf(ParaCommentManager.this)!= null) {
                    pageFactoryOf(ParaCommentManager.this).refreshPages();
                }
            }

            @Override
            public void onTaskSuccess(ParaCommentResponse dataSource) {
                ParaCommentResponse.DataBean data = dataSource.getData();
                String book_id = data.getBook_id();
                // The trace id is stored before the book check, so a response for another book
                // still replaces it.
                setTraceId(ParaCommentManager.this, data.getTrace_id());

                // Responses whose book id is empty or differs from the current book are not
                // cached, which keeps a late reply from a previous book out of this book's cache.
                if (!TextUtils.isEmpty(book_id) && book_id.equals(bookOf(ParaCommentManager.this).getBookId())) {
                    List<ParaCommentResponse.DataBean.ChapterBean> chapters = data.getChapters();
                    if (chapters != null && chapters.size() > 0) {
                        String chapterKey;
                        for (ParaCommentResponse.DataBean.ChapterBean chapter : chapters) {
                            String cid = chapter.getChapter_id();
                            if (TextUtils.isEmpty(cid)) {
                                return;
                            }
                            // The md5 comes from chapterMd5Map, filled by requestComments before
                            // the request, not from the response; chapters without a recorded md5
                            // are skipped.
                            String cmd5 = (String) chapterMd5MapOf(ParaCommentManager.this).get(cid);
                            if (!TextUtils.isEmpty(cid) && !TextUtils.isEmpty(cmd5)) {
                                // loadedChapterKeys lists only chapters whose have_god is "1";
                                // godPaddingFor and the cached path of hasGodComment consult it
                                // before reading the cache.
                                chapterKey = chapterKeyOf(ParaCommentManager.this, cid, cmd5);
                                //保存神评的状态值
                                if ("1".equals(chapter.getHave_god())) {
                                    loadedKeysOf(ParaCommentManager.this).add(chapterKey);
                                } else {
                                    loadedKeysOf(ParaCommentManager.this).remove(chapterKey);
                                }
                                fixFirstBubbleStateOf(ParaCommentManager.this, chapter);
                                commentCacheOf(ParaCommentManager.this).put(chapterKey, chapter.getBubbles());
                            }
                        }
                    }
                }
                if (pageFactoryOf(ParaCommentManager.this)!= null) {
                    pageFactoryOf(ParaCommentManager.this).refreshPages();
                }
            }
        });
    }

    /**
     * 添加 神评样式的文段评
     */
    public final void addGodView(Context context, List<View> paraViews, ParagraphRect kmParagraphRect, KMChapter chapter, ParaCommentResponse.DataBean.ChapterBean.ParaCommentBean bean, PageContent page, int paragraphIndex) {
        // Only paragraphs for which the page content reports an end plugin rect, and pages with a
        // word cursor, get a god view; the rect gives the area the view is laid out in.
        Rect textRect = kmParagraphRect.getParaEndPluginRect();
        if (textRect != null && page.getWordCursor() != null) {
            ParaGodView godView;
            ZLTextWordCursor zlTextWordCursor = new ZLTextWordCursor(page.getWordCursor());
            zlTextWordCursor.moveToParagraph(paragraphIndex + 1);
            String offset = paragraphIndex + "," +
                    0 + "," +
                    paragraphIndex + "," +
                    (zlTextWordCursor.getParagraphCursor().getParagraphLength() - 1);

            //段落ID为空时不添加视图
            if (TextUtils.isEmpty(bean.getP())) {
                return;
            }
            godView = obtainGodView(context, chapter.getChapterId(), chapter.getChapterMd5(), bean.getP(), offset, zlTextWordCursor, bean.getGid());
            godView.setGodContent(bean.getGtxt());
            godView.setThemeResources(godBgRes, godTextRes, arrowRes, godColorFilter, iconRes);

            // Passes whether the base font size is below the size mapped from 32, as computed by
            // isFontLarge.
            godView.setGod_textSize(isFontLarge());

            //箭头优先跟随段落末尾位置,超出宽度则调整到边界
            int paragraphEndWidth = kmParagraphRect.getParaRect().right + bubbleSize / 12 * 7 / 2;
            //默认的箭头偏移
            int startWidth = bubbleSize / 9 * 2;
            //规避箭头越界的情况
            if (paragraphEndWidth > (textRect.right - (arrowWidth / 2 + bubbleSize / 9 * 2))) {
                startWidth = textRect.width() - (arrowWidth + bubbleSize / 9 * 2);
            } else if (paragraphEndWidth >= (arrowWidth / 2 + bubbleSize / 9 * 2)) {
                //减去箭头的一半宽度
                startWidth = paragraphEndWidth - textRect.left - arrowWidth / 2;
            }
            // Worked example with bubbleSize 108, arrowWidth 33 and text rect 40 to 1040: the
            // guard is 33/2 + 108/9*2 = 16 + 24 = 40. A paragraph ending at 1030 gives 1030 +
            // 108/12*7/2 = 1061, beyond 1040 - 40, so the arrow goes to 1000 - 57 = 943. One
            // ending at 500 gives 531 and 531 - 40 - 16 = 475. Integer division runs left to
            // right, so bubbleSize/12 is truncated first.
            godView.setArrowTranslationX(startWidth);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. The view spans the parent width
            // starting at the rect top, and equal left and right padding of textRect.left lines
            // its content up with the text column.
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(-1, -2);
            params.setMargins(0, textRect.top, textRect.left, 0);
            //设置左右的间隔
            int space = textRect.left;
            godView.setPadding(space, 0, space, 0);
            godView.setLayoutParams(params);
            paraViews.add(godView);
        }
    }

    /**
     * 判断当前章节是否已经缓存完毕
     */
    public final boolean isChapterCached(KMChapter kmChapter) {
        // The key includes the md5, so a chapter whose text changed counts as uncached; a stored
        // null value also counts as uncached.
        String key = chapterKey(kmChapter.getChapterId(), kmChapter.getChapterMd5());
        return commentCache.get(key) != null;
    }

    /**
     * 恢复本地阅读进度
     *
     * @param kmBook
     * @param bookPresenter
     * @param firstInstall
     */
    public void recoverReadingProgress(KMBook kmBook, BookPresenter bookPresenter, FBReaderApp fbReaderApp, boolean firstInstall) {
        // Runs only on first install when preloaded progress and a book exist. The book stores the
        // paragraph one lower, clamped at zero: paragraph 5 becomes "4", paragraphs 0 and 1 both
        // become "0". The reader position, by contrast, is stored with the raw paragraph, element
        // and character indexes.
        RecoverProgress preLoaderProgress = bookPresenter.getRecoverProgress();
        if (firstInstall && preLoaderProgress != null && kmBook != null) {
            kmBook.setBookChapterName(preLoaderProgress.getBookChapterName());
            kmBook.setBookChapterId(preLoaderProgress.getBookChapterId());
            int paraIndex = preLoaderProgress.getParagraphIndex() - 1;
            paraIndex = paraIndex < 0 ? 0 : paraIndex;
            kmBook.setParagraphIndex(paraIndex + "");
            if (fbReaderApp != null) {
                fbReaderApp.storePosition(new ZLTextFixedPosition(preLoaderProgress.getParagraphIndex(), preLoaderProgress.getElementIndex(), preLoaderProgress.getCharIndex()));
                LogCat.d(TAG, "recoverReadingProgress() \u6062\u590d\u672c\u5730\u8fdb\u5ea6");
            }
            bookPresenter.recordChapter(kmBook.getBookChapterId(), kmBook.getBookChapterName());
            bookPresenter.clearAutoJoin();
        }
    }

    /**
     * 修改是否开启段评气泡的配置项,刷新视图
     */
    public void toggleParaComment() {
        // Any value other than "1" flips to "1", so an unset switch turns on. The click is
        // reported, the switch saved, and refreshBubbles recomputes the flags. commentOpened is
        // not changed here, so while it is false isCommentOn stays false and the toast reports
        // comments as off.
        String paraCommentStatus = ReaderEngine.getInstance().getFontManager().getParaCommentSwitch();
        paraCommentStatus = "1".equals(paraCommentStatus) ? "0" : "1";
        if ("1".equals(paraCommentStatus)) {
            ClickEventReporter.reportClick("reader_paracommentbubble_turnon_click");
        } else {
            ClickEventReporter.reportClick("reader_paracommentbubble_turnoff_click");
        }
        ReaderEngine.getInstance().getFontManager().setParaCommentSwitch(paraCommentStatus);
        refreshBubbles();
        Context appContext = ReaderApplicationLike.getContext();
        // With a small font the only toast is the font warning, shown when comments are on;
        // turning off with a small font shows nothing. Views are invalidated only when comments
        // end up on with a normal font.
        if (isFontSmall() && isCommentOn()) {
            SetToast.setToastStrLong(appContext, appContext.getString(R.string.reader_comment_font_small));
        } else if (!isFontSmall()) {
            SetToast.setToastStrLong(appContext, appContext.getString(isCommentOn() ? R.string.reader_comment_has : R.string.reader_comment_no));
            if (isCommentOn()) {
                //手动刷新页面视图
                invalidateReaderViews();
            }
        }
    }

    /**
     * Fields are nulled after recycle so the getters never return a recycled bitmap and a second
     * call does nothing; updateResources calls this before decoding new bitmaps.
     */
    public final void recycleBitmaps() {
        if (bubbleBitmap != null) {
            bubbleBitmap.recycle();
            bubbleBitmap = null;
        }
        if (hotBitmap != null) {
            hotBitmap.recycle();
            hotBitmap = null;
        }
    }

    /**
     * 神段评开关,刷新视图
     */
    public void toggleCleverComment() {
        // Same flip rule as toggleParaComment, but the toast always shows. refreshComments is used
        // instead of refreshBubbles because the god switch also changes the paragraph padding the
        // page factory asks for, so pages may need a new layout.
        String cleverCommentStatus = ReaderEngine.getInstance().getFontManager().getGodCommentSwitch();
        cleverCommentStatus = "1".equals(cleverCommentStatus) ? "0" : "1";

        Context appContext = ReaderApplicationLike.getContext();
        if ("1".equals(cleverCommentStatus)) {
            ClickEventReporter.reportClick("reader_cleverparacomment_turnon_click");
            SetToast.setToastStrLong(appContext, appContext.getString(R.string.reader_comment_god_has));
        } else {
            ClickEventReporter.reportClick("reader_cleverparacomment_turnoff_click");
            SetToast.setToastStrLong(appContext, appContext.getString(R.string.reader_comment_god_no));
        }
        ReaderEngine.getInstance().getFontManager().setGodCommentSwitch(cleverCommentStatus);
        refreshComments();
    }

    /**
     * 删除气泡视图或重建页面视图
     */
    public final void hideOrRefreshBubbles(boolean isReset, String chapterId) {
        // A null chapterId means every page widget. Pages that are not loaded, whose status is not
        // 2, or that show the COVER chapter are skipped. With isReset only bubble children are
        // removed; otherwise the widget rebuilds all its child views, which calls back into
        // createParaViews.
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        FBReader fbReader = activityRef.get();
        ViewGroup viewGroup = fbReader.getViewWidget();
        if (viewGroup == null || ((Activity) fbReader).isDestroyed()) {
            return;
        }
        int count = viewGroup.getChildCount();
        int vCount;

        for (int i = 0; i < count; i++) {
            ReaderWidget view = (ReaderWidget) viewGroup.getChildAt(i);
            if (view == null || view.getPageWrapper() == null) {
                continue;
            }
            PageWrapper page = view.getPageWrapper();
            if (!page.isLoaded() || page.getPage().getStatus() != 2) {
                continue;
            }
            KMChapter kmChapter = page.getPage().getChapter();
            if (kmChapter == null || "COVER".equals(kmChapter.getChapterId())) {
                continue;
            }
            if (chapterId != null && !chapterId.equals(kmChapter.getChapterId())) {
                continue;
            }

            if (isReset) {
                vCount = ((ViewGroup) view).getChildCount();
                // Bubbles are collected first and removed afterwards because removing children
                // inside the index loop would shift the remaining indexes and skip views.
                // removeViewInLayout detaches without requesting a new layout pass.
                List<View> closeList = new ArrayList<>();
                for (int j = 0; j < vCount; j++) {
                    if (((ViewGroup) view).getChildAt(j) instanceof ParaBubbleView) {
                        closeList.add(((ViewGroup) view).getChildAt(j));
                    }
                }
                for (View bubbleView : closeList) {
                    ((ViewGroup) view).removeViewInLayout(bubbleView);
                }
            } else {
                view.rebuildChildViews();
            }
        }
    }


    /**
     * 注册监听翻页 以及 监听章节是否有变化校准评论位置数据
     */

    public void registerListeners() {
        //监听章节刷新 重新拉取数据,并刷新UI
        //增加当前内容为空的判断
        if (getPageFactory() != null && getPageFactory().getChapterLiveData() != null && activityRef.get() != null) {
            // The activity is the LiveData owner, so the observer stops with the activity's
            // lifecycle. Nothing is registered when the page factory or its chapter LiveData is
            // missing, and nothing retries later.
            getPageFactory().getChapterLiveData().observe(activityRef.get(), new Observer<KMChapter>() {
                @Override
                public void onChanged(KMChapter kmChapter) {
                    if (activityRefOf(ParaCommentManager.this) == null || activityRefOf(ParaCommentManager.this).get() == null || ((FBReader) activityRefOf(ParaCommentManager.this).get()).isDestroyed()) {
                        return;
                    }
                    List<KMChapter> chapters = chaptersOf(ParaCommentManager.this);
                    if (chapters == null || bookOf(ParaCommentManager.this) == null) {
                        return;
                    }
                    String bookChapterId = bookOf(ParaCommentManager.this).getBookChapterId();
                    int curIndex = indexOfChapterIn(ParaCommentManager.this, chapters, bookChapterId);
                    int newIndex = chapters.indexOf(kmChapter);

                    // The change counts only when it is the current chapter or one next to it;
                    // with the current index 5, a change at 4, 5 or 6 reloads, while 7 or 2 does
                    // not. Either chapter missing from the list ends the check.
                    if (curIndex == -1 || newIndex == -1) {
                        return;
                    }
                    //变化的章节是当前章或相邻章时重新拉取
                    if (curIndex == newIndex || curIndex - 1 == newIndex || ++curIndex == newIndex) {
                        loadComments();
                    }
                }
            });
        }

        PageFactory pageFactory = getPageFactory();
        // The page factory asks how much padding to leave after a paragraph; it gets the god
        // padding only for a non-negative paragraph with a chapter id while god comments are
        // enabled, otherwise 0.
        if (pageFactory != null) pageFactory.setPageChangeListener(new PageChangeListener() {
            @Override
            public int getParagraphPadding(final String chapterId, final int startPara) {
                if (startPara >= 0 && !TextUtil.isEmpty(chapterId) && !isNeverRecover() && isGodEnabled(ParaCommentManager.this)) {
                    //判断当前章节是否存在神段评
                    return godPaddingOf(ParaCommentManager.this, chapterId, startPara);
                }
                return 0;
            }
        });
    }

    /**
     * Joins id and md5 with "_", for example ("12","ab") gives "12_ab"; the same chapter with new
     * text gets a new key, so stale entries are not found.
     */
    public final String chapterKey(String chapterId, String chapterMd5) {
        return chapterId + "_" + chapterMd5;
    }

    /**
     * 请求评论
     *
     * @param bodyList 请求参数
     */
    public final void requestComments(final List<ParaCommentRequestEntity.ChapterBody> bodyList, TaskCallback<ParaCommentResponse> callback) {
        // A null list makes no request and never calls the callback. The md5 of each chapter is
        // recorded before the request because the response callbacks look it up by chapter id to
        // build cache keys. book must be non-null here.
        if (bodyList == null) {
            return;
        }
        //缓存章节md5数据
        for (ParaCommentRequestEntity.ChapterBody chapterBody : bodyList) {
            chapterMd5Map.put(chapterBody.getChapter_id(), chapterBody.getChapter_md5());
        }
        ParaCommentRequestEntity requestEntity = new ParaCommentRequestEntity();
        requestEntity.setBook_id(book.getBookId());
        requestEntity.setChapters(bodyList);
        viewModel.requestParaComment(requestEntity, callback);
    }

    /**
     * Same "id_md5_para" format as godKey; updateBubbleCount finds a bubble by comparing this key
     * with the view's paraKey.
     */
    public final String bubbleKey(String chapterId, String chapter_md5, String paragraphId) {
        return chapterId + "_" + chapter_md5 + "_" + paragraphId;
    }

    /**
     * 需要设置评论是否开启状态
     *
     * @param open
     */
    public void setCommentConfig(boolean open) {
        // Without the activity, its view widget or a selection helper, comments are forced closed
        // and nothing is requested. Otherwise the selection helper is told the new state, the
        // flags are recomputed and loadComments runs whether opening or closing; closing makes
        // isCommentAvailable false, so no request is made.
        if (DEBUG) {
            LogCat.d(TAG, " setCommentConfig() -- > ");
        }
        FBReader fbReader = activityRef != null ? activityRef.get() : null;
        if (fbReader == null || fbReader.getViewWidget() == null) {
            commentOpened = false;
            updateCommentFlags();
            return;
        }
        SelectionHelper selectionManager = fbReader.getViewWidget().getSelectionHelper();
        if (selectionManager != null) {
            // 评论开关打开或开启状态才拉取评论数据
            if (open) {
                commentOpened = true;
                selectionManager.updateCommentSwitch(true);
                if (isFontSmall() && isCommentOn()) {
                    Context appContext = ReaderApplicationLike.getContext();
                    SetToast.setToastStrLong(appContext, appContext.getString(R.string.reader_comment_font_small));
                }
            } else {
                commentOpened = false;
                selectionManager.updateCommentSwitch(false);
            }
            updateCommentFlags();
            loadComments();
        } else {
            commentOpened = false;
            updateCommentFlags();
        }
    }

    /**
     * Built from the god paragraph id by bindGodView, not from the text paragraph id used for
     * bubbles.
     */
    public final String godKey(String chapterId, String chapter_md5, String paraId) {
        return chapterId + "_" + chapter_md5 + "_" + paraId;
    }

    /**
     * 是否从跳转页面打开评论
     *
     * @param jumpPosition
     */
    public void setJumpBridge(IntentCommentBridge jumpPosition) {
        // The start and end positions belong to the previous jump, so they are cleared here and
        // filled again by resolveOpenPosition from the new bridge.
        this.jumpBridge = jumpPosition;
        startPosition = null;
        endPosition = null;
    }

    /**
     * Returns the uncached chapters near the current one that should be requested, or null when
     * there is nothing to request or the book, chapter list or current chapter is unknown. The
     * window size comes from prefs with a floor of 3, and only uncached chapters inside the window
     * are added.
     */
    public final List<ParaCommentRequestEntity.ChapterBody> buildChapterBodies() {
        List<ParaCommentRequestEntity.ChapterBody> list = new ArrayList<>();
        int parallelNum = configPrefs.getInt("KEY_PARA_COMMENT_CHAPTER_COUNT", 3);
        parallelNum = parallelNum < 3 ? 3 : parallelNum;
        // The activity's book replaces the cached one on each call, so requests follow the book
        // currently shown.
        if (activityRef.get() != null) {
            book = activityRef.get().getBaseBook();
        }
        if (viewModel == null || book == null) {
            return null;
        }

        String bookChapterId = book.getBookChapterId();
        List<KMChapter> chapters = getReaderChapters();
        if (TextUtils.isEmpty(bookChapterId) || chapters == null || chapters.size() <= 0) {
            return null;
        }

        int maxCount = chapters.size();
        int curIndex = indexOfChapter(chapters, bookChapterId);
        // With fewer than two chapters no request is made; chapter index 0 is never requested by
        // this method.
        if (curIndex == -1 || maxCount < 2) {
            return null;
        }

        //非前两章,判断前一章、当前章和后一章是否已被缓存
        if (curIndex != 0 && curIndex != 1) {
            // Beyond the first two chapters, nothing is requested when the previous and current
            // chapters and the next one, if any, are all cached.
            KMChapter preKmChapter = chapters.get(curIndex - 1);
            KMChapter curKmChapter = chapters.get(curIndex);
            KMChapter nextKmChapter = curIndex < maxCount - 1 ? chapters.get(curIndex + 1) : null;

            //3 判断是否和之前缓存一致
            if (isChapterCached(preKmChapter) && isChapterCached(curKmChapter) && (nextKmChapter == null || isChapterCached(nextKmChapter))) {
                return null;
            }
        } else {
            // At index 0 or 1 the check covers chapters 1 and 2 only; with exactly two chapters,
            // chapter 1 alone decides.
            KMChapter chapterOne = chapters.get(1);
            KMChapter chapterTwo = maxCount == 2 ? null : chapters.get(2);

            //2 判断是否和之前缓存一致
            if (isChapterCached(chapterOne) && (maxCount == 2 || isChapterCached(chapterTwo))) {
                return null;
            }
        }

        //获取开始缓存的章节序号
        if (curIndex != 0 && curIndex != 1) {
            //判断前一章是否被缓存
            int tempIndex = curIndex - 1;
            // Start point: the previous chapter when uncached; otherwise the next one when the
            // current is cached; otherwise the current. Example with 10 chapters at index 5:
            // chapter 4 uncached starts at 4; 4 and 5 cached starts at 6. At index 0 or 1 the
            // start is 1 if uncached, else 2.
            if (!isChapterCached(chapters.get(tempIndex))) {
                curIndex = tempIndex;
            } else if (isChapterCached(chapters.get(curIndex))) {
                //当前章节已被缓存,此时需要缓存的 章节序号等于index+1
                curIndex += 1;
            }
        } else {
            //处理首两章的逻辑,向下逐个判断是否被缓存.
            if (!isChapterCached(chapters.get(1))) {
                //此时需要缓存第一章
                curIndex = 1;
            } else {
                //第一章已被缓存,从第二章开始
                curIndex = 2;
            }
        }

        //如果首两章已被缓存直接返回null
        if (curIndex >= maxCount) {
            return null;
        }
        //从curIndex开始 最多取parallelNum个未缓存的章节
        KMChapter pKmChapter;
        // Scans at most parallelNum chapters from the start; with start 6 and parallelNum 3,
        // chapters 6, 7 and 8 are checked and only the uncached ones added.
        for (int i = curIndex; i < maxCount; i++) {
            if (i >= parallelNum + curIndex) {
                break;
            }
            pKmChapter = chapters.get(i);
            if (!isChapterCached(pKmChapter)) {
                ParaCommentRequestEntity.ChapterBody chapterBody = new ParaCommentRequestEntity.ChapterBody();
                chapterBody.setChapter_id(pKmChapter.getChapterId());
                chapterBody.setChapter_md5(pKmChapter.getChapterMd5());
                list.add(chapterBody);
            }
        }
        // An empty result becomes null, which makes requestComments do nothing.
        return list.size() <= 0 ? null : list;
    }

    //阅读器主题变化
    public void onThemeChanged(int newTheme) {
        // updateResources recolours the shared paints and bitmaps, which bubble views read through
        // this manager, so they only need a redraw; god views hold their own resource ids, so each
        // one, attached or pooled, gets the new set.
        theme = newTheme;
        updateResources();
        for (ParaBubbleView view : bubbleViews) {
            view.invalidate();
        }
        for (ParaGodView view : godViews) {
            view.setThemeResources(godBgRes, godTextRes, arrowRes, godColorFilter, iconRes);
        }
        if (entryView != null) {
            entryView.setDarkMode(nightMode);
        }
    }

    /**
     * Redraws each page widget without rebuilding its child views, enough after a change that only
     * affects drawing.
     */
    public final void invalidateReaderViews() {
        if (activityRef != null && activityRef.get() != null) {
            ViewGroup viewWidget = activityRef.get().getViewWidget();
            if (viewWidget != null) {
                int childCount = viewWidget.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    viewWidget.getChildAt(i).invalidate();
                }
            }
        }
    }

    /**
     * 判断当前可见页面的段落中 是否包含神段评信息
     *
     * @param chapterBeans 章节信息bean对象
     * @param isUseCache   是否直接从本地缓存判断
     */
    public final boolean hasGodComment(List<ParaCommentResponse.DataBean.ChapterBean> chapterBeans, boolean isUseCache) {
        // Builds, for each non-cover chapter on a status-2 page, the range of bean indexes shown,
        // one below the cursor paragraph numbers and widened across pages: pages showing
        // paragraphs 3 to 8 and 8 to 15 of one chapter give 2 to 14. It then reports whether any
        // bean in a range has a god comment, from the cache or from the response beans.
        PageFactory pageFactory = getPageFactory();
        if (pageFactory == null) {
            return false;
        }
        System.currentTimeMillis();
        SparseArray<ReaderPage> readerPageMap = pageFactory.getPages();
        List<String> chapterIds = new ArrayList<>();
        //找到当前可见页面的 所有章节信息数据
        Map<String, Pair<Integer, Integer>> kmChapterMap = new HashMap<>(6);

        if (readerPageMap != null) {
            int size = readerPageMap.size();
            ReaderPage page;
            for (int i = 0; i < size; i++) {
                page = readerPageMap.valueAt(i);
                if (page != null && page.getChapter() != null) {
                    String chapterId = page.getChapter().getChapterId();
                    if (!"COVER".equals(chapterId)) {
                        chapterIds.add(chapterId);

                        if (page.getStatus() == 2) {
                            if (kmChapterMap.containsKey(chapterId)) {
                                //此时需要重新判断 当前页面的 开始与结束段落信息
                                Pair<Integer, Integer> pair = kmChapterMap.get(chapterId);
                                int sIndex = page.getStartCursor().getParagraphIndex() - 1;
                                int eIndex = page.getEndCursor().getParagraphIndex() - 1;
                                //获取起始与结束段落
                                sIndex = sIndex > pair.first ? pair.first : sIndex;
                                eIndex = eIndex < pair.second ? pair.second : eIndex;

                                kmChapterMap.put(chapterId, Pair.create(sIndex, eIndex));
                            } else {
                                int sIndex = page.getStartCursor().getParagraphIndex() - 1;
                                int eIndex = page.getEndCursor().getParagraphIndex() - 1;
                                sIndex = sIndex < 0 ? 0 : sIndex;
                                // A first page whose end index is below zero falls back to its
                                // start index, giving a one-paragraph range.
                                eIndex = eIndex < 0 ? sIndex : eIndex;
                                kmChapterMap.put(chapterId, Pair.create(sIndex, eIndex));
                            }
                        }
                    }
                }
            }
        }

        boolean hasGod = false;
        if (isUseCache) {//直接从本地缓存寻找
            String chapterKey;
            List<ParaCommentResponse.DataBean.ChapterBean.ParaCommentBean> comments;
            for (String chapterId : kmChapterMap.keySet()) {
                String chapterMd5 = chapterMd5Map.get(chapterId);
                if (!TextUtil.isEmpty(chapterMd5)) {
                    chapterKey = chapterKey(chapterId, chapterMd5);
                    if (loadedChapterKeys.contains(chapterKey)) {
                        comments = commentCache.get(chapterKey);
                        if (comments != null) {
                            // pIndex tracks the list position, which is the bean index compared
                            // with the visible range.
                            int pIndex = 0;
                            for (ParaCommentResponse.DataBean.ChapterBean.ParaCommentBean pComment : comments) {
                                Pair<Integer, Integer> pair = kmChapterMap.get(chapterId);
                                if (pComment.existGod() && pIndex >= pair.first && pIndex <= pair.second) {
                                    hasGod = true;
                                    break;
                                }
                                pIndex++;
                            }
                        }
                    }
                }
            }
        } else {//从接口返回值 判断是否存在神段评
            if (chapterBeans != null && chapterIds.size() > 0) {
                for (ParaCommentResponse.DataBean.ChapterBean chapter : chapterBeans) {
                    String cid = chapter.getChapter_id();
                    if (kmChapterMap.containsKey(cid) && "1".equals(chapter.getHave_god())) {
                        List<ParaCommentResponse.DataBean.ChapterBean.ParaCommentBean> beans = chapter.getBubbles();
                        Pair<Integer, Integer> pair = kmChapterMap.get(cid);
                        if (beans != null && beans.size() > 0 && pair != null) {
                            // Only indexes from the range start up to the smaller of the range end
                            // and the list's last index are checked, and only chapters whose
                            // have_god is "1".
                            for (int i = pair.first; i < beans.size() && i <= pair.second; i++) {
                                if (beans.get(i).existGod()) {
                                    hasGod = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        return hasGod;
    }

    /**
     * 根据章节与段落信息获取到对应的气泡数据,并更新评论数量
     *
     * @param chapterId
     * @param chapter_md5
     * @param paragraphId
     * @return
     */
    public final ParaCommentResponse.DataBean.ChapterBean.ParaCommentBean findCommentBean(final String chapterId, final String chapter_md5, final String paragraphId, final int count) {
        // Searches the cached list linearly for the paragraph id and writes the new count into the
        // bean before returning it, so later page rebuilds show it. An always-shown bean ("-1")
        // keeps its value when the count is 0 and is overwritten by any other count, for example 3
        // makes it "3". Empty arguments or no match give null.
        if (!TextUtils.isEmpty(chapterId) && !TextUtils.isEmpty(chapter_md5) && !TextUtils.isEmpty(paragraphId)) {
            String chapterKey = chapterKey(chapterId, chapter_md5);
            List<ParaCommentResponse.DataBean.ChapterBean.ParaCommentBean> bubbles = commentCache.get(chapterKey);
            ParaCommentResponse.DataBean.ChapterBean.ParaCommentBean bubble;
            if (bubbles != null) {
                for (int i = 0; i < bubbles.size(); i++) {
                    bubble = bubbles.get(i);
                    if (paragraphId.equals(bubble.getP())) {
                        //常显气泡数据项不需要变更
                        if (count != 0 || !"-1".equals(bubble.getC())) {
                            bubble.setC(count + "");
                        }
                        return bubble;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 刷新评论的气泡数量
     *
     * @param chapterId
     * @param chapter_md5
     * @param paragraphId
     * @param likeCount
     */
    public final void updateBubbleCount(final String chapterId, final String chapter_md5, final String paragraphId, final int likeCount) {
        //无气泡视图 无法刷新气泡
        if (bubbleViews.size() <= 0) {
            // With no pooled bubble views, a positive count rebuilds the chapter's pages when
            // bubbles are enabled, or strips bubbles when disabled; counts of 0 and -1 do nothing.
            if (likeCount > 0) {
                hideOrRefreshBubbles(!bubbleEnabled, chapterId);
            }
            return;
        }
        // Finds the bubble whose key matches. A count of 0 detaches it from its page; any other
        // count, including -1, is written to it and redrawn.
        if (TextUtils.isEmpty(chapterId) || TextUtils.isEmpty(chapter_md5) || TextUtils.isEmpty(paragraphId)) {
            return;
        }
        boolean hasBubble = false;
        String paraKey = bubbleKey(chapterId, chapter_md5, paragraphId);
        for (ParaBubbleView bubbleView : bubbleViews) {
            if (paraKey.equals(bubbleView.getParaKey())) {
                if (likeCount == 0) {
                    if (bubbleView.getParent() != null) {
                        ((ViewGroup) bubbleView.getParent()).removeView(bubbleView);
                    }
                } else {
                    bubbleView.setCount(likeCount);
                    bubbleView.invalidate();
                }
                hasBubble = true;
                break;
            }
        }
        // No bubble matched but the count is positive: findCommentBean has already updated the
        // cached bean, so rebuilding the chapter's pages creates the bubble from it.
        if (!hasBubble && likeCount > 0) {
            hideOrRefreshBubbles(!bubbleEnabled, chapterId);
        }
    }

    /**
     * 用于监听气泡评论信息变化,并且刷新页面.
     * 从评论页面返回时回调处理
     *
     * @param data
     * @param resultCode 来源请求码
     * @param actionCode 页面返回码
     */

    public void onCommentResult(Intent data, int resultCode, int actionCode) {
        ReaderApplicationLike.getContext();
        // Runs only for a successful return with data; missing comment data becomes an empty
        // bridge, whose empty ids make findCommentBean return null. An unparsable count leaves 0.
        if (data != null && actionCode == Activity.RESULT_OK) {
            IntentCommentBridge bubble = BridgeManager.getUserService().getReaderCommentData(data);
            if (bubble == null) {
                bubble = new IntentCommentBridge();
            }
            //更新评论数量的条件 需要章节,段落,评论数量
            String cid = bubble.getChapterId();
            String cmd5 = bubble.getChapterMd5();
            String pid = bubble.getParagraphId();
            int count = 0;
            try {
                count = Integer.parseInt(bubble.getCommentCount());
            } catch (Exception ex) {

            }
            bubble.isGodUpdate();
            ParaCommentResponse.DataBean.ChapterBean.ParaCommentBean bean = findCommentBean(cid, cmd5, pid, count);
            // An always-shown bubble keeps -1 as its display value, so a new count does not
            // replace the placeholder on screen.
            int curCount = count;
            if (bean != null) {
                if ("-1".equals(bean.getC())) {
                    //常显气泡 当前气泡的count标识符为-1
                    curCount = -1;
                }
            }
            String paraCommentStatus = ReaderEngine.getInstance().getFontManager().getParaCommentSwitch();
            // Visible bubbles are updated only when the bubble switch is on and the font is not
            // small, the same conditions that allow bubbles at all.
            if ("1".equals(paraCommentStatus) && !isFontSmall()) {
                //刷新评论数量
                updateBubbleCount(cid, cmd5, pid, curCount);
            }
            //发表段评成功后 气泡开关关闭时自动打开
            if (BridgeManager.getUserService().isParagraphPublishCode(resultCode)) {
                // After publishing, a switch that was off is turned on when the paragraph has
                // comments or an always-shown bubble and comments are opened; with a small font
                // the switch is saved but pages are left unchanged.
                if ((curCount > 0 || curCount == -1) && isCommentOpened() && "0".equals(paraCommentStatus)) {
                    ReaderEngine.getInstance().getFontManager().setParaCommentSwitch("1");
                    //小字号情况下,文段评不处理
                    if (!isFontSmall()) {
                        refreshBubbles();
                        //手动刷新页面视图
                        invalidateReaderViews();
                    }
                }
            }
        }
        // Checked whether or not the result was successful, so the long-click guide can show even
        // after a cancelled comment page.
        if (BridgeManager.getUserService().isParagraphCommentCode(resultCode)) {
            entryView.showLongClickGuideDialog();
        }
    }

    /**
     * 读取文字大小与开关设置的信息
     */
    public final void updateCommentFlags() {
        // A small font turns bubbles off but not god comments, which follow only commentOpened and
        // their switch.
        bubbleEnabled = !isFontSmall() && isCommentOn();

        godEnabled = isGodOn();
    }

    /**
     * Returns the position of the first chapter with this id, or -1; chapterId is dereferenced, so
     * it must not be null.
     */
    public final int indexOfChapter(List<KMChapter> cList, String chapterId) {
        int i = 0;
        for (KMChapter chapter : cList) {
            if (chapterId.equals(chapter.getChapterId())) {
                return i;
            }
            i++;
        }
        return -1;
    }

    /**
     * The chapter the book is at now; null while the chapters or the book are unknown or the
     * book's chapter is not among them.
     */
    public KMChapter getCurrentChapter() {
        List<KMChapter> chapters = getReaderChapters();
        if (chapters == null || book == null || book.getBookChapterId() == null) {
            return null;
        }
        int index = indexOfChapter(chapters, book.getBookChapterId());
        return index >= 0 ? chapters.get(index) : null;
    }

    /**
     * Drops the position a comment jump asked to open at, so the book opens at its own position.
     */
    public void clearPosition() {
        jumpBridge = null;
        startPosition = null;
        endPosition = null;
    }

    /**
     * Returns null when the activity is gone; callers treat null as no chapters.
     */
    public final List<KMChapter> getReaderChapters() {
        List<KMChapter> chapters = null;
        if (activityRef != null && activityRef.get() != null) {
            chapters = activityRef.get().getChapters();
        }
        return chapters;
    }

    /**
     * 获取PageFactory对象
     *
     * @return pageFactory
     */
    public final PageFactory getPageFactory() {
        // Returns null when the activity or its reader app is gone; activityRef itself is assumed
        // non-null.
        FBReader mFBReader = activityRef.get();
        if (mFBReader != null) {
            FBReaderApp mFBReaderApp = mFBReader.getFBReaderApp();
            if (mFBReaderApp != null) {
                return mFBReaderApp.getPageFactory();
            }
        }
        return null;
    }

    /**
     * Hands out the first pooled view that is detached and untagged, after binding it; otherwise a
     * new view is created, bound and added to the pool. The "used" tag stops the same view being
     * handed out twice within one page build before it is attached.
     */
    public final ParaBubbleView obtainBubbleView(Context ct, String chapterId, String chapter_md5, String paraId, String offset, ZLTextWordCursor content) {
        ParaBubbleView view = null;
        //优先复用未被使用的气泡视图
        int size = bubbleViews.size();
        if (size > 0) {
            for (ParaBubbleView bubbleView : bubbleViews) {
                if (bubbleView.getParent() == null && bubbleView.getTag() == null) {
                    view = bubbleView;
                    bindBubbleView(view, chapterId, chapter_md5, paraId, offset, content);
                    if (DEBUG) {
                        LogCat.d(TAG, " getParaBubbleView() \u590d\u7528\u6c14\u6ce1\u89c6\u56fe, \u7f13\u5b58\u957f\u5ea6\uff1a " + size);
                    }
                    view.setTag("used");
                    return view;
                }
            }
        }
        //不能满足复用的情况
        view = new ParaBubbleView(ct);
        bindBubbleView(view, chapterId, chapter_md5, paraId, offset, content);
        bubbleViews.add(view);
        view.setTag("used");
        if (DEBUG) {
            LogCat.d(TAG, " getParaBubbleView() \u521b\u5efa\u6c14\u6ce1\u89c6\u56fe");
        }
        return view;
    }

    /**
     * 获取当前页面的评论视图
     *
     * @param pw
     * @param ct
     * @return
     */
    public List<View> createParaViews(PageWrapper pw, Context ct) {
        //已关闭评论功能
        if ((!bubbleEnabled && !godEnabled) || isNeverRecover()) {
            return null;
        }
        // Nothing is built when both overlay kinds are off, the page is not loaded or its status
        // is not 2, or the page has no content or paragraph-end info.
        if (!pw.isLoaded() || pw.getPage().getStatus() != 2) {
            return null;
        }
        PageContent pc = pw.getPage().getContent();
        if (pc == null) {
            return null;
        }
        List<ParagraphRect> kmRectList = pc.getParaEndInfos();
        if (kmRectList == null || kmRectList.size() <= 0) {
            return null;
        }
        KMChapter chapter = pw.getPage().getChapter();
        if (book == null) {
            book = pw.getPage().getBook();
        }
        // paraViews is one shared list cleared on every call and returned as is, so a caller must
        // use the result before this method runs again.
        paraViews.clear();
        if (chapter != null && book != null) {
            String chapterKey = chapterKey(chapter.getChapterId(), chapter.getChapterMd5());
            //获取当前页缓存的评论信息
            List<ParaCommentResponse.DataBean.ChapterBean.ParaCommentBean> beans = commentCache.get(chapterKey);
            if (beans != null && beans.size() != 0) {
                int size = beans.size();
                for (ParagraphRect kmRect : kmRectList) {
                    int pIndex = kmRect.getParaIndex();
                    // Paragraph index 0 has no bean; other paragraphs map to the bean one lower,
                    // so index 5 reads bean 4. Paragraphs past the end of the cached list are
                    // skipped, which happens when the page has more paragraphs than the cached
                    // data.
                    if (pIndex == 0) {
                        continue;
                    }
                    pIndex--;
                    if (pIndex >= size) {
                        continue;
                    }

                    ParaCommentResponse.DataBean.ChapterBean.ParaCommentBean bean = beans.get(pIndex);
                    if (bean != null) {
                        // A paragraph can get both views; the god view is added first.
                        if (godEnabled) {
                            addGodView(ct, paraViews, kmRect, chapter, bean, pc, pIndex);
                        }
                        if (bubbleEnabled) {
                            addBubbleView(ct, paraViews, kmRect, chapter, bean, pc, pIndex);
                        }
                    }
                }
                // Returns the list whenever the chapter has cached beans, even if no paragraph
                // produced a view.
                return paraViews;
            }
        }
        return null;
    }

    /**
     * 加载段落评论
     */
    public void loadComments() {
        // Requests the uncached window through the shared commentCallback, and only when bubbles
        // or god comments are available.
        if (!isCommentAvailable()) {
            return;
        }

        List<ParaCommentRequestEntity.ChapterBody> bodyList = buildChapterBodies();
        requestComments(bodyList, commentCallback);
    }

    /**
     * 获取指定段落的评论数据,缓存中没有时从接口拉取
     *
     * @param position 段落序号
     * @param callback 获取成功的回调
     */
    public void fetchGodComment(final String chapterId, final String chapterMd5, final int position, final TaskCallback<ParaCommentResponse.DataBean.ChapterBean.ParaCommentBean> callback) {
        // Cache hit: the bean at position is passed to the callback, or a toast says the chapter
        // changed when position is past the list. Miss: after a network check the usual window
        // from buildChapterBodies is requested, and the callback fires only if the requested
        // chapter's key comes back in the response.
        final Context appContext = ReaderApplicationLike.getContext();

        final String cacheKey = chapterKey(chapterId, chapterMd5);
        List<ParaCommentResponse.DataBean.ChapterBean.ParaCommentBean> comments = commentCache.get(cacheKey);
        //先从缓存中获取
        if (comments != null && comments.size() > 0) {
            if (position >= comments.size()) {
                SetToast.setToastStrLong(appContext, appContext.getString(R.string.reader_comment_not_write_due_to_update));
                return;
            }

            ParaCommentResponse.DataBean.ChapterBean.ParaCommentBean comment = comments.get(position);
            if (comment != null) {
                callback.onTaskSuccess(comment);
            }
            return;
        }

        if (!NetworkUtil.isNetworkAvailable()) {
            SetToast.setToastStrLong(appContext, appContext.getString(R.string.reader_comment_net_error));
            return;
        }

        List<ParaCommentRequestEntity.ChapterBody> bodyList = buildChapterBodies();
        requestComments(bodyList, new TaskCallback<ParaCommentResponse>() {
            @Override
            public void onTaskSuccess(ParaCommentResponse dataSource) {
                ParaCommentResponse.DataBean data = dataSource.getData();
                String book_id = data.getBook_id();
                setTraceId(ParaCommentManager.this, data.getTrace_id());
                int parallelNum = 3;
                try {
                    parallelNum = Integer.parseInt(data.getParallel_num());
                } catch (Exception ex) {
                }
                // The server's parallel number becomes the next window size: "5" gives 5, while
                // "1" or an unparsable value gives 3.
                parallelNum = parallelNum > 2 ? parallelNum : 3;
                configPrefs.putInt("KEY_PARA_COMMENT_CHAPTER_COUNT", parallelNum);

                if (!TextUtils.isEmpty(book_id) && book_id.equals(bookOf(ParaCommentManager.this).getBookId())) {
                    List<ParaCommentResponse.DataBean.ChapterBean> chapters = data.getChapters();
                    if (chapters != null && chapters.size() > 0) {
                        String chapterKey;
                        for (ParaCommentResponse.DataBean.ChapterBean chapter : chapters) {
                            String cid = chapter.getChapter_id();
                            if (TextUtils.isEmpty(cid)) {
                                return;
                            }

                            String cmd5 = (String) chapterMd5MapOf(ParaCommentManager.this).get(cid);
                            if (!TextUtils.isEmpty(cid) && !TextUtils.isEmpty(cmd5)) {

                                chapterKey = chapterKeyOf(ParaCommentManager.this, cid, cmd5);
                                //保存神评的状态值
                                if ("1".equals(chapter.getHave_god())) {
                                    loadedKeysOf(ParaCommentManager.this).add(chapterKey);
                                } else {
                                    loadedKeysOf(ParaCommentManager.this).remove(chapterKey);
                                }
                                List<ParaCommentResponse.DataBean.ChapterBean.ParaCommentBean> comments = chapter.getBubbles();
                                // Unlike the other callbacks, empty or null lists are not cached
                                // here, so such chapters remain uncached.
                                if (comments != null && comments.size() > 0) {
                                    commentCacheOf(ParaCommentManager.this).put(chapterKey, comments);
                                    //请求的章节返回时 回调对应段落的数据
                                    if (cacheKey.equals(chapterKey)) {
                                        if (position >= comments.size()) {
                                            SetToast.setToastStrLong(appContext, appContext.getString(R.string.reader_comment_not_write_due_to_update));
                                        } else {
                                            ParaCommentResponse.DataBean.ChapterBean.ParaCommentBean comment = comments.get(position);
                                            if (comment != null) {
                                                callback.onTaskSuccess(comment);
                                            }
                                        }
                                    }
                                    // Rebuilds the chapter's pages when bubbles are enabled, or
                                    // strips their bubbles when disabled.
                                    refreshChapterBubbles(ParaCommentManager.this, !isBubbleEnabledOf(ParaCommentManager.this), cid);
                                }
                            }
                        }
                    } else {
                        // Shown only when the response is for this book but carries no chapters.
                        SetToast.setToastStrLong(appContext, appContext.getString(R.string.reader_comment_request_error));
                    }
                }
            }

            @Override
            public void onTaskFail(ParaCommentResponse dataSource, int resultCode) {
                SetToast.setToastStrLong(appContext, appContext.getString(R.string.reader_comment_net_error));
            }
        });
    }

    /**
     * 判断当前段落是否需要增加padding
     * 只有存在神段评的段落才需要
     */
    public final int godPaddingFor(final String cid, final int startPara) {
        // startPara is a bean index. Padding is returned only when the chapter's md5 is known, it
        // is listed as having god comments, and the bean at that index has a god id; the size is
        // bubbleSize plus a sixth, for example 108 + 18 = 126.
        String cmd5 = chapterMd5Map.get(cid);
        if (!TextUtil.isEmpty(cmd5)) {
            String key = chapterKey(cid, cmd5);
            if (loadedChapterKeys.contains(key)) {
                List<ParaCommentResponse.DataBean.ChapterBean.ParaCommentBean> bubbles = commentCache.get(key);
                if (bubbles != null && bubbles.size() > 0 && startPara < bubbles.size()) {
                    ParaCommentResponse.DataBean.ChapterBean.ParaCommentBean bubble = bubbles.get(startPara);
                    if (bubble != null && !TextUtils.isEmpty(bubble.getGid())) {
                        return bubbleSize + bubbleSize / 6;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * 获取神段评视图,优先复用
     *
     * @return
     */
    public final ParaGodView obtainGodView(Context ct, String chapterId, String chapter_md5, String paraId, String offset, ZLTextWordCursor content, String godParaId) {
        // Same reuse rule as obtainBubbleView: a detached, untagged pooled view is rebound and
        // tagged, otherwise a new one is created and pooled.
        ParaGodView view, pair = null;
        //优先复用未被使用的神段评视图
        int size = godViews.size();
        if (size > 0) {
            for (ParaGodView m : godViews) {
                if (m.getParent() == null && m.getTag() == null) {
                    pair = m;
                    bindGodView(pair, chapterId, chapter_md5, paraId, offset, content, godParaId);
                    if (DEBUG) {
                        LogCat.d(TAG, " getParaGodView() \u590d\u7528\u795e\u6bb5\u8bc4\u89c6\u56fe, \u7f13\u5b58\u957f\u5ea6\uff1a " + size);
                    }
                    pair.setTag("used");
                    return pair;
                }
            }
        }
        //不能满足复用的情况
        view = new ParaGodView(ct);
        bindGodView(view, chapterId, chapter_md5, paraId, offset, content, godParaId);
        godViews.add(view);
        view.setTag("used");
        if (DEBUG) {
            LogCat.d(TAG, " getParaGodView() \u521b\u5efa\u795e\u6bb5\u8bc4\u89c6\u56fe");
        }
        return view;
    }

    /**
     * Rebuilds every theme-dependent resource from the current theme. Old bitmaps are recycled
     * before new ones are decoded at ParaBubbleView's bitmap size; themes without a case, and 0,
     * use the default set.
     */
    public final void updateResources() {
        Context ct = ReaderApplicationLike.getContext();
        Resources res = ct.getResources();
        recycleBitmaps();
        int titleColor = Color.parseColor("#E73635");
        Color.parseColor("#AB9878");
        int bubbleTextColor;
        int bubbleBgColor;
        int godBgColorRes;
        // Each theme picks the bubble text and background colours, the god background drawable,
        // text colour and tint colour, and the night flag; the icon is the same in every case.
        switch (theme) {
            case 1:
                bubbleTextColor = res.getColor(R.color.reader_para_bubble_text_eye);
                bubbleBgColor = res.getColor(R.color.reader_para_bubble_bg_eye);
                godBgRes = R.drawable.reader_god_bg_eye;
                godTextRes = R.color.reader_god_text_eye;
                godBgColorRes = R.color.reader_god_bg_eye;
                iconRes = R.drawable.reader_icon_comment_super;


                nightMode = false;
                break;
            case 2:
                bubbleTextColor = res.getColor(R.color.reader_para_bubble_text_refresh);
                bubbleBgColor = res.getColor(R.color.reader_para_bubble_bg_refresh);
                godBgRes = R.drawable.reader_god_bg_fresh;
                godTextRes = R.color.reader_god_text_fresh;
                godBgColorRes = R.color.reader_god_bg_fresh;
                iconRes = R.drawable.reader_icon_comment_super;

                nightMode = false;
                break;
            case 3:
                bubbleTextColor = res.getColor(R.color.reader_para_bubble_text_night);
                bubbleBgColor = res.getColor(R.color.reader_para_bubble_bg_night);
                godBgRes = R.drawable.reader_god_bg_night;
                godTextRes = R.color.reader_god_text_night;
                godBgColorRes = R.color.reader_god_bg_night;
                iconRes = R.drawable.reader_icon_comment_super;

                nightMode = true;
                break;
            case 4:
                bubbleTextColor = res.getColor(R.color.reader_para_bubble_text_yellowish);
                bubbleBgColor = res.getColor(R.color.reader_para_bubble_bg_yellowish);
                godBgRes = R.drawable.reader_god_bg_yellowish;
                godTextRes = R.color.reader_god_text_yellowish;
                godBgColorRes = R.color.reader_god_bg_yellowish;
                iconRes = R.drawable.reader_icon_comment_super;

                nightMode = false;
                break;
            case 5:
                bubbleTextColor = res.getColor(R.color.reader_para_bubble_text_brown);
                bubbleBgColor = res.getColor(R.color.reader_para_bubble_bg_brown);
                godBgRes = R.drawable.reader_god_bg_brown;
                godTextRes = R.color.reader_god_text_brown;
                godBgColorRes = R.color.reader_god_bg_brown;
                iconRes = R.drawable.reader_icon_comment_super;
                nightMode = true;
                break;
            case 6:
                bubbleTextColor = res.getColor(R.color.reader_para_bubble_text_dark);
                bubbleBgColor = res.getColor(R.color.reader_para_bubble_bg_dark);
                godBgRes = R.drawable.reader_god_bg_dark;
                godTextRes = R.color.reader_god_text_dark;
                godBgColorRes = R.color.reader_god_bg_dark;
                iconRes = R.drawable.reader_icon_comment_super;

                nightMode = true;
                break;
            case 7:
                bubbleTextColor = res.getColor(R.color.reader_para_bubble_text_pink);
                bubbleBgColor = res.getColor(R.color.reader_para_bubble_bg_pink);
                godBgRes = R.drawable.reader_god_bg_pink;
                godTextRes = R.color.reader_god_text_pink;
                godBgColorRes = R.color.reader_god_bg_pink;
                iconRes = R.drawable.reader_icon_comment_super;
                nightMode = false;
                break;
            case 8:
                bubbleTextColor = res.getColor(R.color.reader_para_bubble_text_star);
                bubbleBgColor = res.getColor(R.color.reader_para_bubble_bg_star);
                godBgRes = R.drawable.reader_god_bg_star;
                godTextRes = R.color.reader_god_text_star;
                godBgColorRes = R.color.reader_god_bg_star;
                iconRes = R.drawable.reader_icon_comment_super;

                nightMode = true;
                break;
            case 9:
                bubbleTextColor = res.getColor(R.color.reader_para_bubble_text_snow);
                bubbleBgColor = res.getColor(R.color.reader_para_bubble_bg_snow);
                godBgRes = R.drawable.reader_god_bg_snow;
                godTextRes = R.color.reader_god_text_snow;
                godBgColorRes = R.color.reader_god_bg_snow;
                iconRes = R.drawable.reader_icon_comment_super;

                nightMode = false;
                break;
            case -1:
                bubbleTextColor = res.getColor(R.color.reader_para_bubble_text_desert);
                bubbleBgColor = res.getColor(R.color.reader_para_bubble_bg_desert);
                godBgRes = R.drawable.reader_god_bg_desert;
                godTextRes = R.color.reader_god_text_desert;
                godBgColorRes = R.color.reader_god_bg_desert;
                iconRes = R.drawable.reader_icon_comment_super;
                nightMode = false;
                break;
            case 0:
            default:
                bubbleTextColor = res.getColor(R.color.reader_para_bubble_text);
                bubbleBgColor = res.getColor(R.color.reader_para_bubble_bg);
                godBgRes = R.drawable.reader_god_bg;
                godTextRes = R.color.reader_god_text;
                godBgColorRes = R.color.reader_god_bg;
                iconRes = R.drawable.reader_icon_comment_super;
                nightMode = false;
                break;

        }
        // The arrow drawable is the same for every theme; only the god tint changes.
        arrowRes = R.drawable.reader_witticism_arrow_parchment;
        godColorFilter = new PorterDuffColorFilter(ct.getResources().getColor(godBgColorRes), PorterDuff.Mode.SRC_ATOP);

        bubbleBitmap = BitmapUtil.getBitmapOfBySourceId(ReaderApplicationLike.getContext(), R.drawable.reader_a_remark_bubble_parchment,
                ParaBubbleView.bitmapWidth, ParaBubbleView.bitmapHeight);
        hotBitmap = BitmapUtil.getBitmapOfBySourceId(ReaderApplicationLike.getContext(), R.drawable.reader_a_remark_bubble_hot,
                ParaBubbleView.bitmapWidth, ParaBubbleView.bitmapHeight);
        textPaint.setColor(bubbleTextColor);
        // SRC_ATOP keeps the bitmap's own transparency and replaces its colour, so one bubble
        // drawable serves every theme.
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(bubbleBgColor, PorterDuff.Mode.SRC_ATOP);
        bubbleBgPaint.setColorFilter(colorFilter);

        // The count text and god paint use one fixed colour in every theme.
        countPaint.setColor(titleColor);

        colorFilter = new PorterDuffColorFilter(titleColor, PorterDuff.Mode.SRC_ATOP);
        godPaint.setColorFilter(colorFilter);
    }

    /**
     * 释放资源
     */
    @Override
    public void onDestory(LifecycleOwner owner) {
        // Clears both bubble pools' owner lists used here, the bitmaps, the md5 map, the god
        // chapter keys and the shared cache, and stops further lifecycle callbacks.
        owner.getLifecycle().removeObserver(this);
        bubbleViews.clear();
        paraViews.clear();
        recycleBitmaps();
        chapterMd5Map.clear();
        loadedChapterKeys.clear();
        if (commentCache != null) {
            commentCache.clear();
        }
    }

    /**
     * Both text paints use 9dp text. Sizes come from textPaint and are rounded by adding 0.5
     * before truncating: ascent -25.0 and descent 6.6 give height 32 and baseline 25. Widths are
     * measured for MAX_COUNT_TEXT, one digit, two digits and a single character. The shared
     * commentCallback is created here too, so this must run before any request.
     */
    public final void initPaints() {
        Application ct = ReaderApplicationLike.getContext();
        godPaint = new Paint();
        countPaint = new Paint();
        bubbleBgPaint = new Paint();
        textPaint = new Paint();
        //气泡UI相关修改
        textPaint.setTextSize(KMScreenUtil.dp2pxNS(9));
        textPaint.setAntiAlias(true);
        textPaint.setFakeBoldText(true);

        //评论数量的UI设置
        countPaint.setTextSize(KMScreenUtil.dp2pxNS(9));
        countPaint.setAntiAlias(true);
        countPaint.setFakeBoldText(true);

        bubbleHeight = (int) (-textPaint.ascent() + textPaint.descent() + 0.5f);
        bubbleBaseline = (int) (-textPaint.ascent() + 0.5f);
        maxCountWidth = (int) (textPaint.measureText(MAX_COUNT_TEXT) + 0.5f);
        singleDigitWidth = (int) (textPaint.measureText("9") + 0.5f);
        doubleDigitWidth = (int) (textPaint.measureText("99") + 0.5f);
        commentCharWidth = (int) (textPaint.measureText("\u8bc4") + 0.5f);
        bubbleSize = KMScreenUtil.getDimensPx(ct, R.dimen.dp_36);
        arrowWidth = KMScreenUtil.getDimensPx(ct, R.dimen.dp_11);

        commentCallback = new TaskCallback<ParaCommentResponse>() {
            @Override
            public void onTaskSuccess(ParaCommentResponse dataSource) {
                ParaCommentResponse.DataBean data = dataSource.getData();
                String book_id = data.getBook_id();
                setTraceId(ParaCommentManager.this, data.getTrace_id());
                int parallelNum = 3;
                try {
                    parallelNum = Integer.parseInt(data.getParallel_num());
                } catch (Exception ex) {
                }
                parallelNum = parallelNum > 2 ? parallelNum : 3;
                configPrefs.putInt("KEY_PARA_COMMENT_CHAPTER_COUNT", parallelNum);
                if (!TextUtils.isEmpty(book_id) && book_id.equals(bookOf(ParaCommentManager.this).getBookId())) {
                    List<ParaCommentResponse.DataBean.ChapterBean> chapters = data.getChapters();
                    if (chapters != null && chapters.size() > 0) {
                        // Checked against the visible pages before caching; when a god comment is
                        // visible, every chapter is cached and the pages are laid out again once,
                        // otherwise each chapter's page views are rebuilt one by one.
                        boolean hasGod = hasGodCommentIn(ParaCommentManager.this, chapters, false);
                        String chapterKey;

                        for (ParaCommentResponse.DataBean.ChapterBean chapter : chapters) {
                            String cid = chapter.getChapter_id();
                            if (TextUtils.isEmpty(cid)) {
                                return;
                            }

                            String cmd5 = (String) chapterMd5MapOf(ParaCommentManager.this).get(cid);
                            if (!TextUtils.isEmpty(cid) && !TextUtils.isEmpty(cmd5)) {

                                chapterKey = chapterKeyOf(ParaCommentManager.this, cid, cmd5);
                                //保存神评的状态值
                                if ("1".equals(chapter.getHave_god())) {
                                    loadedKeysOf(ParaCommentManager.this).add(chapterKey);
                                } else {
                                    loadedKeysOf(ParaCommentManager.this).remove(chapterKey);
                                }
                                fixFirstBubbleStateOf(ParaCommentManager.this, chapter);
                                commentCacheOf(ParaCommentManager.this).put(chapterKey, chapter.getBubbles());
                                if (!hasGod) {
                                    refreshChapterBubbles(ParaCommentManager.this, !isBubbleEnabledOf(ParaCommentManager.this), cid);
                                }
                            }
                        }
                        if (hasGod) {
                            //存在神段评的场景下,需要重新排版页面
                            if (pageFactoryOf(ParaCommentManager.this)!= null) {
                                pageFactoryOf(ParaCommentManager.this).refreshPages();
                            }
                        }
                    }
                }
            }

            @Override
            public void onTaskFail(ParaCommentResponse dataSource, int resultCode) {
            }
        };
    }

    /**
     * 当前字号是否小于32对应的字号
     *
     * @return
     */
    public final boolean isFontLarge() {
        // Used only by addGodView for the god text size.
        ZLTextStyleCollection collection = ReaderEngine.getInstance().getStyleCollection();
        return collection.getBaseStyle().getFontSize() < (collection.getBaseStyle().getTransferFontSize(32));
    }

    /**
     * Requires both commentOpened and the bubble switch "1"; font size is applied separately in
     * updateCommentFlags.
     */
    public boolean isCommentOn() {
        String paraCommentSwitch = ReaderEngine.getInstance().getFontManager().getParaCommentSwitch();
        return commentOpened && "1".equals(paraCommentSwitch);
    }

    /**
     * Fills the view with the ids, offset and cursor it needs and sets its paraKey in bubbleKey
     * format, which updateBubbleCount matches; book must be non-null.
     */
    public final void bindBubbleView(ParaBubbleView ret, String chapterId, String chapter_md5, String paraId, String offset, ZLTextWordCursor content) {
        ret.setBookId(book.getBookId());
        ret.setChapterId(chapterId);
        ret.setChapter_md5(chapter_md5);
        ret.setParaId(paraId);
        ret.setOffset(offset);
        ret.setContent(content);
        ret.setParaKey(bubbleKey(chapterId, chapter_md5, paraId));
    }


    /**
     * Requires both commentOpened and the god switch "1".
     */
    public boolean isGodOn() {
        String g = ReaderEngine.getInstance().getFontManager().getGodCommentSwitch();
        return commentOpened && "1".equals(g);
    }

    //绑定神段评视图 与书籍章节等资源
    public final void bindGodView(ParaGodView ret, String cid, String cmd5, String pid, String offset, ZLTextWordCursor content, String gid) {
        // The view's key uses the god paragraph id, and it carries the trace id of the latest
        // response.
        ret.setBookId(book.getBookId());
        ret.setChapterId(cid);
        ret.setChapter_md5(cmd5);
        ret.setParaId(pid);
        ret.setOffset(offset);
        ret.setContent(content);
        ret.setGodParaId(gid);

        ret.setTraceId(getTraceId());
        ret.setParaKey(godKey(cid, cmd5, gid));
    }


    /**
     * 根据跳转参数计算打开时的阅读位置
     */
    public ZLTextPositionWithTimestamp resolveOpenPosition(KMBook book) {
        // The offset has four comma-separated numbers. "4,0,4,29" gives an open position at
        // paragraph 5, a start at (5,0) and an end at (5,29); paragraph 0 opens at 0 while its
        // start uses 1. Any other part count or an unparsable number sets nothing, because parsing
        // finishes before any assignment, and the book opens at paragraph 0. book must be
        // non-null.
        ZLTextPositionWithTimestamp position = null;
        if (jumpBridge != null && !TextUtils.isEmpty(jumpBridge.getOffset())) {
            String offset = jumpBridge.getOffset();
            String[] split = offset.split(",");
            if (split.length == 4) {
                try {
                    int pIndex = Integer.valueOf(split[0]), eTwo = Integer.valueOf(split[1])
                            , fIndex = Integer.valueOf(split[2]), fTwo = Integer.valueOf(split[3]);
                    position = new ZLTextPositionWithTimestamp(pIndex == 0 ? pIndex : (pIndex + 1), 0, 0, 0, System.currentTimeMillis(), book.getBookId(), book.getBookType());

                    startPosition = new ZLTextFixedPosition(pIndex + 1, eTwo, 0);
                    endPosition = new ZLTextFixedPosition(fIndex + 1, fTwo, 0);
                } catch (Exception ex) {
                }
            }
        }
        if (position == null) {
            position = new ZLTextPositionWithTimestamp(0, 0, 0, 0, System.currentTimeMillis(), book.getBookId(), book.getBookType());
        }
        return position;
    }

    /**
     * 当前字号是否小于10对应的字号
     *
     * @return
     */
    public boolean isFontSmall() {
        // Decides whether bubbles are allowed in updateCommentFlags and which toasts the toggles
        // show.
        ZLTextStyleCollection collection = ReaderEngine.getInstance().getStyleCollection();
        return collection.getBaseStyle().getFontSize() < (collection.getBaseStyle().getTransferFontSize(10));
    }

    /**
     * 拉起输入框之前先检测登录与评论权限
     */
    public void checkLoginAndPublish(final Context context, final TaskCallback<Boolean> callBack) {
        // Login is checked first; only a true result with publishing enabled goes on to the
        // phone-binding dialog, and only a true result from that reaches the callback. The
        // callback is therefore never called with false, and errors are ignored.
        CloudSyncSwitch.checkLogin(context, context.getResources().getString(R.string.login_tip_title_comment), 80, false)
                .filter(new Predicate<Boolean>() {
                    @Override
                    public boolean test(Boolean b) throws Exception {
                        return b && BridgeManager.getAppUserBridge().publishCommentEnable();
                    }
                }).flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> apply(Boolean b) throws Exception {
                if (b && BridgeManager.getAppUserBridge().publishCommentEnable()) {
                    return BridgeManager.getBookstoreService().tipBindPhoneDialog(context);
                }
                return Observable.just(false);
            }
        }).filter(new Predicate<Boolean>() {
            @Override
            public boolean test(Boolean b) throws Exception {
                return b;
            }
        }).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean b) throws Exception {
                callBack.onTaskSuccess(b);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    /**
     * 非首次启动时 展示段评引导
     *
     * @param parent
     */
    public void showGuideIfNeeded(final RelativeLayout parent) {
        // A missing flag counts as first start, so no guide is shown until it is set to false. God
        // mode shows the reward guide at once; otherwise the comment guide is posted to the main
        // thread 200 ms later and the helper is checked again when it runs.
        if (defaultPrefs.getBoolean("is_first_start", true)) {
            return;
        }
        if (parent == null) {
            return;
        }
        boolean isGodMode = ReaderEngine.getInstance().getFontManager().isGodMode();
        if (isGodMode) {
            getGuideHelper().bindLayout(parent);
            getGuideHelper().showRewardGuide();
        } else {
            ReaderApplicationLike.getMainThreadHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getGuideHelper() != null && parent != null) {
                        getGuideHelper().bindLayout(parent);
                        getGuideHelper().showParaCommentGuide();
                    }
                }
            }, 200L);
        }
    }

    /**
     * 设置页调用刷新方法
     */
    /**
     * Loads the paragraph comments again after a page failed to load.
     */
    public void onLoadRetry() {
        loadComments();
    }

    /**
     * Flags are recomputed first. When comments are unavailable the pages are laid out again so
     * god padding is removed. When nothing needs requesting, pages are laid out again only if a
     * cached god comment is visible.
     */
    public void refreshComments() {
        updateCommentFlags();
        if (!isCommentAvailable()) {
            if (getPageFactory() != null) {
                getPageFactory().refreshPages();
            }
            return;
        }
        List<ParaCommentRequestEntity.ChapterBody> bodyList = buildChapterBodies();
        if (bodyList != null) {
            requestComments(bodyList, commentCallback);
        } else {
            //无需请求时 根据本地缓存判断是否需要刷新页面
            if (hasGodComment(null, true) && getPageFactory() != null) {
                getPageFactory().refreshPages();
            }
        }
    }

    public ParaCommentGuideHelper getGuideHelper() {
        return entryView;
    }

    public void markGuideUsed() {
        if (entryView != null) {
            entryView.markLongClickGuideUsed();
        }
    }

    @Override
    public void onPageChanged(ZLViewEnums.PageIndex pageIndex, KMBook kmBook) {
    }

    /**
     * 更新当前书籍
     *
     * @param kmBook
     */
    @Override
    public void onBookClosed(KMBook kmBook) {
        // Replaces the current book with the one passed in.
        book = kmBook;
    }

    @Override
    public void onBookLoaded(KMBook kmBook) {
    }

    @Override
    public void onCreate() {
        // Builds the theme resources; relies on initPaints having created the paints in the
        // constructor.
        updateResources();
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    /**
     * Always false, so the checks that use it never block comments.
     */
    public final boolean isNeverRecover() {
        return false;
    }


    /**
     * 判断当前评论功能是否可用
     * 气泡或神段评开启,并且不是基础模式
     *
     * @return
     */
    public boolean isCommentAvailable() {
        // Requires at least one overlay kind enabled and the app not in basic mode; every request
        // path checks it.
        return (bubbleEnabled || godEnabled) && !BridgeManager.getAppUserBridge().isBasicModel();
    }

    public boolean isNightMode() {
        return nightMode;
    }

    public boolean isCommentOpened() {
        return commentOpened;
    }

    public void showParaSwitch(RelativeLayout parent) {
        getGuideHelper().showParaSwitch(parent);
    }

    public final ViewGroup.MarginLayoutParams createBubbleLayoutParams() {
        return new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public int getBubbleBaseline() {
        return bubbleBaseline;
    }

    public Paint getBubbleBgPaint() {
        return bubbleBgPaint;
    }

    public Bitmap getBubbleBitmap() {
        return bubbleBitmap;
    }

    public Paint getTextPaint() {
        return textPaint;
    }

    public int getBubbleHeight() {
        return bubbleHeight;
    }

    public Bitmap getHotBitmap() {
        return hotBitmap;
    }

    public Paint getGodPaint() {
        return godPaint;
    }

    public Paint getCountPaint() {
        return countPaint;
    }

    public IntentCommentBridge getJumpBridge() {
        return jumpBridge;
    }

    public ZLTextFixedPosition getEndPosition() {
        return endPosition;
    }

    public ZLTextFixedPosition getStartPosition() {
        return startPosition;
    }

    /**
     * The chapter a comment jump opened at, with the md5 the comment was written against; null
     * without a jump. Its range (startPosition to endPosition) is highlighted only on that chapter
     * while its text is unchanged.
     */
    public KMChapter getCommentChapter() {
        // Returns a new chapter object holding only the jump's id and md5, not the entry from the
        // chapter list.
        if (jumpBridge == null || TextUtils.isEmpty(jumpBridge.getChapterId())) {
            return null;
        }
        KMChapter chapter = new KMChapter();
        chapter.setChapterId(jumpBridge.getChapterId());
        chapter.setChapterMd5(jumpBridge.getChapterMd5());
        return chapter;
    }

    /**
     * The paragraph comment switch of the reader menu; one per manager.
     */
    public ParaCommentPanel getPanel() {
        // Created on first use and reused for every later call.
        if (panel == null) {
            panel = new ParaCommentPanel();
        }
        return panel;
    }

    public void onMenuShow(RelativeLayout root) {
        getPanel().updateSwitch(root, commentOpened);
    }

    /**
     * The panel shows commentOpened, which toggleParaComment leaves unchanged.
     */
    public void toggleSwitch(RelativeLayout root) {
        toggleParaComment();
        getPanel().updateSwitch(root, commentOpened);
    }

    public final String getTraceId() {
        return traceId;
    }

    public int getMaxCountWidth() {
        return maxCountWidth;
    }

    public int getDoubleDigitWidth() {
        return doubleDigitWidth;
    }

    public int getSingleDigitWidth() {
        return singleDigitWidth;
    }

    public int getCommentCharWidth() {
        return commentCharWidth;
    }

    /**
     * The static accessors below take the manager explicitly; the anonymous callbacks in this
     * class call them with ParaCommentManager.this. This one also returns the id it stored.
     */
    public static String setTraceId(ParaCommentManager manager, String traceId) {
        manager.traceId = traceId;
        return traceId;
    }

    public static String getMaxCountText() {
        return MAX_COUNT_TEXT;
    }

    public static MmkvEditor getConfigPrefs(ParaCommentManager manager) {
        return manager.configPrefs;
    }

    /**
     * isReset true strips bubble views from the chapter's pages; false rebuilds all their child
     * views.
     */
    public static void refreshChapterBubbles(ParaCommentManager manager, boolean isReset, String chapterId) {
        manager.hideOrRefreshBubbles(isReset, chapterId);
    }

    public static PageFactory pageFactoryOf(ParaCommentManager manager) {
        return manager.getPageFactory();
    }

    public static WeakReference activityRefOf(ParaCommentManager manager) {
        return manager.activityRef;
    }

    public static List chaptersOf(ParaCommentManager manager) {
        return manager.getReaderChapters();
    }

    public static int indexOfChapterIn(ParaCommentManager manager, List cid, String chapterId) {
        return manager.indexOfChapter(cid, chapterId);
    }

    public static boolean isNeverRecover(ParaCommentManager manager) {
        return manager.isNeverRecover();
    }

    public static boolean isGodEnabled(ParaCommentManager manager) {
        return manager.godEnabled;
    }

    public static int godPaddingOf(ParaCommentManager manager, String cid, int startPara) {
        return manager.godPaddingFor(cid, startPara);
    }

    public static KMBook bookOf(ParaCommentManager manager) {
        return manager.book;
    }

    public static boolean hasGodCommentIn(ParaCommentManager manager, List chapters, boolean isRender) {
        return manager.hasGodComment(chapters, isRender);
    }

    public static HashMap chapterMd5MapOf(ParaCommentManager manager) {
        return manager.chapterMd5Map;
    }

    public static String chapterKeyOf(ParaCommentManager manager, String cid, String cmd5) {
        return manager.chapterKey(cid, cmd5);
    }

    public static List loadedKeysOf(ParaCommentManager manager) {
        return manager.loadedChapterKeys;
    }

    public static void fixFirstBubbleStateOf(ParaCommentManager manager, ParaCommentResponse.DataBean.ChapterBean chapter) {
        manager.fixFirstBubbleState(chapter);
    }

    public static CacheMap commentCacheOf(ParaCommentManager manager) {
        return manager.commentCache;
    }

    public static boolean isBubbleEnabledOf(ParaCommentManager manager) {
        return manager.bubbleEnabled;
    }
}
