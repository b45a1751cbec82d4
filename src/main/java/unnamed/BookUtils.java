/*
 * Static helpers for local books and shelf-sync flags. createBook builds an unsaved Book from a
 * file path and, when the title is empty, uses the file name without its extension; detectEncoding
 * then sets the charset from content detection. The flag methods read or write shelf-sync state in
 * two stores: the MMKV store from ReaderStorage and the default preferences from
 * PreferenceFactory, encoded as "1" strings or as int 1.
 */
package unnamed;

import android.text.TextUtils;

import com.torlebex.qmreader.reader.ReaderApplicationLike;

import org.geometerplus.fbreader.book.Book;
import org.geometerplus.fbreader.book.BookUtil;
import org.geometerplus.fbreader.book.EncodingDetect;

public class BookUtils {
    public static final String TAG = "BookModelUtils";

    public static Book createBook(String filePath) {
        Book book = new Book(-1, filePath, "", (String) null, null);
        if (book.isTitleEmpty()) {
            final String fileName = BookUtil.fileByBook(book).getShortName();
            // lastIndexOf with index > 0 strips only the last extension: "a.b.txt" becomes "a.b",
            // while ".txt" (dot at 0) or a name with no dot is kept whole.
            final int index = fileName.lastIndexOf('.');
            book.setTitle(index > 0 ? fileName.substring(0, index) : fileName);
        }
        return book;
    }

    public static void detectEncoding(Book book) {

        if (TextUtils.isEmpty(book.getPath())) {
            return;
        }

        String encoding = EncodingDetect.getJavaEncode(book.getPath());
        // A detector result of "OTHER" is stored as GBK; any other result, including empty, is
        // stored exactly as returned.
        if (!TextUtils.isEmpty(encoding) && encoding.equals("OTHER")) {
            book.setEncoding("GBK");
        } else {
            book.setEncoding(encoding);
        }
    }

    public static void setNormalOpenTouristLogin(String isNormalOpenTouristLogin) {
        ReaderStorage.getMmkvStore().putString("SHELF_SYNC_NORMAL_OPEN_TOURIST_LOGIN", isNormalOpenTouristLogin);
    }

    public static boolean isNormalOpenTouristLogin() {
        return "1".equals(ReaderStorage.getMmkvStore().getString("SHELF_SYNC_NORMAL_OPEN_TOURIST_LOGIN", ""));
    }

    public static boolean isOldShelfToNew() {
        // The default "1" makes this true when the key was never written, unlike
        // isNormalOpenTouristLogin, whose default "" makes it false.
        return "1".equals(ReaderStorage.getMmkvStore().getString("SHELF_SYNC_OLD_SHELF_TO_NEW", "1"));
    }


    //书架本地数据是否上传到服务器
    public static boolean isSyncBookToServer() {
        return PreferenceFactory.getInstance().getDefault(ReaderApplicationLike.getContext()).getInt("KEY_SYNC_BOOK_TO_SERVER", 0) == 1;
    }

    //是否服务器数据合并中
    public static boolean isServerMerging() {
        return "1".equals(PreferenceFactory.getInstance().getDefault(ReaderApplicationLike.getContext()).getString("SHELF_SYNC_SERVER_MERGING", "0"));
    }

    //用户数据升级服务器结果
    public static boolean isUpgradeNotSucceeded() {
        return !"1".equals(PreferenceFactory.getInstance().getDefault(ReaderApplicationLike.getContext()).getString("SHELF_SYNC_UPGRADE_USER_SUCCESS", "0"));
    }

    /**
     * Sets the int flag read by isSyncBookToServer, so later calls return true.
     */
    public static void markSyncBookToServer() {
        PreferenceFactory.getInstance().getDefault(ReaderApplicationLike.getContext()).putInt("KEY_SYNC_BOOK_TO_SERVER", 1);
    }
}
