package com.torlebex.qmreader.bookinfo.entity.dao;

import android.database.Cursor;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import com.torlebex.qmservice.reader.entity.KMBook;

import java.util.ArrayList;
import java.util.List;

/**
 * Room queries that read books: one lookup by book id and one by a name pattern.
 * Both map cursor columns onto KMBook.
 */
public final class BookDao_Impl implements BookDao {
  private final RoomDatabase __db;

  @Override
  public KMBook queryBookById(String bookId) {
    final String _sql = "SELECT * FROM books WHERE book_id = ?";
    // The statement is taken from a shared pool sized for one bind argument; it must be released
    // exactly once, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // Bind indexes are 1-based, so the single "?" in the SQL is argument 1.
    int _argIndex = 1;
    // A null id is bound as SQL NULL. "book_id = NULL" is never true in SQL, so a null id always
    // yields a null result rather than matching rows whose book_id is NULL.
    if (bookId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookId);
    }
    // This fails fast when called from inside a suspending transaction, where this blocking query
    // is not allowed on the calling thread.
    __db.assertNotSuspendingTransaction();
    // The cursor is not copied, and no cancellation signal is passed, so the query runs to
    // completion and rows are read lazily from this cursor.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // All column indexes are resolved once, before any row is read. A missing column throws
      // here, so every column named below must exist in the books table or both queries fail.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_id");
      final int _cursorIndexOfBookUrlId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_url_id");
      final int _cursorIndexOfBookType = CursorUtil.getColumnIndexOrThrow(_cursor, "book_type");
      final int _cursorIndexOfBookName = CursorUtil.getColumnIndexOrThrow(_cursor, "book_name");
      final int _cursorIndexOfBookAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "book_author");
      final int _cursorIndexOfBookChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_chapter_id");
      final int _cursorIndexOfBookChapterName = CursorUtil.getColumnIndexOrThrow(_cursor, "book_chapter_name");
      final int _cursorIndexOfBookImageLink = CursorUtil.getColumnIndexOrThrow(_cursor, "book_image_link");
      final int _cursorIndexOfBookTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "book_timestamp");
      final int _cursorIndexOfBookPath = CursorUtil.getColumnIndexOrThrow(_cursor, "book_path");
      final int _cursorIndexOfIsAutoBuyNext = CursorUtil.getColumnIndexOrThrow(_cursor, "is_auto_buy_next");
      final int _cursorIndexOfBookVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "book_version");
      final int _cursorIndexOfBookCorner = CursorUtil.getColumnIndexOrThrow(_cursor, "book_corner");
      final int _cursorIndexOfBookLastChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_last_chapter_id");
      final int _cursorIndexOfBookDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "book_download_state");
      final int _cursorIndexOfBookOverType = CursorUtil.getColumnIndexOrThrow(_cursor, "book_over_type");
      final int _cursorIndexOfBookExitType = CursorUtil.getColumnIndexOrThrow(_cursor, "book_exit_type");
      final int _cursorIndexOfBookAddType = CursorUtil.getColumnIndexOrThrow(_cursor, "book_add_type");
      final int _cursorIndexOfBookSyncDate = CursorUtil.getColumnIndexOrThrow(_cursor, "book_sync_date");
      final int _cursorIndexOfBookClassifyModel = CursorUtil.getColumnIndexOrThrow(_cursor, "book_classify_model");
      final int _cursorIndexOfFirstCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "first_category");
      final int _cursorIndexOfSecondCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "second_category");
      final int _cursorIndexOfContentLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "content_label");
      final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "source_id");
      final int _cursorIndexOfSourceName = CursorUtil.getColumnIndexOrThrow(_cursor, "source_name");
      final int _cursorIndexOfCategoryChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "category_channel");
      final int _cursorIndexOfBookGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_group_id");
      final int _cursorIndexOfAliasTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "alias_title");
      final int _cursorIndexOfVoiceUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "voice_update_time");
      final int _cursorIndexOfVoiceProgressN = CursorUtil.getColumnIndexOrThrow(_cursor, "voice_progress_n");
      final int _cursorIndexOfVoiceProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "voice_progress");
      final int _cursorIndexOfVoiceId = CursorUtil.getColumnIndexOrThrow(_cursor, "voice_id");
      final int _cursorIndexOfParagraphIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "paragraph_index");
      final int _cursorIndexOfElementIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "element_index");
      final int _cursorIndexOfCharIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "char_index");
      final int _cursorIndexOfBookFunType = CursorUtil.getColumnIndexOrThrow(_cursor, "book_fun_type");
      final int _cursorIndexOfIsVoice = CursorUtil.getColumnIndexOrThrow(_cursor, "is_voice");
      final int _cursorIndexOfOriginalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "original_path");
      final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
      // The column is is_finished even though the index variable says IsFinish; the lookup uses
      // the column name, so only the string matters.
      final int _cursorIndexOfIsFinish = CursorUtil.getColumnIndexOrThrow(_cursor, "is_finished");
      final int _cursorIndexOfTotalChapterNum = CursorUtil.getColumnIndexOrThrow(_cursor, "total_chapter_num");
      final int _cursorIndexOfCloudLatestChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_latest_chapter_id");
      final KMBook _result;
      // Only the first row is read. If several rows share this book_id, the rest are ignored and
      // which one comes first is not fixed, since the query has no ORDER BY.
      if (_cursor.moveToFirst()) {
        _result = new KMBook();
        // The id is read as an int with no null check; a NULL here becomes 0.
        _result.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfBookId)) {
          _result.setBookId(null);
        } else {
          _result.setBookId(_cursor.getString(_cursorIndexOfBookId));
        }
        if (_cursor.isNull(_cursorIndexOfBookUrlId)) {
          _result.setBookUrlId(null);
        } else {
          _result.setBookUrlId(_cursor.getString(_cursorIndexOfBookUrlId));
        }
        if (_cursor.isNull(_cursorIndexOfBookType)) {
          _result.setBookType(null);
        } else {
          _result.setBookType(_cursor.getString(_cursorIndexOfBookType));
        }
        if (_cursor.isNull(_cursorIndexOfBookName)) {
          _result.setBookName(null);
        } else {
          _result.setBookName(_cursor.getString(_cursorIndexOfBookName));
        }
        if (_cursor.isNull(_cursorIndexOfBookAuthor)) {
          _result.setBookAuthor(null);
        } else {
          _result.setBookAuthor(_cursor.getString(_cursorIndexOfBookAuthor));
        }
        if (_cursor.isNull(_cursorIndexOfBookChapterId)) {
          _result.setBookChapterId(null);
        } else {
          _result.setBookChapterId(_cursor.getString(_cursorIndexOfBookChapterId));
        }
        if (_cursor.isNull(_cursorIndexOfBookChapterName)) {
          _result.setBookChapterName(null);
        } else {
          _result.setBookChapterName(_cursor.getString(_cursorIndexOfBookChapterName));
        }
        if (_cursor.isNull(_cursorIndexOfBookImageLink)) {
          _result.setBookImageLink(null);
        } else {
          _result.setBookImageLink(_cursor.getString(_cursorIndexOfBookImageLink));
        }
        // Numeric columns like this one have no isNull check. A NULL value is read as 0 by the
        // platform's SQLite cursor, so 0 and "unset" cannot be told apart here.
        _result.setBookTimestamp(_cursor.getLong(_cursorIndexOfBookTimestamp));
        if (_cursor.isNull(_cursorIndexOfBookPath)) {
          _result.setBookPath(null);
        } else {
          _result.setBookPath(_cursor.getString(_cursorIndexOfBookPath));
        }
        if (_cursor.isNull(_cursorIndexOfIsAutoBuyNext)) {
          _result.setIsAutoBuyNext(null);
        } else {
          _result.setIsAutoBuyNext(_cursor.getString(_cursorIndexOfIsAutoBuyNext));
        }
        // book_version and book_corner are read as ints with no null check; NULL becomes 0.
        _result.setBookVersion(_cursor.getInt(_cursorIndexOfBookVersion));
        _result.setBookCorner(_cursor.getInt(_cursorIndexOfBookCorner));
        if (_cursor.isNull(_cursorIndexOfBookLastChapterId)) {
          _result.setBookLastChapterId(null);
        } else {
          _result.setBookLastChapterId(_cursor.getString(_cursorIndexOfBookLastChapterId));
        }
        // These four int columns have no null check either; NULL becomes 0.
        _result.setBookDownloadState(_cursor.getInt(_cursorIndexOfBookDownloadState));
        _result.setBookOverType(_cursor.getInt(_cursorIndexOfBookOverType));
        _result.setBookExitType(_cursor.getInt(_cursorIndexOfBookExitType));
        _result.setBookAddType(_cursor.getInt(_cursorIndexOfBookAddType));
        if (_cursor.isNull(_cursorIndexOfBookSyncDate)) {
          _result.setBookSyncDate(null);
        } else {
          _result.setBookSyncDate(_cursor.getString(_cursorIndexOfBookSyncDate));
        }
        _result.setBookClassifyModel(_cursor.getInt(_cursorIndexOfBookClassifyModel));
        if (_cursor.isNull(_cursorIndexOfFirstCategory)) {
          _result.setFirstCategory(null);
        } else {
          _result.setFirstCategory(_cursor.getString(_cursorIndexOfFirstCategory));
        }
        if (_cursor.isNull(_cursorIndexOfSecondCategory)) {
          _result.setSecondCategory(null);
        } else {
          _result.setSecondCategory(_cursor.getString(_cursorIndexOfSecondCategory));
        }
        if (_cursor.isNull(_cursorIndexOfContentLabel)) {
          _result.setContentLabel(null);
        } else {
          _result.setContentLabel(_cursor.getString(_cursorIndexOfContentLabel));
        }
        if (_cursor.isNull(_cursorIndexOfSourceId)) {
          _result.setSourceId(null);
        } else {
          _result.setSourceId(_cursor.getString(_cursorIndexOfSourceId));
        }
        if (_cursor.isNull(_cursorIndexOfSourceName)) {
          _result.setSourceName(null);
        } else {
          _result.setSourceName(_cursor.getString(_cursorIndexOfSourceName));
        }
        if (_cursor.isNull(_cursorIndexOfCategoryChannel)) {
          _result.setCategoryChannel(null);
        } else {
          _result.setCategoryChannel(_cursor.getString(_cursorIndexOfCategoryChannel));
        }
        // book_group_id is read as a long; NULL becomes 0.
        _result.setBookGroupId(_cursor.getLong(_cursorIndexOfBookGroupId));
        if (_cursor.isNull(_cursorIndexOfAliasTitle)) {
          _result.setAliasTitle(null);
        } else {
          _result.setAliasTitle(_cursor.getString(_cursorIndexOfAliasTitle));
        }
        _result.setVoiceUpdateTime(_cursor.getLong(_cursorIndexOfVoiceUpdateTime));
        // The string column voice_progress_n goes to setVoiceProgress, while the long column
        // voice_progress goes to setVoiceProgress_old below. Swapping these would put the old
        // numeric progress into the string field.
        if (_cursor.isNull(_cursorIndexOfVoiceProgressN)) {
          _result.setVoiceProgress(null);
        } else {
          _result.setVoiceProgress(_cursor.getString(_cursorIndexOfVoiceProgressN));
        }
        // The voice_progress column is read as a long with no null check, so a NULL here is read
        // as 0 by the platform's SQLite cursor rather than as a missing value.
        _result.setVoiceProgress_old(_cursor.getLong(_cursorIndexOfVoiceProgress));
        if (_cursor.isNull(_cursorIndexOfVoiceId)) {
          _result.setVoiceId(null);
        } else {
          _result.setVoiceId(_cursor.getString(_cursorIndexOfVoiceId));
        }
        if (_cursor.isNull(_cursorIndexOfParagraphIndex)) {
          _result.setParagraphIndex(null);
        } else {
          _result.setParagraphIndex(_cursor.getString(_cursorIndexOfParagraphIndex));
        }
        if (_cursor.isNull(_cursorIndexOfElementIndex)) {
          _result.setElementIndex(null);
        } else {
          _result.setElementIndex(_cursor.getString(_cursorIndexOfElementIndex));
        }
        if (_cursor.isNull(_cursorIndexOfCharIndex)) {
          _result.setCharIndex(null);
        } else {
          _result.setCharIndex(_cursor.getString(_cursorIndexOfCharIndex));
        }
        if (_cursor.isNull(_cursorIndexOfBookFunType)) {
          _result.setBookFunType(null);
        } else {
          _result.setBookFunType(_cursor.getString(_cursorIndexOfBookFunType));
        }
        if (_cursor.isNull(_cursorIndexOfIsVoice)) {
          _result.setIsVoice(null);
        } else {
          _result.setIsVoice(_cursor.getString(_cursorIndexOfIsVoice));
        }
        if (_cursor.isNull(_cursorIndexOfOriginalPath)) {
          _result.setOriginalPath(null);
        } else {
          _result.setOriginalPath(_cursor.getString(_cursorIndexOfOriginalPath));
        }
        if (_cursor.isNull(_cursorIndexOfExtra)) {
          _result.setExtra(null);
        } else {
          _result.setExtra(_cursor.getString(_cursorIndexOfExtra));
        }
        // is_finished and total_chapter_num are ints with no null check; NULL becomes 0.
        _result.setIsFinished(_cursor.getInt(_cursorIndexOfIsFinish));
        _result.setTotalChapterNum(_cursor.getInt(_cursorIndexOfTotalChapterNum));
        if (_cursor.isNull(_cursorIndexOfCloudLatestChapterId)) {
          _result.setCloudLatestChapterId(null);
        } else {
          _result.setCloudLatestChapterId(_cursor.getString(_cursorIndexOfCloudLatestChapterId));
        }
      } else {
        // No matching row gives null, not an empty KMBook, so callers must check before use.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<KMBook> queryBookLike(String bookWord) {
    // The caller supplies the whole LIKE pattern, wildcards included. For example, "%abc%" matches
    // any name containing abc, while "abc" matches only a name equal to it. SQLite's LIKE ignores
    // case for ASCII letters only. Rows come newest book_timestamp first; rows with equal
    // timestamps have no fixed order.
    final String _sql = "SELECT * FROM books WHERE book_name LIKE ? ORDER BY book_timestamp DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null word binds NULL, and "LIKE NULL" is never true, so the result is an empty list rather
    // than every book.
    if (bookWord == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookWord);
    }
    // The same suspending-transaction check as the lookup by id applies here.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // As in the lookup by id, every listed column must exist, or the query throws before any row
      // is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_id");
      final int _cursorIndexOfBookUrlId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_url_id");
      final int _cursorIndexOfBookType = CursorUtil.getColumnIndexOrThrow(_cursor, "book_type");
      final int _cursorIndexOfBookName = CursorUtil.getColumnIndexOrThrow(_cursor, "book_name");
      final int _cursorIndexOfBookAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "book_author");
      final int _cursorIndexOfBookChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_chapter_id");
      final int _cursorIndexOfBookChapterName = CursorUtil.getColumnIndexOrThrow(_cursor, "book_chapter_name");
      final int _cursorIndexOfBookImageLink = CursorUtil.getColumnIndexOrThrow(_cursor, "book_image_link");
      final int _cursorIndexOfBookTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "book_timestamp");
      final int _cursorIndexOfBookPath = CursorUtil.getColumnIndexOrThrow(_cursor, "book_path");
      final int _cursorIndexOfIsAutoBuyNext = CursorUtil.getColumnIndexOrThrow(_cursor, "is_auto_buy_next");
      final int _cursorIndexOfBookVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "book_version");
      final int _cursorIndexOfBookCorner = CursorUtil.getColumnIndexOrThrow(_cursor, "book_corner");
      final int _cursorIndexOfBookLastChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_last_chapter_id");
      final int _cursorIndexOfBookDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "book_download_state");
      final int _cursorIndexOfBookOverType = CursorUtil.getColumnIndexOrThrow(_cursor, "book_over_type");
      final int _cursorIndexOfBookExitType = CursorUtil.getColumnIndexOrThrow(_cursor, "book_exit_type");
      final int _cursorIndexOfBookAddType = CursorUtil.getColumnIndexOrThrow(_cursor, "book_add_type");
      final int _cursorIndexOfBookSyncDate = CursorUtil.getColumnIndexOrThrow(_cursor, "book_sync_date");
      final int _cursorIndexOfBookClassifyModel = CursorUtil.getColumnIndexOrThrow(_cursor, "book_classify_model");
      final int _cursorIndexOfFirstCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "first_category");
      final int _cursorIndexOfSecondCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "second_category");
      final int _cursorIndexOfContentLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "content_label");
      final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "source_id");
      final int _cursorIndexOfSourceName = CursorUtil.getColumnIndexOrThrow(_cursor, "source_name");
      final int _cursorIndexOfCategoryChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "category_channel");
      final int _cursorIndexOfBookGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_group_id");
      final int _cursorIndexOfAliasTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "alias_title");
      final int _cursorIndexOfVoiceUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "voice_update_time");
      final int _cursorIndexOfVoiceProgressN = CursorUtil.getColumnIndexOrThrow(_cursor, "voice_progress_n");
      final int _cursorIndexOfVoiceProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "voice_progress");
      final int _cursorIndexOfVoiceId = CursorUtil.getColumnIndexOrThrow(_cursor, "voice_id");
      final int _cursorIndexOfParagraphIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "paragraph_index");
      final int _cursorIndexOfElementIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "element_index");
      final int _cursorIndexOfCharIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "char_index");
      final int _cursorIndexOfBookFunType = CursorUtil.getColumnIndexOrThrow(_cursor, "book_fun_type");
      final int _cursorIndexOfIsVoice = CursorUtil.getColumnIndexOrThrow(_cursor, "is_voice");
      final int _cursorIndexOfOriginalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "original_path");
      final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
      final int _cursorIndexOfIsFinish = CursorUtil.getColumnIndexOrThrow(_cursor, "is_finished");
      final int _cursorIndexOfTotalChapterNum = CursorUtil.getColumnIndexOrThrow(_cursor, "total_chapter_num");
      final int _cursorIndexOfCloudLatestChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_latest_chapter_id");
      // The list is sized from the row count. It is never null: no matches give an empty list.
      final List<KMBook> _result = new ArrayList<KMBook>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits every row, including the
      // first, and does nothing on an empty result.
      while(_cursor.moveToNext()) {
        final KMBook _item;
        // A fresh KMBook is built for each row, so list entries never share state.
        _item = new KMBook();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfBookId)) {
          _item.setBookId(null);
        } else {
          _item.setBookId(_cursor.getString(_cursorIndexOfBookId));
        }
        if (_cursor.isNull(_cursorIndexOfBookUrlId)) {
          _item.setBookUrlId(null);
        } else {
          _item.setBookUrlId(_cursor.getString(_cursorIndexOfBookUrlId));
        }
        if (_cursor.isNull(_cursorIndexOfBookType)) {
          _item.setBookType(null);
        } else {
          _item.setBookType(_cursor.getString(_cursorIndexOfBookType));
        }
        if (_cursor.isNull(_cursorIndexOfBookName)) {
          _item.setBookName(null);
        } else {
          _item.setBookName(_cursor.getString(_cursorIndexOfBookName));
        }
        if (_cursor.isNull(_cursorIndexOfBookAuthor)) {
          _item.setBookAuthor(null);
        } else {
          _item.setBookAuthor(_cursor.getString(_cursorIndexOfBookAuthor));
        }
        if (_cursor.isNull(_cursorIndexOfBookChapterId)) {
          _item.setBookChapterId(null);
        } else {
          _item.setBookChapterId(_cursor.getString(_cursorIndexOfBookChapterId));
        }
        if (_cursor.isNull(_cursorIndexOfBookChapterName)) {
          _item.setBookChapterName(null);
        } else {
          _item.setBookChapterName(_cursor.getString(_cursorIndexOfBookChapterName));
        }
        if (_cursor.isNull(_cursorIndexOfBookImageLink)) {
          _item.setBookImageLink(null);
        } else {
          _item.setBookImageLink(_cursor.getString(_cursorIndexOfBookImageLink));
        }
        _item.setBookTimestamp(_cursor.getLong(_cursorIndexOfBookTimestamp));
        if (_cursor.isNull(_cursorIndexOfBookPath)) {
          _item.setBookPath(null);
        } else {
          _item.setBookPath(_cursor.getString(_cursorIndexOfBookPath));
        }
        if (_cursor.isNull(_cursorIndexOfIsAutoBuyNext)) {
          _item.setIsAutoBuyNext(null);
        } else {
          _item.setIsAutoBuyNext(_cursor.getString(_cursorIndexOfIsAutoBuyNext));
        }
        _item.setBookVersion(_cursor.getInt(_cursorIndexOfBookVersion));
        _item.setBookCorner(_cursor.getInt(_cursorIndexOfBookCorner));
        if (_cursor.isNull(_cursorIndexOfBookLastChapterId)) {
          _item.setBookLastChapterId(null);
        } else {
          _item.setBookLastChapterId(_cursor.getString(_cursorIndexOfBookLastChapterId));
        }
        _item.setBookDownloadState(_cursor.getInt(_cursorIndexOfBookDownloadState));
        _item.setBookOverType(_cursor.getInt(_cursorIndexOfBookOverType));
        _item.setBookExitType(_cursor.getInt(_cursorIndexOfBookExitType));
        _item.setBookAddType(_cursor.getInt(_cursorIndexOfBookAddType));
        if (_cursor.isNull(_cursorIndexOfBookSyncDate)) {
          _item.setBookSyncDate(null);
        } else {
          _item.setBookSyncDate(_cursor.getString(_cursorIndexOfBookSyncDate));
        }
        _item.setBookClassifyModel(_cursor.getInt(_cursorIndexOfBookClassifyModel));
        if (_cursor.isNull(_cursorIndexOfFirstCategory)) {
          _item.setFirstCategory(null);
        } else {
          _item.setFirstCategory(_cursor.getString(_cursorIndexOfFirstCategory));
        }
        if (_cursor.isNull(_cursorIndexOfSecondCategory)) {
          _item.setSecondCategory(null);
        } else {
          _item.setSecondCategory(_cursor.getString(_cursorIndexOfSecondCategory));
        }
        if (_cursor.isNull(_cursorIndexOfContentLabel)) {
          _item.setContentLabel(null);
        } else {
          _item.setContentLabel(_cursor.getString(_cursorIndexOfContentLabel));
        }
        if (_cursor.isNull(_cursorIndexOfSourceId)) {
          _item.setSourceId(null);
        } else {
          _item.setSourceId(_cursor.getString(_cursorIndexOfSourceId));
        }
        if (_cursor.isNull(_cursorIndexOfSourceName)) {
          _item.setSourceName(null);
        } else {
          _item.setSourceName(_cursor.getString(_cursorIndexOfSourceName));
        }
        if (_cursor.isNull(_cursorIndexOfCategoryChannel)) {
          _item.setCategoryChannel(null);
        } else {
          _item.setCategoryChannel(_cursor.getString(_cursorIndexOfCategoryChannel));
        }
        _item.setBookGroupId(_cursor.getLong(_cursorIndexOfBookGroupId));
        if (_cursor.isNull(_cursorIndexOfAliasTitle)) {
          _item.setAliasTitle(null);
        } else {
          _item.setAliasTitle(_cursor.getString(_cursorIndexOfAliasTitle));
        }
        _item.setVoiceUpdateTime(_cursor.getLong(_cursorIndexOfVoiceUpdateTime));
        // This is the same split as in the lookup by id: voice_progress_n fills setVoiceProgress
        // and voice_progress fills setVoiceProgress_old.
        if (_cursor.isNull(_cursorIndexOfVoiceProgressN)) {
          _item.setVoiceProgress(null);
        } else {
          _item.setVoiceProgress(_cursor.getString(_cursorIndexOfVoiceProgressN));
        }
        _item.setVoiceProgress_old(_cursor.getLong(_cursorIndexOfVoiceProgress));
        if (_cursor.isNull(_cursorIndexOfVoiceId)) {
          _item.setVoiceId(null);
        } else {
          _item.setVoiceId(_cursor.getString(_cursorIndexOfVoiceId));
        }
        if (_cursor.isNull(_cursorIndexOfParagraphIndex)) {
          _item.setParagraphIndex(null);
        } else {
          _item.setParagraphIndex(_cursor.getString(_cursorIndexOfParagraphIndex));
        }
        if (_cursor.isNull(_cursorIndexOfElementIndex)) {
          _item.setElementIndex(null);
        } else {
          _item.setElementIndex(_cursor.getString(_cursorIndexOfElementIndex));
        }
        if (_cursor.isNull(_cursorIndexOfCharIndex)) {
          _item.setCharIndex(null);
        } else {
          _item.setCharIndex(_cursor.getString(_cursorIndexOfCharIndex));
        }
        if (_cursor.isNull(_cursorIndexOfBookFunType)) {
          _item.setBookFunType(null);
        } else {
          _item.setBookFunType(_cursor.getString(_cursorIndexOfBookFunType));
        }
        if (_cursor.isNull(_cursorIndexOfIsVoice)) {
          _item.setIsVoice(null);
        } else {
          _item.setIsVoice(_cursor.getString(_cursorIndexOfIsVoice));
        }
        if (_cursor.isNull(_cursorIndexOfOriginalPath)) {
          _item.setOriginalPath(null);
        } else {
          _item.setOriginalPath(_cursor.getString(_cursorIndexOfOriginalPath));
        }
        if (_cursor.isNull(_cursorIndexOfExtra)) {
          _item.setExtra(null);
        } else {
          _item.setExtra(_cursor.getString(_cursorIndexOfExtra));
        }
        _item.setIsFinished(_cursor.getInt(_cursorIndexOfIsFinish));
        _item.setTotalChapterNum(_cursor.getInt(_cursorIndexOfTotalChapterNum));
        if (_cursor.isNull(_cursorIndexOfCloudLatestChapterId)) {
          _item.setCloudLatestChapterId(null);
        } else {
          _item.setCloudLatestChapterId(_cursor.getString(_cursorIndexOfCloudLatestChapterId));
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
