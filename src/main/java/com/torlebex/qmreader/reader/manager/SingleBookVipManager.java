/*
 * Decides when to offer a whole-book purchase popup in the reader and handles its actions. Page
 * changes go to onBookPageChanged, which at the end of a normal chapter page runs canShowVipBanner
 * and then showVipDialog. canShowVipBanner weighs the current book, the user's state, the config
 * from setSingleVip, and the view model's purchase and popup-frequency rules. The dialog holds
 * this manager, and the click, close and record methods report events or update the popup history.
 * currentBook is shared state rewritten by the book and page callbacks and by setCurrentBook.
 */
package com.torlebex.qmreader.reader.manager;

import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.torlebex.newreader.pageprovider.PageFactory;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.reader.IReaderEvent;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmreader.reader.model.entity.SingleVipBuyPopEntity;
import com.torlebex.qmbook.bs_reader.model.response.BookConfigResponse;
import com.torlebex.qmreader.reader.viewmodel.SingleVipViewModel;
import com.torlebex.qmres.dialog.KMDialogHelper;
import com.torlebex.qmservice.reader.entity.KMBook;

import java.util.HashMap;
import java.util.List;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.zlibrary.core.view.ZLViewEnums;

import unnamed.SingleBookVipDialog;
import unnamed.ClickEventReporter;
import unnamed.ReaderPage;

/**
 * 单本阅读页 全本购快捷入口
 */
public class SingleBookVipManager implements IReaderEvent {

    /**
     * 阅读页实例
     */
    public FBReader reader;

    /**
     * 当前正在阅读的书本信息
     */
    public KMBook currentBook;

    /**
     * 阅读页推荐全本 对应数据
     */
    public BookConfigResponse.DataBean.SingleVip singleVip;

    /**
     * ViewModel 处理 弹窗逻辑
     */
    public SingleVipViewModel viewModel;

    public SingleBookVipManager(FBReader reader) {
        this.reader = reader;
        viewModel = new SingleVipViewModel();
    }

    /**
     * 进入 小说页 ，校正全本购买情况 ，每次调用都要实时调用这个方法 保证数据正确
     */
    public boolean setCurrentBook(KMBook book) {
        // Null books and books of type "1" leave currentBook unchanged and give false; any other
        // book becomes current and its purchase state is read again from the view model.
        if (book != null && !"1".equals(book.getBookType())) {
            currentBook = book;
            return viewModel.isBookPurchased(book.getBookId());
        }
        return false;
    }

    /**
     * 获取是否购买
     */
    public boolean isCurrentBookPurchased() {
        // Re-checks the stored book, so it returns false when no book is stored.
        return setCurrentBook(currentBook);
    }

    public boolean isBookPurchased(String bookId) {
        return viewModel.isBookPurchased(bookId);
    }

    /**
     * 上一次 进入全本购页面的书籍
     */
    public static KMBook lastBook;

    /**
     * Writes a static field, so the value is shared by every manager instance.
     */
    public void setLastBook(KMBook lastBook) {
        SingleBookVipManager.lastBook = lastBook;
    }

    /**
     * 赋值 当前阅读页 单本阅读页 全本购 对应数据
     */
    public void setSingleVip(BookConfigResponse.DataBean.SingleVip config) {
        this.singleVip = config;
    }

