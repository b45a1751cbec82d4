/*
 * Builds one reader page by running each provider from the page factory's sparse array, in key
 * order, against a target PageWrapper, using the adjacent page and the paging direction. A
 * ReaderPageManager fills the page content and can end the loop early. Chapter-end, cover,
 * chapter-end-manager, author-said and recommendation providers run whenever they are reached.
 * Every other provider is handled as an ad provider behind a chain of checks. Lifecycle callbacks
 * flip the stopped flag, which skips ad providers while the observed owner is stopped, so this
 * object has to be registered as an observer of a lifecycle.
 */
package com.torlebex.newreader.pageprovider;

import android.util.SparseArray;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.torlebex.qmreader.bookinfo.entity.KMChapter;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmreader.reader.manager.RecommendBookManager;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmservice.reader.entity.KMBook;

import com.torlebex.qmreader.cover.CoverManager;

import unnamed.AuthorSaidPageAdjoiner;
import unnamed.ChapterEndAdManager;
import unnamed.ChapterEndManager;
import unnamed.PageAdProvider;
import unnamed.ReaderPageManager;

public class PageDataBuildHelper implements LifecycleObserver {
    /**
     * Read once at construction; it only controls the debug log at the end of the ad branch.
     */
    public final boolean debug = ReaderApplicationLike.isDebug();
    public static final String TAG = "PageDataBuildHelper";
    public PageFactory pageFactory;
    /**
     * Starts false, so ads can be built before any lifecycle event; set true on ON_STOP and false
     * on ON_RESUME, and read only in the ad branch.
     */
    public boolean stopped = false;

    public PageDataBuildHelper(PageFactory pageFactory) {
        this.pageFactory = pageFactory;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        this.stopped = false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        this.stopped = true;
    }

