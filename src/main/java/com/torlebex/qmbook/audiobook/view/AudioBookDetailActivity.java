/*
 * Shows an audiobook album's detail screen: header, catalog, chapter list, add-to-shelf and
 * continue-play footer, and a title bar that follows the collapsing app bar. createSuccessView
 * inflates the layout and findView wires every click listener, while inject creates the ViewModel
 * and observes its LiveData streams to fill those views and turn status codes into load states.
 * onLoadData reads the album id from the intent, starts loading through the ViewModel and builds a
 * PlayerListener that keeps the catalog, footer button and currentChapter in step with playback of
 * this album. The listener is first registered when the more-chapter data arrives, removed in
 * onPause and re-added on each later onResume.
 */
package com.torlebex.qmbook.audiobook.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.appbar.AppBarLayout;
import com.torlebex.qmbook.R;
import com.torlebex.qmbook.audiobook.view.widget.AudioBookCatalogView;
import com.torlebex.qmbook.audiobook.view.widget.AudioBookDetailHeadView;
import com.torlebex.qmbook.audiobook.view.widget.AudioBookDetailTitleBar;
import com.torlebex.qmbook.audiobook.view.widget.AudioCatalogListView;
import com.torlebex.qmbook.audiobook.viewmodel.AudioBookDetailViewModel;
import com.torlebex.qmbook.base.BaseBookActivity;
import com.torlebex.qmbook.base.BsCommonBook;
import com.torlebex.qmbook.detail.model.response.BookDetailResponse;
import com.torlebex.qmbook.detail.model.response.ChapterResponse;
import com.torlebex.qmbook.widget.AddToShelfView;
import com.torlebex.qmbook.widget.BsMainButton;
import com.torlebex.qmres.emptyview.KMMainEmptyDataView;
import com.torlebex.qmres.titlebar.KMBaseTitleBar;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmservice.reader.entity.AudioBook;
import com.torlebex.qmservice.reader.entity.CommonBook;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.HashMap;
import java.util.List;

import unnamed.BookNavigator;
import unnamed.ClickUtil;
import unnamed.PlayerListener;
import unnamed.StatisticsAgent;
import unnamed.StatusBarUtil2;
import unnamed.UriRouter;

public class AudioBookDetailActivity extends BaseBookActivity {
    public AudioBookDetailTitleBar titleBar;
    public AudioBookDetailHeadView headView;
    public AudioBookCatalogView catalogView;
    public AudioCatalogListView catalogListView;
    public AudioBookDetailViewModel viewModel;
    /**
     * Chapter the continue-play button plays; the record observer fills it only while null, after
     * which the player listener keeps overwriting its id and title.
     */
    public volatile ChapterResponse.Chapter currentChapter;
    public AddToShelfView addToShelfView;
    public BsMainButton continuePlayButton;
    public String albumId, albumTitle;
    /**
     * Lets the first onResume skip registering the player listener, since registration then waits
     * for the chapter data.
     */
    public boolean firstResume = true;
    /**
     * True while the player reports the ball as shown; it stops the record observer from writing a
     * chapter name onto the button.
     */
    public boolean showingBall;
    /**
     * Built in onLoadData, so it is null until that has run.
     */
    public PlayerListener playerListener;

    /**
     * Opens the player only when the book has an audio book; a null chapter keeps whatever chapter
     * id and name the book already holds.
     */
    public final void playChapter(ChapterResponse.Chapter chapter) {
        BsCommonBook book = viewModel.getCommonBook();
        if (book.getAudioBook() == null) {
            return;
        }
        if (chapter != null) {
            book.setAlbumChapterId(chapter.getId());
            book.setAlbumChapterName(chapter.getTitle());
        }
        BookNavigator.openPlayer(this, book);
    }