    /**
     * 阅读页翻页后 根据条件是否弹窗提示
     */
    public void onBookPageChanged(KMBook book) {
        // Stored before any check, so currentBook follows the latest page even when no popup can
        // be evaluated.
        currentBook = book;

        if (reader == null || reader.getFBReaderApp() == null) {
            return;
        }
        PageFactory pageFactory = reader.getFBReaderApp().getPageFactory();
        if (pageFactory == null) {
            return;
        }
        ReaderPage readerPage = pageFactory.getCurrentReaderPage();
        if (readerPage == null) {
            return;
        }

        // Only a page of type 2 whose end cursor reaches the end of the text qualifies; a missing
        // end cursor counts as not at the end.
        boolean isEndOfText = readerPage.getEndCursor() == null ? false : readerPage.getEndCursor().isEndOfText();
        boolean isNormal = readerPage.getPageType() == 2;
        // Exceptions from the chapter lookup or the checks, such as a page with no chapter, are
        // printed and the popup is skipped.
        try {
            String chapterId = readerPage.getChapter().getChapterId();
            if (isNormal && isEndOfText
                    && canShowVipBanner(chapterId)) {
                showVipDialog();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否显示
     *
     * @param chapterId 章节id
     * @return true 显示 false 不显示
     */
    public boolean canShowVipBanner(String chapterId) {
        // 自动阅读中不显示
        if (reader != null && reader.getAutoReadManager() != null && reader.getAutoReadManager().isAutoReading()) {
            return false;
        }
        // 是、否 显示  判断
        if (currentBook == null || "1".equals(currentBook.getBookType())) {
            return false;
        }
        if (BridgeManager.getAppUserBridge().isYoungModel()) {
            return false;
        }
        if (BridgeManager.getAppUserBridge().isVipUser(ReaderApplicationLike.getContext())) {
            return false;
        }
        // The popup goes on only when isVideoRewardExpire reports true.
        Boolean isConfirmRemoveAD = BridgeManager.getADService().isVideoRewardExpire();
        if (!isConfirmRemoveAD) {
            return false;
        }
        // A missing config, or allow_purchase of "0", turns the popup off.
        if (singleVip == null || "0".equals(singleVip.getAllow_purchase())) {
            return false;
        }

        //章节配置判断
        if (TextUtils.isEmpty(chapterId)) {
            return false;
        }
        //已购 不显示
        if (viewModel.isBookPurchased(currentBook.getBookId())) {
            return false;
        }
        // Only chapters in the configured list can trigger it, and even then the view model's
        // popup rule decides; a chapter id not in the list gives false.
        List<String> list = singleVip.getPurchase_chapter_ids();
        if (list != null && list.contains(chapterId)) {
            return viewModel.canShowPopup(currentBook.getBookId());
        }
        return false;
    }

    /**
     * 弹出弹窗
     */
    public final void showVipDialog() {
        // The dialog is fetched back after being shown so it can get the cover image and this
        // manager. The show event is reported even if no instance is found.
        if (reader != null && currentBook != null) {
            KMDialogHelper dialogHelper = reader.getDialogHelper();
            dialogHelper.addAndShowDialog(SingleBookVipDialog.class);
            SingleBookVipDialog bookVipDialog = (SingleBookVipDialog) dialogHelper.getDialog(SingleBookVipDialog.class);
            if (bookVipDialog != null) {
                bookVipDialog.updateIcon(currentBook.getBookImageLink());
                bookVipDialog.setVipManager(SingleBookVipManager.this);
            }

            HashMap<String, String> map = new HashMap<>(2);
            map.put("bookid", currentBook.getBookId());
            ClickEventReporter.report("reader_bottom_bookvip_show", map);
        }
    }

    /**
     * 关闭 弹出弹窗
     */
    public void closeVipDialog() {
        // Closes only when the current book now counts as purchased; otherwise the dialog and the
        // bottom slogan both stay.
        if (setCurrentBook(currentBook)) {
            if (reader != null) {
                SingleBookVipDialog bookVipDialog = (SingleBookVipDialog) reader.getDialogHelper().getDialog(SingleBookVipDialog.class);
                if (bookVipDialog != null) {
                    bookVipDialog.closeDialog();
                }
            }
            FBReader activity = reader;
            if (activity != null) {
                activity.closeBottomSloganNoAd();
            }
        }
    }

    /**
     * 跳转全本购界面
     */
    public void openSingleCloseAd() {
        if (currentBook == null || reader == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>(2);
        map.put("bookid", currentBook.getBookId());
        ClickEventReporter.report("reader_bottom_bookvip_click", map);
        BridgeManager.getPageRouterBridge().startSingleCloseAdActivity(reader, currentBook.getBookId(), "banner", currentBook.getBookImageLink());
    }

    /**
     * 关闭 全本购弹窗
     */
    public void onCloseClicked() {
        if (currentBook == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>(2);
        map.put("bookid", currentBook.getBookId());
        ClickEventReporter.report("reader_bottom_bookvip_close", map);
    }

    /**
     * 保存 弹出弹窗记录
     */
    public void recordPopupShown() {
        // Keeps one entry per book id: an existing entry's count goes up (2 becomes 3) and its
        // time is set to now, while a new book gets count 1. The record is saved after either
        // change, and the loop needs getData() to return a list.
        if (currentBook == null || TextUtils.isEmpty(currentBook.getBookId())) {
            return;
        }
        SingleVipBuyPopEntity singleVipBuyPopEntity = viewModel.getPopRecord();
        if (singleVipBuyPopEntity == null) {
            singleVipBuyPopEntity = new SingleVipBuyPopEntity();
        }
        List<SingleVipBuyPopEntity.DataBean> dataBeans = singleVipBuyPopEntity.getData();
        boolean isExist = false;
        for (SingleVipBuyPopEntity.DataBean dataBean :
                dataBeans) {
            if (currentBook.getBookId().equals(dataBean.getBookId())) {
                isExist = true;
                dataBean.setCount(dataBean.getCount() + 1);
                dataBean.setDate(System.currentTimeMillis());
                viewModel.savePopRecord(singleVipBuyPopEntity);
                break;
            }
        }
        if (!isExist) {
            SingleVipBuyPopEntity.DataBean dataBean = new SingleVipBuyPopEntity.DataBean(currentBook.getBookId(), 1, System.currentTimeMillis());
            dataBeans.add(dataBean);
            viewModel.savePopRecord(singleVipBuyPopEntity);
        }
    }

    /**
     * 清空 对应购买逻辑
     */
    public void clearPurchaseState() {
        if (viewModel != null) {
            // postValue hands null to observers later on the main thread, not at once.
            viewModel.getPurchaseStateLiveData().postValue(null);
        }
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestory(LifecycleOwner owner) {

    }

    @Override
    public void onBookLoaded(KMBook book) {
        currentBook = book;
    }

    @Override
    public void onBookClosed(KMBook book) {
        currentBook = book;

    }

    @Override
    public void onPageChanged(ZLViewEnums.PageIndex index, KMBook book) {
        // Every page change goes through onBookPageChanged, which may show the popup.
        onBookPageChanged(book);
    }
}
