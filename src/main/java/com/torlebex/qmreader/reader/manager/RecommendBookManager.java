/*
 * Builds the recommendation page that goes between chapters in the reader's page flow. process
 * compares the page already in place with the wrapper about to be shown and decides whether the
 * wrapper can become a recommendation page, and on which side of the chapter break. It then
 * fetches the view from the reader's presenter and converts the wrapper. addRecommendView wraps
 * that view in a RecommendBookViewContainer sized from recommendHeight and recommendTopMargin,
 * which must be set first. The container follows ThemeManager colours while attached, and
 * notifyViewShown reports the current recommendation page to the presenter.
 */
package com.torlebex.qmreader.reader.manager;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.torlebex.newreader.pageprovider.PageFactory;
import com.torlebex.newreader.pageprovider.PageWrapper;
import com.torlebex.qmreader.R;
import com.torlebex.qmservice.reader.entity.KMBook;

import java.util.Observable;
import java.util.Observer;

import org.geometerplus.android.fbreader.FBReader;

import unnamed.ReaderEngine;
import unnamed.ReaderSettings;
import unnamed.PageAdProvider;
import unnamed.ThemeManager;

/**
 * 阅读界面推荐页管理器
 */
public class RecommendBookManager implements PageAdProvider {
    public static final String TAG = "RecommendBookManager";
    public final FBReader reader;
    /**
     * 阅读页推荐页高度
     */
    public int recommendHeight;

    /**
     * 推荐页上边距
     */
    public int recommendTopMargin;

    public RecommendBookManager(FBReader reader) {
        this.reader = reader;
    }

    public int getRecommendHeight() {
        return recommendHeight;
    }

    /**
     * Height in pixels of the container when not full-screen; it is read each time a container is
     * built, so a change affects only new pages.
     */
    public void setRecommendHeight(int height) {
        this.recommendHeight = height;
    }

    /**
     * Top offset of the content inside the container; in full-screen mode it is replaced by 0.
     */
    public void setRecommendTopMargin(int topMargin){
        this.recommendTopMargin =topMargin;
    }

