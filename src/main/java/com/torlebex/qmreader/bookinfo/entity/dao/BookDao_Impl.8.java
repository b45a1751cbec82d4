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
 * Reads rows of the books table into KMBook objects through the RoomDatabase held in __db. Every
 * query selects all columns with SELECT *, so each column named in the lookups below must exist in
 * the table.
 */
public final class BookDao_Impl implements BookDao {
  /**
   * The database that every query in this class runs against.
   */
  private final RoomDatabase __db;

  @Override
  public List<KMBook> queryAmountBooks(int amount) {
    // Newest first by book_timestamp. Rows with equal timestamps have no defined order relative to
    // each other, so a LIMIT cut between them may keep either one.
    final String _sql = "SELECT * FROM books ORDER BY book_timestamp DESC LIMIT ?";
    // The second argument is the number of ? placeholders and must match the SQL. The pooled
    // statement is handed back in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // amount is bound as the LIMIT value. Zero returns an empty list. A negative value removes the
    // bound in SQLite, so every row in books comes back.
    _statement.bindLong(_argIndex, amount);
    // Checked before the query runs, so a blocking call from inside a suspending transaction fails
    // here instead of waiting on the database.
    __db.assertNotSuspendingTransaction();
    // No cancellation signal is passed, so once the query has started it runs to completion.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each lookup throws if the column is absent from the result. A schema change therefore
      // fails before any row is mapped, instead of reading the wrong column. The names here must
      // match the books table exactly.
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
      // The names cross over here. Column voice_progress_n feeds voiceProgress, which is text.
      // Column voice_progress feeds voiceProgress_old, which is a long. Swapping the two would
      // read a text column as a number, or the reverse.
      final int _cursorIndexOfVoiceProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "voice_progress_n");
      final int _cursorIndexOfVoiceProgressOld = CursorUtil.getColumnIndexOrThrow(_cursor, "voice_progress");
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
      // The initial capacity comes from the row count, which LIMIT already bounds. An empty result
      // gives an empty list, never null.
      final List<KMBook> _result = new ArrayList<KMBook>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final KMBook _item;
        _item = new KMBook();
        // id is written straight to the field. Every other column goes through a setter.
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.id = _tmpId;
        final String _tmpBookId;
        // Text columns are checked for NULL first, so a NULL in the table stays null on the
        // entity.
        if (_cursor.isNull(_cursorIndexOfBookId)) {
          _tmpBookId = null;
        } else {
          _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
        }
        _item.setBookId(_tmpBookId);
        final String _tmpBookUrlId;
        if (_cursor.isNull(_cursorIndexOfBookUrlId)) {
          _tmpBookUrlId = null;
        } else {
          _tmpBookUrlId = _cursor.getString(_cursorIndexOfBookUrlId);
        }
        _item.setBookUrlId(_tmpBookUrlId);
        final String _tmpBookType;
        if (_cursor.isNull(_cursorIndexOfBookType)) {
          _tmpBookType = null;
        } else {
          _tmpBookType = _cursor.getString(_cursorIndexOfBookType);
        }
        _item.setBookType(_tmpBookType);
        final String _tmpBookName;
        if (_cursor.isNull(_cursorIndexOfBookName)) {
          _tmpBookName = null;
        } else {
          _tmpBookName = _cursor.getString(_cursorIndexOfBookName);
        }
        _item.setBookName(_tmpBookName);
        final String _tmpBookAuthor;
        if (_cursor.isNull(_cursorIndexOfBookAuthor)) {
          _tmpBookAuthor = null;
        } else {
          _tmpBookAuthor = _cursor.getString(_cursorIndexOfBookAuthor);
        }
        _item.setBookAuthor(_tmpBookAuthor);
        final String _tmpBookChapterId;
        if (_cursor.isNull(_cursorIndexOfBookChapterId)) {
          _tmpBookChapterId = null;
        } else {
          _tmpBookChapterId = _cursor.getString(_cursorIndexOfBookChapterId);
        }
        _item.setBookChapterId(_tmpBookChapterId);
        final String _tmpBookChapterName;
        if (_cursor.isNull(_cursorIndexOfBookChapterName)) {
          _tmpBookChapterName = null;
        } else {
          _tmpBookChapterName = _cursor.getString(_cursorIndexOfBookChapterName);
        }
        _item.setBookChapterName(_tmpBookChapterName);
        final String _tmpBookImageLink;
        if (_cursor.isNull(_cursorIndexOfBookImageLink)) {
          _tmpBookImageLink = null;
        } else {
          _tmpBookImageLink = _cursor.getString(_cursorIndexOfBookImageLink);
        }
        _item.setBookImageLink(_tmpBookImageLink);
        // Numeric columns are read without a NULL check, so an int or long field can never be null
        // on the entity. A NULL there arrives as whatever the cursor returns from getLong or
        // getInt.
        final long _tmpBookTimestamp;
        _tmpBookTimestamp = _cursor.getLong(_cursorIndexOfBookTimestamp);
        _item.setBookTimestamp(_tmpBookTimestamp);
        final String _tmpBookPath;
        if (_cursor.isNull(_cursorIndexOfBookPath)) {
          _tmpBookPath = null;
        } else {
          _tmpBookPath = _cursor.getString(_cursorIndexOfBookPath);
        }
        _item.setBookPath(_tmpBookPath);
        // is_auto_buy_next is stored and read as text, not as an integer flag. Its value is passed
        // on unchanged.
        final String _tmpIsAutoBuyNext;
        if (_cursor.isNull(_cursorIndexOfIsAutoBuyNext)) {
          _tmpIsAutoBuyNext = null;
        } else {
          _tmpIsAutoBuyNext = _cursor.getString(_cursorIndexOfIsAutoBuyNext);
        }
        _item.setIsAutoBuyNext(_tmpIsAutoBuyNext);
        final int _tmpBookVersion;
        _tmpBookVersion = _cursor.getInt(_cursorIndexOfBookVersion);
        _item.setBookVersion(_tmpBookVersion);
        final int _tmpBookCorner;
        _tmpBookCorner = _cursor.getInt(_cursorIndexOfBookCorner);
        _item.setBookCorner(_tmpBookCorner);
        final String _tmpBookLastChapterId;
        if (_cursor.isNull(_cursorIndexOfBookLastChapterId)) {
          _tmpBookLastChapterId = null;
        } else {
          _tmpBookLastChapterId = _cursor.getString(_cursorIndexOfBookLastChapterId);
        }
        _item.setBookLastChapterId(_tmpBookLastChapterId);
        final int _tmpBookDownloadState;
        _tmpBookDownloadState = _cursor.getInt(_cursorIndexOfBookDownloadState);
        _item.setBookDownloadState(_tmpBookDownloadState);
        final int _tmpBookOverType;
        _tmpBookOverType = _cursor.getInt(_cursorIndexOfBookOverType);
        _item.setBookOverType(_tmpBookOverType);
        final int _tmpBookExitType;
        _tmpBookExitType = _cursor.getInt(_cursorIndexOfBookExitType);
        _item.setBookExitType(_tmpBookExitType);
        final int _tmpBookAddType;
        _tmpBookAddType = _cursor.getInt(_cursorIndexOfBookAddType);
        _item.setBookAddType(_tmpBookAddType);
        final String _tmpBookSyncDate;
        if (_cursor.isNull(_cursorIndexOfBookSyncDate)) {
          _tmpBookSyncDate = null;
        } else {
          _tmpBookSyncDate = _cursor.getString(_cursorIndexOfBookSyncDate);
        }
        _item.setBookSyncDate(_tmpBookSyncDate);
        final int _tmpBookClassifyModel;
        _tmpBookClassifyModel = _cursor.getInt(_cursorIndexOfBookClassifyModel);
        _item.setBookClassifyModel(_tmpBookClassifyModel);
        final String _tmpFirstCategory;
        if (_cursor.isNull(_cursorIndexOfFirstCategory)) {
          _tmpFirstCategory = null;
        } else {
          _tmpFirstCategory = _cursor.getString(_cursorIndexOfFirstCategory);
        }
        _item.setFirstCategory(_tmpFirstCategory);
        final String _tmpSecondCategory;
        if (_cursor.isNull(_cursorIndexOfSecondCategory)) {
          _tmpSecondCategory = null;
        } else {
          _tmpSecondCategory = _cursor.getString(_cursorIndexOfSecondCategory);
        }
        _item.setSecondCategory(_tmpSecondCategory);
        final String _tmpContentLabel;
        if (_cursor.isNull(_cursorIndexOfContentLabel)) {
          _tmpContentLabel = null;
        } else {
          _tmpContentLabel = _cursor.getString(_cursorIndexOfContentLabel);
        }
        _item.setContentLabel(_tmpContentLabel);
        final String _tmpSourceId;
        if (_cursor.isNull(_cursorIndexOfSourceId)) {
          _tmpSourceId = null;
        } else {
          _tmpSourceId = _cursor.getString(_cursorIndexOfSourceId);
        }
        _item.setSourceId(_tmpSourceId);
        final String _tmpSourceName;
        if (_cursor.isNull(_cursorIndexOfSourceName)) {
          _tmpSourceName = null;
        } else {
          _tmpSourceName = _cursor.getString(_cursorIndexOfSourceName);
        }
        _item.setSourceName(_tmpSourceName);
        final String _tmpCategoryChannel;
        if (_cursor.isNull(_cursorIndexOfCategoryChannel)) {
          _tmpCategoryChannel = null;
        } else {
          _tmpCategoryChannel = _cursor.getString(_cursorIndexOfCategoryChannel);
        }
        _item.setCategoryChannel(_tmpCategoryChannel);
        final long _tmpBookGroupId;
        _tmpBookGroupId = _cursor.getLong(_cursorIndexOfBookGroupId);
        _item.setBookGroupId(_tmpBookGroupId);
        final String _tmpAliasTitle;
        if (_cursor.isNull(_cursorIndexOfAliasTitle)) {
          _tmpAliasTitle = null;
        } else {
          _tmpAliasTitle = _cursor.getString(_cursorIndexOfAliasTitle);
        }
        _item.setAliasTitle(_tmpAliasTitle);
        final long _tmpVoiceUpdateTime;
        _tmpVoiceUpdateTime = _cursor.getLong(_cursorIndexOfVoiceUpdateTime);
        _item.setVoiceUpdateTime(_tmpVoiceUpdateTime);
        // voiceProgress is read through the voice_progress_n index, not the voice_progress one.
        final String _tmpVoiceProgress;
        if (_cursor.isNull(_cursorIndexOfVoiceProgress)) {
          _tmpVoiceProgress = null;
        } else {
          _tmpVoiceProgress = _cursor.getString(_cursorIndexOfVoiceProgress);
        }
        _item.setVoiceProgress(_tmpVoiceProgress);
        final long _tmpVoiceProgress_old;
        _tmpVoiceProgress_old = _cursor.getLong(_cursorIndexOfVoiceProgressOld);
        _item.setVoiceProgress_old(_tmpVoiceProgress_old);
        final String _tmpVoiceId;
        if (_cursor.isNull(_cursorIndexOfVoiceId)) {
          _tmpVoiceId = null;
        } else {
          _tmpVoiceId = _cursor.getString(_cursorIndexOfVoiceId);
        }
        _item.setVoiceId(_tmpVoiceId);
        // paragraph_index, element_index and char_index are read as strings, not numbers. Any
        // parsing is left to whoever uses them.
        final String _tmpParagraphIndex;
        if (_cursor.isNull(_cursorIndexOfParagraphIndex)) {
          _tmpParagraphIndex = null;
        } else {
          _tmpParagraphIndex = _cursor.getString(_cursorIndexOfParagraphIndex);
        }
        _item.setParagraphIndex(_tmpParagraphIndex);
        final String _tmpElementIndex;
        if (_cursor.isNull(_cursorIndexOfElementIndex)) {
          _tmpElementIndex = null;
        } else {
          _tmpElementIndex = _cursor.getString(_cursorIndexOfElementIndex);
        }
        _item.setElementIndex(_tmpElementIndex);
        final String _tmpCharIndex;
        if (_cursor.isNull(_cursorIndexOfCharIndex)) {
          _tmpCharIndex = null;
        } else {
          _tmpCharIndex = _cursor.getString(_cursorIndexOfCharIndex);
        }
        _item.setCharIndex(_tmpCharIndex);
        final String _tmpBookFunType;
        if (_cursor.isNull(_cursorIndexOfBookFunType)) {
          _tmpBookFunType = null;
        } else {
          _tmpBookFunType = _cursor.getString(_cursorIndexOfBookFunType);
        }
        _item.setBookFunType(_tmpBookFunType);
        // is_voice, like is_auto_buy_next, is read as text rather than as a boolean.
        final String _tmpIsVoice;
        if (_cursor.isNull(_cursorIndexOfIsVoice)) {
          _tmpIsVoice = null;
        } else {
          _tmpIsVoice = _cursor.getString(_cursorIndexOfIsVoice);
        }
        _item.setIsVoice(_tmpIsVoice);
        final String _tmpOriginalPath;
        if (_cursor.isNull(_cursorIndexOfOriginalPath)) {
          _tmpOriginalPath = null;
        } else {
          _tmpOriginalPath = _cursor.getString(_cursorIndexOfOriginalPath);
        }
        _item.setOriginalPath(_tmpOriginalPath);
        final String _tmpExtra;
        if (_cursor.isNull(_cursorIndexOfExtra)) {
          _tmpExtra = null;
        } else {
          _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
        }
        _item.setExtra(_tmpExtra);
        final int _tmpIsFinished;
        _tmpIsFinished = _cursor.getInt(_cursorIndexOfIsFinished);
        _item.setIsFinished(_tmpIsFinished);
        final int _tmpTotalChapterNum;
        _tmpTotalChapterNum = _cursor.getInt(_cursorIndexOfTotalChapterNum);
        _item.setTotalChapterNum(_tmpTotalChapterNum);
        final String _tmpCloudLatestChapterId;
        if (_cursor.isNull(_cursorIndexOfCloudLatestChapterId)) {
          _tmpCloudLatestChapterId = null;
        } else {
          _tmpCloudLatestChapterId = _cursor.getString(_cursorIndexOfCloudLatestChapterId);
        }
        _item.setCloudLatestChapterId(_tmpCloudLatestChapterId);
        // Each row becomes a new KMBook, and no instance is reused between rows.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public KMBook queryBook(String bookId, String bookType) {
    final String _sql = "SELECT * FROM books WHERE book_id = ? AND book_type = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null bookId is bound as SQL NULL, and "book_id = NULL" is never true in SQLite, so a null
    // argument always yields no row and this method returns null.
    if (bookId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookId);
    }
    // Parameter indexes are 1-based and follow the order of the ? marks: index 1 is book_id and
    // index 2 is book_type.
    _argIndex = 2;
    // The same holds for bookType: a null type matches no row, even a row whose book_type column
    // is itself NULL.
    if (bookType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookType);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // This is the same column list and row mapping as in queryAmountBooks. A column added to one
      // method must be added to the other, or the two will return differently filled KMBook
      // objects.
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
      final int _cursorIndexOfVoiceProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "voice_progress_n");
      final int _cursorIndexOfVoiceProgressOld = CursorUtil.getColumnIndexOrThrow(_cursor, "voice_progress");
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
      // Only the first matching row is read. The query has no ORDER BY, so if several rows share
      // this book_id and book_type, which one comes back is not fixed here.
      if(_cursor.moveToFirst()) {
        // A KMBook is only created when a row exists, so no half-filled object is ever returned.
        _result = new KMBook();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.id = _tmpId;
        final String _tmpBookId;
        if (_cursor.isNull(_cursorIndexOfBookId)) {
          _tmpBookId = null;
        } else {
          _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
        }
        _result.setBookId(_tmpBookId);
        final String _tmpBookUrlId;
        if (_cursor.isNull(_cursorIndexOfBookUrlId)) {
          _tmpBookUrlId = null;
        } else {
          _tmpBookUrlId = _cursor.getString(_cursorIndexOfBookUrlId);
        }
        _result.setBookUrlId(_tmpBookUrlId);
        final String _tmpBookType;
        if (_cursor.isNull(_cursorIndexOfBookType)) {
          _tmpBookType = null;
        } else {
          _tmpBookType = _cursor.getString(_cursorIndexOfBookType);
        }
        _result.setBookType(_tmpBookType);
        final String _tmpBookName;
        if (_cursor.isNull(_cursorIndexOfBookName)) {
          _tmpBookName = null;
        } else {
          _tmpBookName = _cursor.getString(_cursorIndexOfBookName);
        }
        _result.setBookName(_tmpBookName);
        final String _tmpBookAuthor;
        if (_cursor.isNull(_cursorIndexOfBookAuthor)) {
          _tmpBookAuthor = null;
        } else {
          _tmpBookAuthor = _cursor.getString(_cursorIndexOfBookAuthor);
        }
        _result.setBookAuthor(_tmpBookAuthor);
        final String _tmpBookChapterId;
        if (_cursor.isNull(_cursorIndexOfBookChapterId)) {
          _tmpBookChapterId = null;
        } else {
          _tmpBookChapterId = _cursor.getString(_cursorIndexOfBookChapterId);
        }
        _result.setBookChapterId(_tmpBookChapterId);
        final String _tmpBookChapterName;
        if (_cursor.isNull(_cursorIndexOfBookChapterName)) {
          _tmpBookChapterName = null;
        } else {
          _tmpBookChapterName = _cursor.getString(_cursorIndexOfBookChapterName);
        }
        _result.setBookChapterName(_tmpBookChapterName);
        final String _tmpBookImageLink;
        if (_cursor.isNull(_cursorIndexOfBookImageLink)) {
          _tmpBookImageLink = null;
        } else {
          _tmpBookImageLink = _cursor.getString(_cursorIndexOfBookImageLink);
        }
        _result.setBookImageLink(_tmpBookImageLink);
        final long _tmpBookTimestamp;
        _tmpBookTimestamp = _cursor.getLong(_cursorIndexOfBookTimestamp);
        _result.setBookTimestamp(_tmpBookTimestamp);
        final String _tmpBookPath;
        if (_cursor.isNull(_cursorIndexOfBookPath)) {
          _tmpBookPath = null;
        } else {
          _tmpBookPath = _cursor.getString(_cursorIndexOfBookPath);
        }
        _result.setBookPath(_tmpBookPath);
        final String _tmpIsAutoBuyNext;
        if (_cursor.isNull(_cursorIndexOfIsAutoBuyNext)) {
          _tmpIsAutoBuyNext = null;
        } else {
          _tmpIsAutoBuyNext = _cursor.getString(_cursorIndexOfIsAutoBuyNext);
        }
        _result.setIsAutoBuyNext(_tmpIsAutoBuyNext);
        final int _tmpBookVersion;
        _tmpBookVersion = _cursor.getInt(_cursorIndexOfBookVersion);
        _result.setBookVersion(_tmpBookVersion);
        final int _tmpBookCorner;
        _tmpBookCorner = _cursor.getInt(_cursorIndexOfBookCorner);
        _result.setBookCorner(_tmpBookCorner);
        final String _tmpBookLastChapterId;
        if (_cursor.isNull(_cursorIndexOfBookLastChapterId)) {
          _tmpBookLastChapterId = null;
        } else {
          _tmpBookLastChapterId = _cursor.getString(_cursorIndexOfBookLastChapterId);
        }
        _result.setBookLastChapterId(_tmpBookLastChapterId);
        final int _tmpBookDownloadState;
        _tmpBookDownloadState = _cursor.getInt(_cursorIndexOfBookDownloadState);
        _result.setBookDownloadState(_tmpBookDownloadState);
        final int _tmpBookOverType;
        _tmpBookOverType = _cursor.getInt(_cursorIndexOfBookOverType);
        _result.setBookOverType(_tmpBookOverType);
        final int _tmpBookExitType;
        _tmpBookExitType = _cursor.getInt(_cursorIndexOfBookExitType);
        _result.setBookExitType(_tmpBookExitType);
        final int _tmpBookAddType;
        _tmpBookAddType = _cursor.getInt(_cursorIndexOfBookAddType);
        _result.setBookAddType(_tmpBookAddType);
        final String _tmpBookSyncDate;
        if (_cursor.isNull(_cursorIndexOfBookSyncDate)) {
          _tmpBookSyncDate = null;
        } else {
          _tmpBookSyncDate = _cursor.getString(_cursorIndexOfBookSyncDate);
        }
        _result.setBookSyncDate(_tmpBookSyncDate);
        final int _tmpBookClassifyModel;
        _tmpBookClassifyModel = _cursor.getInt(_cursorIndexOfBookClassifyModel);
        _result.setBookClassifyModel(_tmpBookClassifyModel);
        final String _tmpFirstCategory;
        if (_cursor.isNull(_cursorIndexOfFirstCategory)) {
          _tmpFirstCategory = null;
        } else {
          _tmpFirstCategory = _cursor.getString(_cursorIndexOfFirstCategory);
        }
        _result.setFirstCategory(_tmpFirstCategory);
        final String _tmpSecondCategory;
        if (_cursor.isNull(_cursorIndexOfSecondCategory)) {
          _tmpSecondCategory = null;
        } else {
          _tmpSecondCategory = _cursor.getString(_cursorIndexOfSecondCategory);
        }
        _result.setSecondCategory(_tmpSecondCategory);
        final String _tmpContentLabel;
        if (_cursor.isNull(_cursorIndexOfContentLabel)) {
          _tmpContentLabel = null;
        } else {
          _tmpContentLabel = _cursor.getString(_cursorIndexOfContentLabel);
        }
        _result.setContentLabel(_tmpContentLabel);
        final String _tmpSourceId;
        if (_cursor.isNull(_cursorIndexOfSourceId)) {
          _tmpSourceId = null;
        } else {
          _tmpSourceId = _cursor.getString(_cursorIndexOfSourceId);
        }
        _result.setSourceId(_tmpSourceId);
        final String _tmpSourceName;
        if (_cursor.isNull(_cursorIndexOfSourceName)) {
          _tmpSourceName = null;
        } else {
          _tmpSourceName = _cursor.getString(_cursorIndexOfSourceName);
        }
        _result.setSourceName(_tmpSourceName);
        final String _tmpCategoryChannel;
        if (_cursor.isNull(_cursorIndexOfCategoryChannel)) {
          _tmpCategoryChannel = null;
        } else {
          _tmpCategoryChannel = _cursor.getString(_cursorIndexOfCategoryChannel);
        }
        _result.setCategoryChannel(_tmpCategoryChannel);
        final long _tmpBookGroupId;
        _tmpBookGroupId = _cursor.getLong(_cursorIndexOfBookGroupId);
        _result.setBookGroupId(_tmpBookGroupId);
        final String _tmpAliasTitle;
        if (_cursor.isNull(_cursorIndexOfAliasTitle)) {
          _tmpAliasTitle = null;
        } else {
          _tmpAliasTitle = _cursor.getString(_cursorIndexOfAliasTitle);
        }
        _result.setAliasTitle(_tmpAliasTitle);
        final long _tmpVoiceUpdateTime;
        _tmpVoiceUpdateTime = _cursor.getLong(_cursorIndexOfVoiceUpdateTime);
        _result.setVoiceUpdateTime(_tmpVoiceUpdateTime);
        final String _tmpVoiceProgress;
        if (_cursor.isNull(_cursorIndexOfVoiceProgress)) {
          _tmpVoiceProgress = null;
        } else {
          _tmpVoiceProgress = _cursor.getString(_cursorIndexOfVoiceProgress);
        }
        _result.setVoiceProgress(_tmpVoiceProgress);
        final long _tmpVoiceProgress_old;
        _tmpVoiceProgress_old = _cursor.getLong(_cursorIndexOfVoiceProgressOld);
        _result.setVoiceProgress_old(_tmpVoiceProgress_old);
        final String _tmpVoiceId;
        if (_cursor.isNull(_cursorIndexOfVoiceId)) {
          _tmpVoiceId = null;
        } else {
          _tmpVoiceId = _cursor.getString(_cursorIndexOfVoiceId);
        }
        _result.setVoiceId(_tmpVoiceId);
        final String _tmpParagraphIndex;
        if (_cursor.isNull(_cursorIndexOfParagraphIndex)) {
          _tmpParagraphIndex = null;
        } else {
          _tmpParagraphIndex = _cursor.getString(_cursorIndexOfParagraphIndex);
        }
        _result.setParagraphIndex(_tmpParagraphIndex);
        final String _tmpElementIndex;
        if (_cursor.isNull(_cursorIndexOfElementIndex)) {
          _tmpElementIndex = null;
        } else {
          _tmpElementIndex = _cursor.getString(_cursorIndexOfElementIndex);
        }
        _result.setElementIndex(_tmpElementIndex);
        final String _tmpCharIndex;
        if (_cursor.isNull(_cursorIndexOfCharIndex)) {
          _tmpCharIndex = null;
        } else {
          _tmpCharIndex = _cursor.getString(_cursorIndexOfCharIndex);
        }
        _result.setCharIndex(_tmpCharIndex);
        final String _tmpBookFunType;
        if (_cursor.isNull(_cursorIndexOfBookFunType)) {
          _tmpBookFunType = null;
        } else {
          _tmpBookFunType = _cursor.getString(_cursorIndexOfBookFunType);
        }
        _result.setBookFunType(_tmpBookFunType);
        final String _tmpIsVoice;
        if (_cursor.isNull(_cursorIndexOfIsVoice)) {
          _tmpIsVoice = null;
        } else {
          _tmpIsVoice = _cursor.getString(_cursorIndexOfIsVoice);
        }
        _result.setIsVoice(_tmpIsVoice);
        final String _tmpOriginalPath;
        if (_cursor.isNull(_cursorIndexOfOriginalPath)) {
          _tmpOriginalPath = null;
        } else {
          _tmpOriginalPath = _cursor.getString(_cursorIndexOfOriginalPath);
        }
        _result.setOriginalPath(_tmpOriginalPath);
        final String _tmpExtra;
        if (_cursor.isNull(_cursorIndexOfExtra)) {
          _tmpExtra = null;
        } else {
          _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
        }
        _result.setExtra(_tmpExtra);
        final int _tmpIsFinished;
        _tmpIsFinished = _cursor.getInt(_cursorIndexOfIsFinished);
        _result.setIsFinished(_tmpIsFinished);
        final int _tmpTotalChapterNum;
        _tmpTotalChapterNum = _cursor.getInt(_cursorIndexOfTotalChapterNum);
        _result.setTotalChapterNum(_tmpTotalChapterNum);
        final String _tmpCloudLatestChapterId;
        if (_cursor.isNull(_cursorIndexOfCloudLatestChapterId)) {
          _tmpCloudLatestChapterId = null;
        } else {
          _tmpCloudLatestChapterId = _cursor.getString(_cursorIndexOfCloudLatestChapterId);
        }
        _result.setCloudLatestChapterId(_tmpCloudLatestChapterId);
      } else {
        // When no row matches, the result is null rather than an empty KMBook, so callers must
        // check for null before use.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor and statement are released here even when no row matched and null is returned.
      _cursor.close();
      _statement.release();
    }
  }

}
