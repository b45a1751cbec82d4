package com.torlebex.qmreader.bookinfo.entity.dao;

import android.database.Cursor;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.torlebex.qmservice.reader.entity.KMBook;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BookDao_Impl implements BookDao {
  private final RoomDatabase __db;

  private final SharedSQLiteStatement __preparedStmtOfUpdateBook_1;

  @Override
  public int delete(final List<String> bookId) {
    // Fails fast if this blocking call is made inside a suspending Room transaction.
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM books WHERE book_id in (");
    final int _inputSize = bookId.size();
    // One placeholder per list element, in list order. An empty list gives "in ()", which SQLite
    // accepts and which matches no row, so 0 is returned. A very long list can exceed SQLite's
    // bound-parameter limit and make compileStatement throw.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : bookId) {
      // A null element is bound as NULL. book_id IN (NULL) is never true, so that element deletes
      // nothing.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The statement is compiled and bound before the transaction starts. If executeUpdateDelete
    // throws, setTransactionSuccessful is skipped and endTransaction rolls the delete back.
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Writes the reading position and the update state of one book and returns the number of rows
  // changed. Values 1 to 12 fill the updated columns, and bookId and bookType select the row.
  @Override
  public int updateBook(final String bookId, final String bookType, final String bookChapterId,
      final String bookChapterName, final String bookLastChapterId, final int bookVersion,
      final int bookCorner, final long bookTimestamp, final int bookOverType,
      final int bookExitType, final int isFinished, final String paragraphIndex,
      final String elementIndex, final String charIndex) {
    __db.assertNotSuspendingTransaction();
    // Reuses one compiled statement held by the DAO instead of compiling the SQL on every call. It
    // has to be given back through release.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateBook_1.acquire();
    int _argIndex = 1;
    if (bookChapterId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, bookChapterId);
    }
    _argIndex = 2;
    if (bookChapterName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, bookChapterName);
    }
    _argIndex = 3;
    if (bookLastChapterId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, bookLastChapterId);
    }
    _argIndex = 4;
    // The int arguments are widened to long, because SQLite binds all integers through bindLong.
    _stmt.bindLong(_argIndex, bookVersion);
    _argIndex = 5;
    _stmt.bindLong(_argIndex, bookCorner);
    _argIndex = 6;
    _stmt.bindLong(_argIndex, bookTimestamp);
    _argIndex = 7;
    _stmt.bindLong(_argIndex, bookOverType);
    _argIndex = 8;
    _stmt.bindLong(_argIndex, bookExitType);
    _argIndex = 9;
    _stmt.bindLong(_argIndex, isFinished);
    _argIndex = 10;
    if (paragraphIndex == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, paragraphIndex);
    }
    _argIndex = 11;
    if (elementIndex == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, elementIndex);
    }
    _argIndex = 12;
    if (charIndex == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, charIndex);
    }
    // bookId and bookType come first in the parameter list but take the last two slots, 13 and 14.
    // Slot numbers must follow the placeholder order of the prepared statement, not the parameter
    // order, so reordering these binds writes values into the wrong columns.
    _argIndex = 13;
    if (bookId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, bookId);
    }
    _argIndex = 14;
    if (bookType == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, bookType);
    }
    // A failed update is rolled back by endTransaction, because setTransactionSuccessful is
    // reached only after a successful execute.
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // The shared statement goes back to its holder only after endTransaction, and in finally, so
      // it is released even when the update throws. It must not be used after this point.
      __preparedStmtOfUpdateBook_1.release(_stmt);
    }
  }

  // Sets book_corner to 1 for every book_id in the list and returns the rows changed. An empty
  // list produces "in ()" and changes nothing. Null elements match no row.
  @Override
  public int updateBook(final List<String> bookId) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE books SET book_corner = 1 WHERE book_id in (");
    final int _inputSize = bookId.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Slots are numbered from 1 in the same order as the placeholders appended above.
    for (String _item : bookId) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Runs in its own transaction, so a failure leaves book_corner unchanged for every listed
    // book, not just some of them.
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Returns the single book with this id and classify model, or null when none matches.
  @Override
  public KMBook queryBookById(final String bookId, final String bookClassifyType) {
    final String _sql = "SELECT * FROM books WHERE book_id = ? AND book_classify_model = ?";
    // The pooled query is sized for exactly the two "?" in _sql. Adding a condition means changing
    // this count as well.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null bookId or bookClassifyType is bound as NULL. "= NULL" is never true in SQL, so either
    // null makes the query return null.
    if (bookId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookId);
    }
    _argIndex = 2;
    if (bookClassifyType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookClassifyType);
    }
    // Checked only after binding but before the query runs. Binding touches no database state.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Every column index is resolved before any row is read. If the books table lacks one of
      // these columns, the call throws here rather than returning a half-filled KMBook.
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
      // Both voice progress columns are kept. voice_progress_n fills the String voiceProgress,
      // while voice_progress fills the long voiceProgress_old. Swapping the two index variables
      // would hand a long column to a String setter and the reverse.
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
      // Only the first matching row is used and any further rows are ignored. With no match the
      // method returns null instead of an empty KMBook.
      if(_cursor.moveToFirst()) {
        _result = new KMBook();
        // id is assigned as a field directly, while every other column goes through its setter.
        _result.id = _cursor.getInt(_cursorIndexOfId);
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
        // Numeric columns are read without an isNull check. Their KMBook fields are primitives and
        // can never hold null.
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
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query returned on every path, including when a
      // getColumnIndexOrThrow call throws. _statement must not be reused after release.
      _cursor.close();
      _statement.release();
    }
  }

}