    /**
     * Returns true after converting pageWrapper into a recommendation page and false when nothing
     * is inserted. The chapter link between the two pages picks the side: if pageWrapper's next
     * chapter is page's chapter, direction becomes 1; if page's next chapter is pageWrapper's
     * chapter, it becomes -1.
     */
    public boolean process(int direction, PageWrapper page, PageWrapper pageWrapper) {
        // Nothing is inserted when recommendations are turned off in the reader config or there is
        // no neighbouring page. It is also skipped when the wrapper is already a recommendation
        // page, which keeps two from stacking.
        if (ReaderEngine.getInstance().getReaderConfig().isRecommendDisabled() || page == null || pageWrapper.isRecommendPage()) {
            return false;
        }
        boolean needAddToHead = false;
        String chapter = null;
        int positon = -1;
        // Case 1: page belongs to the chapter that follows pageWrapper's, and that chapter is
        // available.
        if (page.getChapterIndex() == pageWrapper.getNextChapterIndex()
                && page.isChapterAvailable(page.getChapterIndex())) {
            //上一页 推荐页 变成下一页 章节前 章节后
            if ((page.isHeadPage() || (!page.isTailPage() && !page.isSinglePage()))
                    && (!page.canInsertBefore() || !page.isChapterAvailable(page.getChapterIndex()) || !pageWrapper.isHeadPage())) {
                // A head or middle page passes only if it allows inserting before it and
                // pageWrapper is a chapter head page; a tail or single page that is not a head
                // page always gets past this check.
                return false;
            }
            chapter = page.getChapterId();
            // For a head page the recommendation is keyed to page's own chapter index, and the
            // page factory decides whether it goes to the head.
            if (page.isHeadPage()) {
                positon = page.getChapterIndex();
                if (pageWrapper.getPageFactory().shouldAddToHead(page)) {
                    needAddToHead = true;
                }
            } else {
                if (pageWrapper.isHeadPage()) {
                    // A tail or single page needs pageWrapper to be a head page; position is the
                    // chapter before pageWrapper's, so chapter 5 gives 4.
                    positon = pageWrapper.getChapterIndex() - 1;
                    // At chapter 0 the result is -1, so position wraps to the last page index (12
                    // pages give 11) and the page is flagged for the head; it stays -1 if the
                    // factory or page manager is missing.
                    if (positon < 0) {
                        PageFactory pageFactory = pageWrapper.getPageFactory();
                        if (pageFactory != null && pageFactory.getPageManagerInstance() != null) {
                            positon = pageFactory.getPageManagerInstance().getPageCount() - 1;
                        }
                        needAddToHead = true;
                    }
                } else {
                    return false;
                }
            }
            //上一页 推荐页 变成下一页
            direction = 1;
        } else if (page.getNextChapterIndex() == pageWrapper.getChapterIndex()
                && page.isChapterAvailable(page.getChapterIndex())) {
            // Case 2: pageWrapper holds the chapter after page's. A head-page wrapper is rejected
            // unless page allows inserting after it; otherwise position is the chapter before
            // page's, so a page in chapter 3 gives 2.
            if (pageWrapper.isHeadPage() && (!page.canInsertAfter() || !page.isChapterAvailable(page.getChapterIndex()))) {
                //下一页 推荐页 变成上一页前 推荐页
                return false;
            }
            //下一页 推荐页 变成上一页后
            chapter = pageWrapper.getChapterId();
            positon = page.getChapterIndex() - 1;
            direction = -1;
        } else {
            return false;
        }
        // A null view from the presenter means no recommendation for this chapter and position,
        // and the wrapper is left untouched.
        View recommendBookView = findRecommendView(chapter, positon);
        if (recommendBookView != null) {
            int start, end, prevStart;
            // Captured before reset() and set back afterwards, so the wrapper keeps its snapshot
            // across the conversion.
            PageWrapper.Snapshot snapshot = pageWrapper.getSnapshot();
            // Direction 1 puts the page in page's chapter, with page's previous chapter before it;
            // direction -1 puts it in page's next chapter, with page's chapter as the previous
            // one. Start and end always name the same single chapter.
            if (direction != -1) {
                //上一页 插入推荐页
                start = page.getChapterIndex();
                end = page.getChapterIndex();
                prevStart = page.getPrevChapterIndex();
            } else {
                //下一页 插入推荐
                start = page.getNextChapterIndex();
                end = page.getNextChapterIndex();
                prevStart = page.getChapterIndex();
            }
            pageWrapper.reset();
            pageWrapper.setRecommendPage(true);
            pageWrapper.setChapterIndex(start);
            pageWrapper.setNextChapterIndex(end);
            pageWrapper.setPrevChapterIndex(prevStart);
            // The page it stands next to is its neighbour on that side; reset() left both on its own content.
            if (direction != -1) {
                pageWrapper.setNextIndex(page.getIndex());
            } else {
                pageWrapper.setPreviousIndex(page.getIndex());
            }

            pageWrapper.setSnapshot(snapshot);

            addRecommendView(recommendBookView, pageWrapper, chapter);
            // needAddToHead stays false unless one of the head-page rules above set it.
            pageWrapper.setAddToHead(needAddToHead);
            return true;
        }
        return false;
    }

    /**
     * Wraps one recommendation view together with a continue-reading tip and icon, and keeps their
     * colour in step with the reader theme while attached to a window.
     */
    public static class RecommendBookViewContainer extends ConstraintLayout implements Observer {

        public TextView mTipsView;
        public ImageView mIconView;
        public int mThemeType;

        public View recommendView;


        public RecommendBookViewContainer(@NonNull Context context) {
            super(context);
            init(context);
        }

        public RecommendBookViewContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            init(context);
        }

