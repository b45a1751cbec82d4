package unnamed;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.torlebex.qmreader.bookinfo.DatabaseRoom;
import com.torlebex.qmreader.bookshelf.model.entity.ReadingRecordEntity;
import com.torlebex.qmservice.reader.entity.AudioBook;
import com.torlebex.qmservice.reader.entity.AudioHistory;
import com.torlebex.qmservice.reader.entity.CommonBook;
import com.torlebex.qmservice.reader.entity.CommonBookRecord;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmservice.reader.entity.KMBookRecord;

/**
 * Turns the local reading records into the rows of the reading-record list and back into books,
 * and builds the "type-id" key the shelf's id list holds.
 */
public class RecordConverter {

    /**
     * The key of a book in the shelf's id list, e.g. "0-123" (see BookKeyUtil).
     */
    public static String buildKey(String bookId, String isVoice) {
        return BookKeyUtil.buildBookKey(bookId, isVoice);
    }

    /**
     * A local record as a list row. The row's date is the time of the last read or listen,
     * relative to now; the line under the title is the chapter last read, or the author when there
     * is none (as for the cloud records). The row is in the shelf when the shelf holds its book.
     */
    public static ReadingRecordEntity toReadingRecord(CommonBookRecord record) {
        DatabaseRoom db = DatabaseRoom.getInstance(AppContextHolder.getContext());
        if (record.isAudioBookHistory()) {
            AudioHistory h = record.getAudioBookRecord();
            return new ReadingRecordEntity(h.getAlbumId(), h.getAlbumTitle(), h.getAlbumCompany(), "",
                    h.getAlbumChapterId(), h.getAlbumChapterName(), h.getLatestChapterId(), h.getAlbumImageUrl(),
                    h.getAlbumVersion(), h.getAlbumCornerType(),
                    TextUtils.isEmpty(h.getAlbumChapterName()) ? h.getAlbumCompany() : h.getAlbumChapterName(),
                    dateString(h.getAlbumUpdateTime()), db.audioBookDao().queryAudioBook(h.getAlbumId()) != null,
                    "", "", CommonBook.AUDIO_BOOK);
        }
        KMBookRecord r = record.getKmBookRecord();
        return new ReadingRecordEntity(r.getBookId(), r.getBookName(), r.getBookAuthor(), r.getBookType(),
                r.getBookChapterId(), r.getBookChapterName(), r.getBookLastChapterId(), r.getBookImageLink(),
                r.getBookVersion(), r.getBookCorner(),
                TextUtils.isEmpty(r.getBookChapterName()) ? r.getBookAuthor() : r.getBookChapterName(),
                dateString(r.getBookTimestamp()), db.bookDao().queryBookById(r.getBookId()) != null, r.getAliasTitle(),
                r.getParagraphIndex(), record.getIsVoice());
    }

    /**
     * A list row as the book that goes onto the shelf.
     */
    public static CommonBook toCommonBook(ReadingRecordEntity entity) {
        if (entity.isAudioBook()) {
            AudioBook audioBook = new AudioBook(entity.bookId, entity.title, entity.latest_read_chapter_id,
                    entity.latest_read_chapter_name, "", 0, entity.imageUrl, entity.author, System.currentTimeMillis(),
                    entity.latest_chapter_id, entity.version, 0, entity.corner, 0, "");
            return new CommonBook(audioBook);
        }
        KMBook kmBook = new KMBook(entity.bookId, "", entity.type, entity.title, entity.author,
                entity.latest_read_chapter_id, entity.latest_read_chapter_name, entity.imageUrl,
                System.currentTimeMillis(), "", entity.version, entity.corner, entity.latest_chapter_id, entity.alias_title);
        kmBook.setParagraphIndex(entity.paragraph_index);
        String isVoice = TextUtils.isEmpty(entity.isVoice) ? CommonBook.KMBOOK : entity.isVoice;
        return new CommonBook(kmBook, isVoice);
    }

    private static String dateString(long dateTime) {
        String strTime = "";
        if (dateTime > 0) {
            strTime = DateUtils.getRelativeTimeSpanString(dateTime, System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS
                    , DateUtils.FORMAT_SHOW_YEAR).toString();
        }
        return strTime;
    }
}