    public final void updateAddToShelf(boolean onShelf) {
        if (addToShelfView == null) return;
        // An on-shelf state gets no click listener; otherwise a click adds the album to the
        // bookshelf and logs an event, unless it is a fast repeat click or no album id is known
        // yet.
        addToShelfView.updateState(onShelf, onShelf ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick() || TextUtil.isEmpty(albumId)) {
                    return;
                }
                viewModel.addToBookshelf();
                HashMap<String, String> map = new HashMap<>(2);
                map.put("albumid", albumId);
                StatisticsAgent.trackEvent("detail-album_bottom_addtoshelf_join", map);
            }
        });
    }

    public final void showUnavailableView() {
        // Switches the load layout to state 5, then relabels that layout's empty-data view so its
        // button leads to the bookstore and closes this screen.
        notifyLoadStatus(5);
        getLoadStatusLayout().getEmptyDataView().setEmptyDataButton(getString(R.string.book_detail_go_bookstore));
        getLoadStatusLayout().getEmptyDataView().setEmptyDataText(getString(R.string.book_detail_obtained));
        getLoadStatusLayout().getEmptyDataView().setEmptyDataTipsText(getString(R.string.book_detail_go_bookstore_look));
        getLoadStatusLayout().getEmptyDataView().getEmptyDataButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BookNavigator.openBookStore(view.getContext(), 1);
                finish();
            }
        });
    }

    @Override
    public View createSuccessView() {
        // Inflated without a parent; the returned view is handed back to the base activity.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_audio_book_detail_layout, null);
        findView(view);
        return view;
    }

    public final void findView(@NonNull View root) {
        titleBar = root.findViewById(R.id.title_bar);
        titleBar.setOnClickListener(new KMBaseTitleBar.OnClickListener() {
            @Override
            public void onLeftClick(View view) {
                setExitSwichLayout();
            }

            @Override
            public void onRightClick(View view, int tabType) {
            }
        });
        headView = root.findViewById(R.id.head_view);
        catalogView = root.findViewById(R.id.catalog_view);
        catalogView.setChangeSortListener(new AudioBookCatalogView.ChangeSortListener() {
            @Override
            public void onSortClick() {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                // The list order and the sort indicator are flipped together so they stay in
                // agreement.
                catalogListView.reverseChapterOrder();
                catalogView.toggleSort();
                StatisticsAgent.trackEvent("detail-album_catalog_sort_click");
            }
        });
        catalogListView = root.findViewById(R.id.catalog_list_view);
        catalogListView.setClickMoreListener(new AudioCatalogListView.ClickMoreListener() {
            @Override
            public void onMoreClick() {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                // Asks the ViewModel for the full chapter list of the current album; the result
                // comes back through the chapter-list observer.
                viewModel.loadChapters(albumId);
                StatisticsAgent.trackEvent("detail-album_catalog_unfold_click");
            }

            @Override
            public void onChapterClick(@NonNull ChapterResponse.Chapter chapter) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                playChapter(chapter);
                HashMap<String, String> map = new HashMap<>(3);
                map.put("albumid", albumId);
                map.put("audioid", chapter.getId());
                StatisticsAgent.trackEvent("detail-album_catalog_chapter_listen", map);
            }
        });
        addToShelfView = root.findViewById(R.id.book_detail_foot_ll_add_book);
        continuePlayButton = root.findViewById(R.id.book_detail_foot_free_read_tv);
        continuePlayButton.setText(R.string.bookshelf_continue_free_play);
        continuePlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                playChapter(currentChapter);
                HashMap<String, String> map = new HashMap<>(2);
                map.put("albumid", albumId);
                StatisticsAgent.trackEvent("detail-album_bottom_play_listen", map);
            }
        });
        AppBarLayout appBarLayout = root.findViewById(R.id.app_bar_layout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The offset is zero when the bar is expanded and grows negative as it collapses,
                // so negating it gives a positive scroll distance.
                titleBar.updateByScroll(-verticalOffset);
            }
        });

        // For example, a 63 px status bar plus a 156 px title bar gives topHeight 219, and a 36 px
        // offset makes scroll 255: the title bar's maximum scroll and the head view's top space
        // are both 255, while the head view never shrinks below 219.
        int offset = KMScreenUtil.getDimensPx(this, R.dimen.dp_12);
        int topHeight = StatusBarUtil2.getStatusBarHeight(this) + KMScreenUtil.getDimensPx(this, R.dimen.km_title_bar_height_52);
        int scroll = topHeight + offset;

        titleBar.setMaxScroll(scroll);
        headView.setTopSpaceHeight(scroll);
        headView.setMinimumHeight(topHeight);
    }

    @Override
    public String getTitleBarName() {
        // Guards against being asked before inject has created the ViewModel.
        return viewModel == null ? "" : viewModel.getBookTitle();
    }

    @Override
    public void bindEmptyDataView(@NonNull KMMainEmptyDataView emptyDataView) {
        if (null == emptyDataView.getEmptyDataButton()) {
            return;
        }
        emptyDataView.getEmptyDataButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry: moves the layout to state 1 and reloads the album info for the same id.
                notifyLoadStatus(1);
                viewModel.loadAlbumInfo(albumId);
            }
        });
    }

    @Override
    public void inject() {
        // Scoped to this activity, so the same ViewModel instance is returned across configuration
        // changes.
        viewModel = new ViewModelProvider(this).get(AudioBookDetailViewModel.class);
        viewModel.getBookLiveData().observe(this, new Observer<BookDetailResponse.DataBean.BookBean>() {
            @Override
            public void onChanged(BookDetailResponse.DataBean.BookBean bookBean) {
                if (bookBean == null) {
                    return;
                }
                // Overwrites the id read from the intent with the one in the response; the base
                // title bar is hidden because the custom title bar shows the album title.
                albumId = bookBean.getAlbum_id();
                albumTitle = bookBean.getTitle();
                if (getTitleBarView() != null) {
                    getTitleBarView().setVisibility(View.GONE);
                }
                titleBar.setTitleBarName(albumTitle);
                headView.setContentData(bookBean);
                catalogView.setContent(bookBean);
                catalogListView.setFooter(bookBean.getStatement());
            }
        });
        viewModel.getChapterListLiveData().observe(this, new Observer<List<ChapterResponse.Chapter>>() {
            @Override
            public void onChanged(List<ChapterResponse.Chapter> chapters) {
                catalogListView.setChapterList(chapters);
            }
        });
        viewModel.getMoreChapterLiveData().observe(this, new Observer<ChapterResponse.Chapter>() {
            @Override
            public void onChanged(ChapterResponse.Chapter chapter) {
                catalogListView.setMoreItem(chapter);
                // A null chapter still clears the more item, but leaves the sort control's
                // visibility as it was.
                if (chapter != null) {
                    catalogView.setSortVisible(chapter.isShowSort());
                }
                viewModel.reset();
                // Removing before adding keeps a single registration if this value arrives more
                // than once; this is where the listener is first registered.
                UriRouter.getInstance().removePlayerListener(playerListener);
                UriRouter.getInstance().addPlayerListener(playerListener);
            }
        });
        viewModel.getInShelfLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean inShelf) {
                // A null value counts as not on the shelf.
                updateAddToShelf(inShelf != null && inShelf);
            }
        });
        viewModel.getRecordChapterLiveData().observe(this, new Observer<ChapterResponse.Chapter>() {
            @Override
            public void onChanged(ChapterResponse.Chapter chapter) {
                // The recorded chapter only fills an empty slot, so a chapter already reported by
                // the player is not replaced.
                if (currentChapter == null) {
                    currentChapter = chapter;
                }
                // While the ball is shown the button's chapter name stays cleared, as the player
                // listener left it.
                if (continuePlayButton != null && currentChapter != null && !showingBall) {
                    continuePlayButton.setChapterName(currentChapter.getTitle());
                }
            }
        });
        viewModel.getSelectedIndexLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer selectedIndex) {
                if (catalogListView != null) {
                    catalogListView.refreshItem(selectedIndex);
                }
            }
        });
        viewModel.getPlayStatusLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer playStatus) {
                if (catalogListView != null) {
                    catalogListView.setMorePlayStatus(playStatus);
                }
            }
        });
        viewModel.getStatusLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer status) {
                if (status == null) {
                    return;
                }
                // Maps the ViewModel's status codes onto load states: 257 and 258 share state 3,
                // 261 shows the unavailable view, 259 also brings back the base title bar, and any
                // unlisted code gives state 2.
                switch (status) {
                    case 257:
                    case 258:
                        notifyLoadStatus(3);
                        break;
                    case 261:
                        showUnavailableView();
                        break;
                    case 259:
                        if (getTitleBarView() != null) {
                            getTitleBarView().setVisibility(View.VISIBLE);
                        }
                        notifyLoadStatus(6);
                        break;
                    case 260:
                        notifyLoadStatus(4);
                        break;
                    default:
                        notifyLoadStatus(2);
                        break;
                }
            }
        });
    }

    @Override
    public void onLoadData() {
        Intent intent = getIntent();
        // When there are no extras, getStringExtra also returns null, so albumId stays null in
        // that case.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            albumId = bundle.getString("INTENT_BOOK_ID");
        } else {
            albumId = intent.getStringExtra("INTENT_BOOK_ID");
        }
        // Uses viewModel, so this relies on inject having run first.
        viewModel.loadAlbum(albumId);
        viewModel.observeShelfStatus(this, albumId);
        HashMap<String, String> map = new HashMap<>(2);
        map.put("albumid", albumId);
        StatisticsAgent.trackEvent("detail-album_#_#_open", map);
        if (titleBar != null) {
            titleBar.setAlbumId(albumId);
        }

        // A final snapshot for the anonymous listener; later changes to albumId by the book
        // observer do not change which album it matches.
        final String albumIdCopy = albumId;
        playerListener = new PlayerListener() {
            @Override
            public void updatePlayStats(CommonBook commonBook, boolean playing, boolean showBall) {
                if (TextUtil.isEmpty(albumIdCopy) || commonBook == null || commonBook.getAudioBook() == null) {
                    return;
                }
                LogCat.d("audioPlay", "activity" + this + " albumId" + commonBook.getAudioBook().getAlbumId() + "chapterId" + commonBook.getAudioBook().getAlbumChapterId() + " chapterName " + commonBook.getAudioBook().getAlbumChapterName() + " \n" + "playing: " + playing + "   showBall:" + showBall);
                // Nothing to sync until the catalog holds chapter data.
                if (catalogListView == null || TextUtil.isEmpty(catalogListView.getCommonChapterData())) {
                    return;
                }
                AudioBook audioBook = commonBook.getAudioBook();
                // Events for any other album are ignored.
                if (audioBook.getAlbumId() == null || !audioBook.getAlbumId().equals(albumIdCopy)) {
                    return;
                }
                if (showBall) {
                    showingBall = true;
                    // Play status 1 while playing and 2 otherwise when the ball is shown, and 0
                    // when it is hidden; the button's chapter name is cleared while the ball shows
                    // and set to the playing chapter otherwise.
                    int playStatus = playing ? 1 : 2;
                    viewModel.syncPlayingChapter(catalogListView.getCommonChapterData(), catalogListView.getMoreChapterData(), audioBook.getAlbumChapterId(), playStatus);
                    continuePlayButton.setChapterName(null);
                } else {
                    showingBall = false;
                    viewModel.syncPlayingChapter(catalogListView.getCommonChapterData(), catalogListView.getMoreChapterData(), audioBook.getAlbumChapterId(), 0);
                    continuePlayButton.setChapterName(audioBook.getAlbumChapterName());
                }
                // Keeps currentChapter on the last chapter the player reported, so continue-play
                // resumes that chapter.
                if (currentChapter == null) {
                    currentChapter = new ChapterResponse.Chapter();
                }
                currentChapter.setId(audioBook.getAlbumChapterId());
                currentChapter.setTitle(audioBook.getAlbumChapterName());
            }
        };
    }

    @Override
    public void onPause() {
        super.onPause();
        // No playback callbacks reach the screen while it is paused; the list's play indicators
        // are reset and are rebuilt by the next callback after resume.
        UriRouter.getInstance().removePlayerListener(playerListener);
        LogCat.d("audioPlay", "onPause, removePlayerListener");
        catalogListView.resetPlayStatus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume the listener is registered once the chapter data arrives
        if (firstResume) {
            firstResume = false;
            return;
        }
        // Later resumes re-register the listener that onPause removed.
        UriRouter.getInstance().addPlayerListener(playerListener);
        LogCat.d("audioPlay", "onResume, addPlayerListener");
    }
}
