package unnamed;

import androidx.annotation.NonNull;

import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmservice.reader.entity.CommonBook;
import com.torlebex.qmservice.reader.entity.CommonBookRecord;

import java.util.List;

import io.reactivex.Observable;

/**
 * The part of the reader service that the book store and the reader's ad pages use: turning the
 * reader's page, and the reading records and shelf books for the store's last-read bar.
 */
public interface ReaderPageTurner {

    void turnPage(BaseProjectActivity activity, boolean pre);

    Observable<List<CommonBookRecord>> queryAllCommonRecords();

    Observable<CommonBook> findCommonBookInShelf(String bookId, @NonNull String sourceType);
}