        public RecommendBookViewContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init(context);
        }

        public RecommendBookViewContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
            init(context);
        }

        /**
         * Every constructor runs this, so the tip and icon views exist and carry the current theme
         * colour before the container is used.
         */
        public final void init(Context context) {
            LayoutInflater.from(context).inflate(R.layout.reader_recommend_book_page_container_layout, this);
            mTipsView = findViewById(R.id.reader_recommend_book_page_continue_read_tips);
            mIconView = findViewById(R.id.reader_recommend_book_page_continue_read_icon);
            mThemeType = ThemeManager.getInstance().getTheme();
            updateTextColor();
        }

        /**
         * Maps the theme value to a text colour resource, using the day colour for any unlisted
         * value, then applies it to the tip text and tints the icon background with it.
         */
        public final void updateTextColor() {
            int colorRes;
            switch (mThemeType) {
                case 2:
                    colorRes = R.color.reader_text_color_refresh;
                    break;
                case 3:
                    colorRes = R.color.reader_text_color_night;
                    break;
                case 4:
                    colorRes = R.color.reader_text_color_yellowish;
                    break;
                case 5:
                    colorRes = R.color.reader_text_color_brown;
                    break;
                case 6:
                    colorRes = R.color.reader_text_color_dark;
                    break;
                case 7:
                    colorRes = R.color.reader_text_color_pink;
                    break;
                case 8:
                    colorRes = R.color.reader_text_color_star;
                    break;
                case 9:
                    colorRes = R.color.reader_text_color_snow;
                    break;
                case 1:
                    colorRes = R.color.reader_text_color_eye;
                    break;
                case -1:
                    colorRes = R.color.reader_text_color_desert;
                    break;
                default:
                    colorRes = R.color.reader_text_color_day;
            }
            int textColor = getContext().getResources().getColor(colorRes);
            mTipsView.setTextColor(textColor);
            Drawable drawable = mIconView.getBackground();
            // mutate() gives this view its own drawable state, so the colour filter does not reach
            // other views loaded from the same resource.
            drawable.mutate();
            drawable.setColorFilter(new PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_ATOP));

        }


        @Override
        public void onAttachedToWindow() {
            super.onAttachedToWindow();
            // Observing only while attached keeps ThemeManager from holding detached containers
            // and limits updates to attached ones.
            ThemeManager.getInstance().addObserver(this);
        }

        @Override
        public void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            ThemeManager.getInstance().deleteObserver(this);
        }

        @Override
        public void update(Observable observable, Object o) {
            // The notification argument must be an Integer theme value; recolouring happens only
            // when it differs from the stored one.
            int themeType = (int) o;
            if (mThemeType != themeType) {
                mThemeType = themeType;
                updateTextColor();
            }
        }

        public View getRecommendView() {
            return recommendView;
        }

        public void setRecommendView(View recommendView) {
            this.recommendView = recommendView;
        }
    }


    /**
     * Builds a new container on each call, moves the recommendation view into it and attaches the
     * container to toPage under the given chapter id.
     */
    public final void addRecommendView(View recommendBookView, PageWrapper toPage, String chapterid) {

        // A view can have only one parent, so it is removed from any earlier container first;
        // addView would throw otherwise.
        ViewParent parent = recommendBookView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(recommendBookView);
        }

        RecommendBookViewContainer container = new RecommendBookViewContainer(reader);
        if (ReaderSettings.isFullScreenRecommend()) {
            container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, recommendHeight));
        }

        int marginTop = recommendTopMargin;
        if (ReaderSettings.isFullScreenRecommend()) {
            // In full-screen mode the continue-reading group is hidden and the content sits at the
            // top with no margin.
            container.findViewById(R.id.reader_recommend_book_page_continue_read_group).setVisibility(View.GONE);
            marginTop = 0;
        }

        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.topMargin = marginTop;

        container.addView(recommendBookView, layoutParams);

        // Outside full-screen the tip is placed below the content, which needs an id for that; a
        // view without one gets a fixed fallback id.
        if (!ReaderSettings.isFullScreenRecommend()) {
            // 提示栏放在推荐内容下方
            int viewId = recommendBookView.getId();
            if (viewId == View.NO_ID) {
                viewId = R.id.recommend_book_page_content_id;
                recommendBookView.setId(viewId);
            }
            ConstraintLayout.LayoutParams tipsParams = (ConstraintLayout.LayoutParams) container.mTipsView.getLayoutParams();
            tipsParams.topToBottom = viewId;
            container.mTipsView.setLayoutParams(tipsParams);
        }
        container.setRecommendView(recommendBookView);
        toPage.attachView(container, chapterid);
    }


    /**
     * 获取推荐书籍内容视图
     */
    public final View findRecommendView(String currentChapterId, int position) {

        KMBook kmBook = reader.getBaseBook();
        String bookId = kmBook != null ? kmBook.getBookId() : null;
        return reader.getBsReaderPresenter().getRecommendBookView(bookId, currentChapterId, position);
    }

    /**
     * The cast holds for pages built by addRecommendView, which always attaches a
     * RecommendBookViewContainer.
     */
    public void notifyViewShown() {
        if (reader != null) {
            PageFactory pageFactory = reader.getFBReaderApp().getPageFactory();
            if (pageFactory != null) {
                PageWrapper mPage = pageFactory.getCurrentWrapper();
                if (mPage != null && mPage.isRecommendPage()) {
                    reader.getBsReaderPresenter().
                            onViewShow(((RecommendBookViewContainer) mPage.getAttachedView()).getRecommendView());
                }
            }
        }
    }

    public void onDestroy() {

    }

}
