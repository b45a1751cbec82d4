/*
 * Shows a recommendation block in the reader: a title, a close button and up to three OneBookView
 * rows. bindBooks fills the rows from a list and stores the BookShelfManager that add-to-shelf
 * clicks and the close popup use. Theme changes arrive through EventObservable.update as an int
 * mode and recolor the text and close icon. Shelf additions arrive as EventBus ShelfEvents and are
 * passed to each row by book id. Both registrations are made on attach and removed on detach. An
 * ON_STOP handler also drops the EventBus registration when this view is added as an observer of a
 * lifecycle.
 */
package com.torlebex.qmbook.bs_reader.view;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.UriRouter;
import unnamed.StatisticsAgent;
import unnamed.BookShelfManager;
import unnamed.EventBus;
import unnamed.ClickUtil;
import unnamed.SubscribeEvent;
import unnamed.BookConfigManager;
import unnamed.EventObservable;
import unnamed.ShelfEvent;

/**
 * 阅读器推荐书籍（多书）
 */
@SuppressLint("ViewConstructor")
public class ReaderRecommendBookView extends LinearLayout implements Observer, LifecycleObserver {
    /**
     * Looked up in the constructor; null if the layout lacks the id, hence the null checks
     * throughout.
     */
    public final TextView titleView;
    public final ImageView closeView;
    public final OneBookView firstBookView;
    public final OneBookView secondBookView;
    public final OneBookView thirdBookView;

    /**
     * themeMode comes from BookConfigManager at construction and later from update.
     */
    public int themeMode;
    /**
     * The last color applied, used by applyTheme to return early; it starts at 0.
     */
    public int themeColor;
    /**
     * Null until bindBooks receives a non-null manager. Before that, add-shelf clicks and popup
     * changes do nothing.
     */
    public BookShelfManager manager;
    @NonNull
    public final BaseProjectActivity activity;
    /**
     * Set on each bindBooks call, even one that returns early. It selects the close-click event
     * names and the stat code prefix.
     */
    public boolean beforeMode;

    /**
     * Created on the first close click and reused afterwards.
     */
    public CloseRecommendPopup popup;