    /**
     * 组装某一页的数据，并填充view
     */
    public void buildPage2(int posY, PageWrapper adjacent, boolean after, PageWrapper target) {
        boolean buildAd = true;    //是否插入广告
        // True only when paging forward from a chapter-end page; it blocks the ad branch for this
        // call and keeps the content branch from ending the loop early.
        boolean insertAd = adjacent != null && after && adjacent.isChapterEnd();
        SparseArray<PageAdProvider> map = pageFactory.getProviders();
        ReaderPageManager chapterProcessor = pageFactory.getPageManagerInstance();
        // Providers run in the sparse array's key order, so a break in the content branch skips
        // every provider with a larger key.
        for (int i = 0; i < map.size(); i++) {
            PageAdProvider processor = map.valueAt(i);
            // The content index is the current index when there is no adjacent page, otherwise the
            // adjacent page's next index when paging forward or its previous index when paging
            // backward; e.g. adjacent next 5, after=true gives 5.
            if (processor instanceof ReaderPageManager) {
                //生成内容数据
                processor.process(adjacent == null ? chapterProcessor.getCurrentIndex() : after ? adjacent.getNextIndex() : adjacent.getPrevIndex(), adjacent, target);
                // Runs after process so the page record holds the status of the page just built;
                // the page counts as ad-attached whenever that status is non-null.
                pageFactory.getPageRecord().setReadStatus(target.getReadStatus());
                target.setAdAttached(target.getReadStatus() != null);
                // With no chapter-end ad pending, if any adjacent-page condition below holds and
                // the target has no read status or status 4, the loop stops and no later provider
                // touches this target.
                if (!insertAd) {
                    if (null == adjacent
                            || adjacent.isReadable()
                            || !adjacent.isLoading() && !adjacent.isEmpty() && !adjacent.isHeader()
                            || !adjacent.isLastPage()
                    ) {
                        //不再走下面的处理流程，直接返回。
                        if (null == target.getReadStatus()
                                || target.getReadStatus().getStatus() == 4
                        )
                            break;
                    }
                }
            } else if (processor instanceof ChapterEndAdManager) {
                processor.process(posY, adjacent, target);
            } else if (processor instanceof CoverManager) {
                processor.process(posY, adjacent, target);
            } else if (processor instanceof ChapterEndManager) {
                processor.process(posY, adjacent, target);
            } else if (processor instanceof AuthorSaidPageAdjoiner) {
                // The chapter's last page had no room for the author's words: the page after it
                // becomes their own page, between that page's content and the next content.
                boolean authorSaidPage = after && adjacent != null && adjacent.isNeedAuthorSaidPage();
                // Set before process so the adjoiner sees the chapter of the page it follows.
                if (authorSaidPage) {
                    target.setTargetChapterIndex(adjacent.getChapterIndex());
                }
                // When the adjoiner succeeds and the target became an author-said page, it takes
                // the adjacent page's data and index, with previous index equal to that index and
                // next index copied, so it slots between the two content pages.
                if (processor.process(posY, adjacent, target) && authorSaidPage && target.isAuthorSaidPage()) {
                    target.setPageData(adjacent.getPageData(), PageWrapper.PAGE_TYPE_NONE);
                    target.setIndex(adjacent.getIndex());
                    target.setPreviousIndex(adjacent.getIndex());
                    target.setNextIndex(adjacent.getNextIndex());
                }
            } else if (processor instanceof RecommendBookManager) {
                processor.process(posY, adjacent, target);
            } else {
                //如果处在后台，不需要刷广告了。
                if (stopped) continue;
                //相邻页为空白页、头部页、loading页、结束页或广告页时才允许插广告
                if (null == adjacent
                        || !adjacent.isEmpty() && !adjacent.isHeader() && !adjacent.isLoading() && !adjacent.isEndPage() && adjacent.getPageType() != 2) {
                    // buildAd starts true and each check below can only clear it, never restore
                    // it.
                    buildAd = false;
                }
                //当前页不能是loading态、空白页、头部页、结束页，也不能是当前显示的页
                if (null == adjacent || target.isLoading() || target.isEmpty()
                        || target.isHeader() || target.isEndPage() || posY == pageFactory.getCurrentPosition()) {
                    buildAd = false;
                }
                //当前页需为广告页
                if (null == adjacent || target.getPageType() != 2) {
                    buildAd = false;
                }
                if (null != adjacent) {
                    if (after) {
                        //向后翻页，已到最后一章的末尾时不插广告
                        if (adjacent.isReadable() && adjacent.getReadStatus().getStatus() == 2) {
                            // E.g. pageCount 10: forward from the last page of chapter 9 gets no
                            // ad; a loading adjacent page whose previous index is 9 is blocked the
                            // same way.
                            if (adjacent.isLastPageOfChapter() && adjacent.getChapterIndex() == chapterProcessor.getPageCount() - 1) {
                                buildAd = false;
                            }
                        } else if (adjacent.isLoading()) {
                            if (adjacent.getPrevIndex() == chapterProcessor.getPageCount() - 1) {
                                buildAd = false;
                            }
                        }
                    }

                    if (adjacent.isReadable() && adjacent.getReadStatus().getStatus() == 2) {
                        KMChapter chapter = adjacent.getReadStatus().getChapter();
                        KMBook book = adjacent.getReadStatus().getBook();
                        if (chapter != null && book != null) {
                            // Book type "1" counts as paid; a free, preloaded adjacent page seen
                            // while paging backward with read status type 1 blocks the ad.
                            boolean isPayBook = "1".equals(book.getBookType());
                            boolean isFreeBookNext = !after && !isPayBook && adjacent.isPreloaded();
                            if ("COVER".equals(chapter.getChapterId())) {
                                // 底部封面页
                                buildAd = false;
                            } else if (isFreeBookNext && adjacent.getReadStatus().getType() == 1) {
                                buildAd = false;
                            }
                        }
                    }
                }
                if (insertAd) {
                    buildAd = false;
                }
                boolean result = false;
                if (buildAd) {
                    // On success with a ready target, the ad view and status holder are saved
                    // across clearView and reattached; positions are (prevIndex, chapterIndex)
                    // forward and (chapterIndex, nextIndex) backward.
                    if (processor.process(posY, adjacent, target) && target.isReady()) {
                        View adView = target.getView();
                        PageWrapper.ReadStatusHolder holder = target.getStatusHolder();
                        int posX = after ? target.getPrevIndex() : target.getChapterIndex();
                        int posN = after ? target.getChapterIndex() : target.getNextIndex();
                        target.clearView();
                        target.attachView(adView);
                        target.setPosX(posX);
                        target.setPosY(posN);
                        target.setStatusHolder(holder);
                        result = true;
                    }
                } else {
                    if (null != processor) {
                        // A rejected ad provider is still called, with null adjacent and target.
                        processor.process(posY, null, null);
                    }
                }

                // result is true only when an ad view was actually attached.
                if (debug) {
                    LogCat.d(TAG, " buildPage() -->  canInsertAd: " + buildAd + ", buildAd: " + result);
                }
            }
        }
    }

}
