package com.torlebex.qmreader.bookinfo.entity.dao;

import android.database.Cursor;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import com.torlebex.qmservice.reader.entity.KMBook;
import java.util.Collections;
import java.util.List;

/**
 * Room implementation of BookDao. Each query runs synchronously on the caller's thread against
 * __db.
 */
public final class BookDao_Impl implements BookDao {
  private final RoomDatabase __db;

  // Looks up a single book by its path and maps each column onto a KMBook; null if none matches.
  @Override
  public KMBook queryBook(final String book_path) {
    final String _sql = "SELECT * FROM books WHERE book_path = ?";
    // The second argument is the number of placeholders. Bind indexes are 1-based, so the single
    // "?" is index 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null path is bound as SQL NULL, and "book_path = NULL" never matches in SQL, so a null
    // argument always yields a null result.
    if (book_path == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, book_path);
    }
    // Room throws here if this runs inside a suspending (coroutine) transaction, because this
    // query blocks the calling thread.
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory first. null means no cancellation signal,
    // so the query cannot be cancelled once started.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Every column is resolved by name up front. getColumnIndexOrThrow throws if a name is
      // absent, so renaming or dropping any column here fails the whole lookup at runtime, not
      // just that field.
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
      final int _cursorIndexOfIsFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "is_finished");
      final int _cursorIndexOfTotalChapterNum = CursorUtil.getColumnIndexOrThrow(_cursor, "total_chapter_num");
      final int _cursorIndexOfCloudLatestChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_latest_chapter_id");
      final KMBook _result;
      // Only the first row is read. If several rows share the path, the rest are ignored, and with
      // no ORDER BY the row returned is not fixed.
      if(_cursor.moveToFirst()) {
        _result = new KMBook();
        // Numeric fields are read with getInt or getLong and no isNull check, unlike the string
        // fields, which keep SQL NULL as a Java null.
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.setBookId(_cursor.isNull(_cursorIndexOfBookId) ? null : _cursor.getString(_cursorIndexOfBookId));
        _result.setBookUrlId(_cursor.isNull(_cursorIndexOfBookUrlId) ? null : _cursor.getString(_cursorIndexOfBookUrlId));
        _result.setBookType(_cursor.isNull(_cursorIndexOfBookType) ? null : _cursor.getString(_cursorIndexOfBookType));
        _result.setBookName(_cursor.isNull(_cursorIndexOfBookName) ? null : _cursor.getString(_cursorIndexOfBookName));
        _result.setBookAuthor(_cursor.isNull(_cursorIndexOfBookAuthor) ? null : _cursor.getString(_cursorIndexOfBookAuthor));
        _result.setBookChapterId(_cursor.isNull(_cursorIndexOfBookChapterId) ? null : _cursor.getString(_cursorIndexOfBookChapterId));
        _result.setBookChapterName(_cursor.isNull(_cursorIndexOfBookChapterName) ? null : _cursor.getString(_cursorIndexOfBookChapterName));
        _result.setBookImageLink(_cursor.isNull(_cursorIndexOfBookImageLink) ? null : _cursor.getString(_cursorIndexOfBookImageLink));
        _result.setBookTimestamp(_cursor.getLong(_cursorIndexOfBookTimestamp));
        _result.setBookPath(_cursor.isNull(_cursorIndexOfBookPath) ? null : _cursor.getString(_cursorIndexOfBookPath));
        _result.setIsAutoBuyNext(_cursor.isNull(_cursorIndexOfIsAutoBuyNext) ? null : _cursor.getString(_cursorIndexOfIsAutoBuyNext));
        _result.setBookVersion(_cursor.getInt(_cursorIndexOfBookVersion));
        _result.setBookCorner(_cursor.getInt(_cursorIndexOfBookCorner));
        _result.setBookLastChapterId(_cursor.isNull(_cursorIndexOfBookLastChapterId) ? null : _cursor.getString(_cursorIndexOfBookLastChapterId));
        _result.setBookDownloadState(_cursor.getInt(_cursorIndexOfBookDownloadState));
        _result.setBookOverType(_cursor.getInt(_cursorIndexOfBookOverType));
        _result.setBookExitType(_cursor.getInt(_cursorIndexOfBookExitType));
        _result.setBookAddType(_cursor.getInt(_cursorIndexOfBookAddType));
        _result.setBookSyncDate(_cursor.isNull(_cursorIndexOfBookSyncDate) ? null : _cursor.getString(_cursorIndexOfBookSyncDate));
        _result.setBookClassifyModel(_cursor.getInt(_cursorIndexOfBookClassifyModel));
        _result.setFirstCategory(_cursor.isNull(_cursorIndexOfFirstCategory) ? null : _cursor.getString(_cursorIndexOfFirstCategory));
        _result.setSecondCategory(_cursor.isNull(_cursorIndexOfSecondCategory) ? null : _cursor.getString(_cursorIndexOfSecondCategory));
        _result.setContentLabel(_cursor.isNull(_cursorIndexOfContentLabel) ? null : _cursor.getString(_cursorIndexOfContentLabel));
        _result.setSourceId(_cursor.isNull(_cursorIndexOfSourceId) ? null : _cursor.getString(_cursorIndexOfSourceId));
        _result.setSourceName(_cursor.isNull(_cursorIndexOfSourceName) ? null : _cursor.getString(_cursorIndexOfSourceName));
        _result.setCategoryChannel(_cursor.isNull(_cursorIndexOfCategoryChannel) ? null : _cursor.getString(_cursorIndexOfCategoryChannel));
        _result.setBookGroupId(_cursor.getLong(_cursorIndexOfBookGroupId));
        _result.setAliasTitle(_cursor.isNull(_cursorIndexOfAliasTitle) ? null : _cursor.getString(_cursorIndexOfAliasTitle));
        _result.setVoiceUpdateTime(_cursor.getLong(_cursorIndexOfVoiceUpdateTime));
        // The voice_progress_n column (text) feeds setVoiceProgress, while the voice_progress
        // column (integer) feeds setVoiceProgress_old; keep this crossed mapping when changing
        // either column.
        _result.setVoiceProgress(_cursor.isNull(_cursorIndexOfVoiceProgressN) ? null : _cursor.getString(_cursorIndexOfVoiceProgressN));
        _result.setVoiceProgress_old(_cursor.getLong(_cursorIndexOfVoiceProgress));
        _result.setVoiceId(_cursor.isNull(_cursorIndexOfVoiceId) ? null : _cursor.getString(_cursorIndexOfVoiceId));
        _result.setParagraphIndex(_cursor.isNull(_cursorIndexOfParagraphIndex) ? null : _cursor.getString(_cursorIndexOfParagraphIndex));
        _result.setElementIndex(_cursor.isNull(_cursorIndexOfElementIndex) ? null : _cursor.getString(_cursorIndexOfElementIndex));
        _result.setCharIndex(_cursor.isNull(_cursorIndexOfCharIndex) ? null : _cursor.getString(_cursorIndexOfCharIndex));
        _result.setBookFunType(_cursor.isNull(_cursorIndexOfBookFunType) ? null : _cursor.getString(_cursorIndexOfBookFunType));
        _result.setIsVoice(_cursor.isNull(_cursorIndexOfIsVoice) ? null : _cursor.getString(_cursorIndexOfIsVoice));
        _result.setOriginalPath(_cursor.isNull(_cursorIndexOfOriginalPath) ? null : _cursor.getString(_cursorIndexOfOriginalPath));
        _result.setExtra(_cursor.isNull(_cursorIndexOfExtra) ? null : _cursor.getString(_cursorIndexOfExtra));
        _result.setIsFinished(_cursor.getInt(_cursorIndexOfIsFinished));
        _result.setTotalChapterNum(_cursor.getInt(_cursorIndexOfTotalChapterNum));
        _result.setCloudLatestChapterId(_cursor.isNull(_cursorIndexOfCloudLatestChapterId) ? null : _cursor.getString(_cursorIndexOfCloudLatestChapterId));
      } else {
        _result = null;
      }
      // Returning inside the try still runs the finally block, so the cursor and statement are
      // released on both the found and not-found paths.
      return _result;
    } finally {
      // The cursor is closed before the statement is released. The statement goes back to Room's
      // shared pool and must not be touched afterwards.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The entity mapping uses only built-in column types, so no type converters are declared.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