    /**
     * Needs a BaseProjectActivity, so there is no standard View constructor; the lint suppression
     * marks that it cannot be inflated from XML.
     */
    public ReaderRecommendBookView(@NonNull final BaseProjectActivity context) {
        super(context);
        activity = context;
        LayoutInflater.from(context).inflate(R.layout.reader_recommend_book_view, this);
        titleView = findViewById(R.id.tv_title);
        closeView = findViewById(R.id.iv_close);
        firstBookView = findViewById(R.id.book1);
        secondBookView = findViewById(R.id.book2);
        thirdBookView = findViewById(R.id.book3);
        int padding = KMScreenUtil.getDimensPx(context, R.dimen.dp_30); // 左右边距
        int topPadding = KMScreenUtil.getDimensPx(context, R.dimen.dp_16);
        // 30dp on both sides, 16dp on top and no bottom padding.
        setPadding(padding, topPadding, padding, 0);

        // 主题模式
        themeMode = BookConfigManager.getInstance().getThemeMode(context);

        // 关闭书籍区
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                // The change listener is attached once with the popup. It reads the manager field
                // when the popup reports a change, so a later bindBooks with another manager is
                // honored.
                if (popup == null) {
                    popup = new CloseRecommendPopup(v.getContext());
                    popup.setChangedListener(new CloseRecommendPopup.OnChangedListener() {
                        @Override
                        public void onChanged() {
                            if (manager != null) {
                                manager.onRecommendSettingChanged();
                            }
                        }
                    });
                }
                // Set on each click because beforeMode may change between bindings.
                popup.setBeforeReader(beforeMode);
                // A popup still showing is dismissed first, so showAtAnchor anchors it afresh to this
                // view.
                if (popup.isShowing()) {
                    popup.dismiss();
                }
                popup.showAtAnchor(v);

                if (beforeMode) {
                    StatisticsAgent.onEvent("reader_before-likebook_close_click");
                } else {
                    StatisticsAgent.onEvent("reader_likebook_close_click");
                }
            }
        });
    }

    private void setCloseIcon(int mThemeMode) {
        if (closeView == null) {
            return;
        }
        // Modes 1 to 9 map to their own icons, with 2 and 9 sharing white and 3 and 8 sharing
        // night; any other value, such as 0, gets parchment.
        switch (mThemeMode) {
            case 1:
                closeView.setImageResource(R.drawable.ad_bottom_close_green);
                break;
            case 2:
            case 9:
                closeView.setImageResource(R.drawable.ad_bottom_close_white);
                break;
            case 3:
            case 8:
                closeView.setImageResource(R.drawable.ad_bottom_close_night);
                break;
            case 4:
                closeView.setImageResource(R.drawable.ad_bottom_close_yellow);
                break;
            case 5:
                closeView.setImageResource(R.drawable.ad_bottom_close_brown);
                break;
            case 6:
                closeView.setImageResource(R.drawable.ad_bottom_close_blue);
                break;
            case 7:
                closeView.setImageResource(R.drawable.ad_bottom_close_pink);
                break;
            default:
                closeView.setImageResource(R.drawable.ad_bottom_close_parchment);
                break;
        }
    }

    /**
     * 创建加入书架回调
     *
     * @param entity 当前书籍实体
     * @return 返回点击回调
     */
    public final OnClickListener createAddShelfListener(final BookStoreBookEntity entity) {
        return new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fast clicks and books already in shelf are ignored. The listener does not mark
                // the book itself; the row changes when a BOOK_ADDED ShelfEvent reaches
                // updateShelfStatus.
                if (ClickUtil.isFastClick() || entity.isInShelf()
                        || manager == null || entity == null) {
                    return;
                }
                manager.addToShelf(entity.getKMBook());

                // 加书架埋点
                StatisticsAgent.onEventWithParams(entity.getStat_code().replace("[action]", "_join"), entity.getStat_params());
            }
        };
    }

    /**
     * 将埋点码转换为 reader_before- 前缀
     *
     * @param statCode 原埋点码
     */
    @NonNull
    public final String toBeforeStatCode(@NonNull String statCode) {
        // 7 is the length of "reader_", so "reader_likebook" becomes "reader_before-likebook".
        // Codes that already carry the prefix, or lack "reader_", come back unchanged, so
        // rebinding the same entity does not prefix twice.
        if (statCode.startsWith("reader_") && !statCode.startsWith("reader_before-")) {
            return "reader_before-" + statCode.substring(7);
        }
        return statCode;
    }

    /**
     * 通知曝光
     */
    public void notifyBooksShown() {
        // Each row reports at most once per bound entity, because OneBookView.recordShow checks
        // the entity's isShowed flag.
        if (firstBookView != null) {
            firstBookView.recordShow();
        }
        if (secondBookView != null) {
            secondBookView.recordShow();
        }
        if (thirdBookView != null) {
            thirdBookView.recordShow();
        }
    }

    public final void unregisterEventBus() {
        // The isRegistered check lets both onStop and onDetachedFromWindow call this without a
        // second unregister.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 应用主题色
     */
    public final void applyTheme() {
        // The color is derived from the current themeMode. When it equals the last applied color
        // nothing is recolored, so rows rebound later keep the color already on their views.
        int mThemeColor = UriRouter.getInstance().getContentTextColorByTheme(themeMode);
        if (themeColor == mThemeColor) {
            return;
        }
        themeColor = mThemeColor;
        if (titleView != null) {
            titleView.setTextColor(themeColor);
        }
        if (firstBookView != null) {
            firstBookView.applyTextColor(themeColor);
        }
        if (secondBookView != null) {
            secondBookView.applyTextColor(themeColor);
        }
        if (thirdBookView != null) {
            thirdBookView.applyTextColor(themeColor);
        }
    }

    /**
     * 绑定数据
     *
     * @param manager 推荐管理器
     * @param books   推荐书籍
     */
    public void bindBooks(BookShelfManager manager, List<BookStoreBookEntity> books, boolean beforeMode) {
        this.beforeMode = beforeMode;
        // A null manager or a null or empty list leaves the previous rows untouched, although
        // beforeMode has already been updated.
        if (manager == null || TextUtil.isEmpty(books)) {
            return;
        }
        // The tag is set while bound and cleared in onDetachedFromWindow.
        setTag("recommend");
        this.manager = manager;
        if (firstBookView != null) {
            // The list is non-empty here, so index 0 exists. A null first element hides the first
            // row.
            BookStoreBookEntity bookA = books.get(0);
            if (bookA != null) {
                firstBookView.setVisibility(VISIBLE);
                if (beforeMode) {
                    // The prefixed code is written back into the entity before binding, so the
                    // click, show and join events all use it.
                    bookA.setStat_code(toBeforeStatCode(bookA.getStat_code()));
                }
                manager.addRecommendBookId(bookA.getId());
                firstBookView.bindBook(bookA, createAddShelfListener(bookA));
            } else {
                firstBookView.setVisibility(GONE);
            }
        }
        if (secondBookView != null) {
            // The size check guards the index. A two-book list shows the first two rows and hides
            // the third.
            if (books.size() > 1 && books.get(1) != null) {
                BookStoreBookEntity bookB = books.get(1);
                if (beforeMode) {
                    bookB.setStat_code(toBeforeStatCode(bookB.getStat_code()));
                }
                manager.addRecommendBookId(bookB.getId());
                secondBookView.bindBook(bookB, createAddShelfListener(bookB));
                secondBookView.setVisibility(VISIBLE);
            } else {
                secondBookView.setVisibility(GONE);
            }
        }
        if (thirdBookView != null) {
            if (books.size() > 2 && books.get(2) != null) {
                BookStoreBookEntity bookC = books.get(2);
                if (beforeMode) {
                    bookC.setStat_code(toBeforeStatCode(bookC.getStat_code()));
                }
                manager.addRecommendBookId(bookC.getId());
                thirdBookView.bindBook(bookC, createAddShelfListener(bookC));
                thirdBookView.setVisibility(VISIBLE);
            } else {
                thirdBookView.setVisibility(GONE);
            }
        }

        // Run after binding, so the close icon matches themeMode and the rows receive the theme
        // color.
        setCloseIcon(themeMode);
        applyTheme();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Skipping registration when already registered avoids a duplicate registration on
        // re-attach.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        EventObservable.getInstance().addObserver(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventObservable.getInstance().deleteObserver(this);
        setTag(null);
        unregisterEventBus();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        unregisterEventBus();
    }

    @Override
    public void update(Observable o, Object arg) {
        // arg is taken as the new theme mode. An unchanged mode causes no work.
        int mThemeMode = (int) arg;
        if (themeMode != mThemeMode) {
            themeMode = mThemeMode;
            applyTheme();
            setCloseIcon(mThemeMode);
        }
    }

    /**
     * 更新书籍加入书架状态
     */
    @SubscribeEvent(threadMode = ThreadMode.MAIN)
    public void updateShelfStatus(ShelfEvent event) {
        // Only BOOK_ADDED events whose payload is a String id are handled. Each row compares the
        // id with its own book.
        if (event == null || ShelfEvent.BOOK_ADDED != event.getEventType()) {
            return;
        }
        Object data = event.getData();
        if (!(data instanceof String)) { // 仅处理书籍 id
            return;
        }
        String bookId = (String) data;
        if (firstBookView != null) {
            firstBookView.onBookAddedToShelf(bookId);
        }
        if (secondBookView != null) {
            secondBookView.onBookAddedToShelf(bookId);
        }
        if (thirdBookView != null) {
            thirdBookView.onBookAddedToShelf(bookId);
        }
    }
}
