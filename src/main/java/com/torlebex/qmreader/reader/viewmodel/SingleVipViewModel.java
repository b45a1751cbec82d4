/*
 * Keeps the ids of books the user bought for single-book VIP as one comma-joined string in the
 * reader's key-value storage, along with a record of when the buy popup was shown for each book.
 * fetchSingleVipBooks replaces the stored ids with the server's answer, and every purchase check
 * splits the stored string again, so each check reflects the last save. The popup record is stored
 * as JSON and read back with Gson, and canShowPopup uses it to decide whether a book's popup may
 * appear today. The purchase LiveData is static, so every instance shares it.
 */
package com.torlebex.qmreader.reader.viewmodel;

import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.reader.model.api.SingleBookVipApi;
import com.torlebex.qmreader.reader.model.entity.SingleVipBuyPopEntity;
import com.torlebex.qmreader.reader.model.response.VipBookResponse;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.BaseManager;
import unnamed.ErrorHandlingSubscriber;
import unnamed.ReaderStorage;

/**
 * 单本VIP：用户买下的书（从服务器取，存在阅读器的存储里），以及购买弹窗的展示记录
 */
public class SingleVipViewModel extends BaseManager {
    /**
     * Storage key of the comma-joined book ids.
     */
    private static final String KEY_BOOKS = "KEY_SINGLE_VIP_BOOK_IDS";
    /**
     * Storage key of the popup record's JSON.
     */
    private static final String KEY_POP_RECORD = "KEY_SINGLE_VIP_POP_RECORD";

    /**
     * Set to the purchased book id after a purchase; cleared with null.
     */
    private static final MutableLiveData<String> purchaseStateLiveData = new MutableLiveData<>();

    public MutableLiveData<String> getPurchaseStateLiveData() {
        return purchaseStateLiveData;
    }

    /**
     * Rebuilt from storage on each call: "a,b" gives the set {a, b}, and an empty or missing value
     * gives an empty set.
     */
    private static Set<String> purchasedBooks() {
        String ids = ReaderStorage.getReaderMmkv().getString(KEY_BOOKS, "");
        Set<String> set = new HashSet<>();
        if (!TextUtils.isEmpty(ids)) {
            set.addAll(Arrays.asList(ids.split(",")));
        }
        return set;
    }

    public void saveSingleVipBooks(List<String> bookIds) {
        // The list replaces what was stored rather than merging with it; a null list stores an
        // empty string, which reads back as no books.
        ReaderStorage.getReaderMmkv().putString(KEY_BOOKS, bookIds == null ? "" : TextUtils.join(",", bookIds));
    }

    /**
     * Whether the user bought the book.
     */
    public boolean isBookPurchased(String bookId) {
        // A null or empty id never counts as purchased.
        return !TextUtils.isEmpty(bookId) && purchasedBooks().contains(bookId);
    }

    /**
     * Gives the same answer as isBookPurchased.
     */
    public boolean isSingleVip(String bookId) {
        return isBookPurchased(bookId);
    }

    public boolean isSingleVipBook(String bookId) {
        return isBookPurchased(bookId);
    }

    public boolean isSingleBookVip(String bookId) {
        return isBookPurchased(bookId);
    }

    public boolean isBookVip(String bookId) {
        return isBookPurchased(bookId);
    }

    public boolean h(String bookId) {
        return isBookPurchased(bookId);
    }

    /**
     * Fetches the user's single-VIP books; without force only for a logged-in user. A failed
     * request keeps what was stored.
     */
    public void fetchSingleVipBooks(boolean force) {
        // force skips only the login check; the request is the same.
        if (!force && !BridgeManager.getAppUserBridge().isUserLogin()) {
            return;
        }
        addDisposable(mModelManager.transform(mModelManager.createApi(SingleBookVipApi.class).getSingleVipBooks())
                .subscribeWith(new ErrorHandlingSubscriber<VipBookResponse>() {
                    @Override
                    public void doOnNext(VipBookResponse response) {
                        // A response without data is ignored like a failure, so the stored ids
                        // stay.
                        if (response != null && response.getData() != null) {
                            saveSingleVipBooks(response.getData().getBook_ids());
                        }
                    }
                }));
    }

    public void loadVipData(boolean force) {
        fetchSingleVipBooks(force);
    }

    public SingleVipBuyPopEntity getPopRecord() {
        String json = ReaderStorage.getReaderMmkv().getString(KEY_POP_RECORD, "");
        // Nothing stored, or the empty string saved for a null record, means there is no record.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, SingleVipBuyPopEntity.class);
        } catch (Exception e) {
            return null;
        }
    }

    public void savePopRecord(SingleVipBuyPopEntity entity) {
        // Saving null clears the record.
        ReaderStorage.getReaderMmkv().putString(KEY_POP_RECORD, entity == null ? "" : new Gson().toJson(entity));
    }

    /**
     * The buy popup shows a book at most once a day.
     */
    public boolean canShowPopup(String bookId) {
        SingleVipBuyPopEntity record = getPopRecord();
        if (record == null) {
            return true;
        }
        // A stored record must carry a data list, since it is iterated directly; the first entry
        // matching the book decides.
        for (SingleVipBuyPopEntity.DataBean bean : record.getData()) {
            if (bookId != null && bookId.equals(bean.getBookId())) {
                // isToday compares the stored millisecond time with today in the device's time
                // zone: shown earlier today blocks the popup, shown yesterday allows it.
                return !DateUtils.isToday(bean.getDate());
            }
        }
        // A book absent from the record has not been shown, so its popup may appear.
        return true;
    }
}
