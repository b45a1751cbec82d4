package com.torlebex.qmreader.bookinfo.entity.dao;

import android.database.Cursor;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import com.torlebex.qmservice.reader.entity.KMBook;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BookDao_Impl implements BookDao {
  private final RoomDatabase __db;

  @Override
  public List<KMBook> queryBooks(List<String> ids) {
    // Builds "SELECT * FROM books WHERE book_id in (?,?,?)" for three ids, one placeholder per
    // element, so the SQL text changes with the list size. A null list throws before any query
    // runs. An empty list gives "in ()", which SQLite accepts and which matches no rows.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM books WHERE book_id in (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Only the IN list is bound, so the argument count must equal the placeholder count. With 3
    // ids, _argCount is 3 and indexes 1 to 3 are bound below.
    final int _argCount = 0 + _inputSize;
    // The statement is taken from a shared pool and must be released exactly once. The finally
    // block below does this, and it must not be used after that.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // SQLite bind indexes start at 1, not 0.
    int _argIndex = 1;
    for (String _item : ids) {
      // A null id is bound as SQL NULL. "book_id in (NULL)" is never true, so a null element
      // matches no row, not even a row whose book_id is NULL.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Checks the database is not inside a suspending transaction before this blocking read runs on
    // the calling thread.
    __db.assertNotSuspendingTransaction();
    // With false the cursor is not copied into memory first, so it stays open until closed below.
    // The null cancellation signal means the query cannot be cancelled once started.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved once, before the row loop. A missing column throws here, so a
      // schema that lacks any of these names fails before any row is mapped.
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
      // Maps the rows with book_id in the given list to KMBook objects. Result order follows the
      // cursor because there is no ORDER BY, so it need not match the order of ids. Duplicate ids
      // do not duplicate rows, since IN tests membership.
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
      // The list is presized to the row count, so it grows no further while rows are added.
      final List<KMBook> _result = new ArrayList<KMBook>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final KMBook _item_1;
        _item_1 = new KMBook();
        // Numeric columns are read with no isNull check, so a NULL there is not told apart from
        // the value the cursor returns for it. Only the String columns keep NULL as null.
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        // id is assigned to the field directly. Every other column goes through a setter.
        _item_1.id = _tmpId;
        final String _tmpBookId;
        if (_cursor.isNull(_cursorIndexOfBookId)) {
          _tmpBookId = null;
        } else {
          _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
        }
        _item_1.setBookId(_tmpBookId);
        final String _tmpBookUrlId;
        if (_cursor.isNull(_cursorIndexOfBookUrlId)) {
          _tmpBookUrlId = null;
        } else {
          _tmpBookUrlId = _cursor.getString(_cursorIndexOfBookUrlId);
        }
        _item_1.setBookUrlId(_tmpBookUrlId);
        final String _tmpBookType;
        if (_cursor.isNull(_cursorIndexOfBookType)) {
          _tmpBookType = null;
        } else {
          _tmpBookType = _cursor.getString(_cursorIndexOfBookType);
        }
        _item_1.setBookType(_tmpBookType);
        final String _tmpBookName;
        if (_cursor.isNull(_cursorIndexOfBookName)) {
          _tmpBookName = null;
        } else {
          _tmpBookName = _cursor.getString(_cursorIndexOfBookName);
        }
        _item_1.setBookName(_tmpBookName);
        final String _tmpBookAuthor;
        if (_cursor.isNull(_cursorIndexOfBookAuthor)) {
          _tmpBookAuthor = null;
        } else {
          _tmpBookAuthor = _cursor.getString(_cursorIndexOfBookAuthor);
        }
        _item_1.setBookAuthor(_tmpBookAuthor);
        final String _tmpBookChapterId;
        if (_cursor.isNull(_cursorIndexOfBookChapterId)) {
          _tmpBookChapterId = null;
        } else {
          _tmpBookChapterId = _cursor.getString(_cursorIndexOfBookChapterId);
        }
        _item_1.setBookChapterId(_tmpBookChapterId);
        final String _tmpBookChapterName;
        if (_cursor.isNull(_cursorIndexOfBookChapterName)) {
          _tmpBookChapterName = null;
        } else {
          _tmpBookChapterName = _cursor.getString(_cursorIndexOfBookChapterName);
        }
        _item_1.setBookChapterName(_tmpBookChapterName);
        final String _tmpBookImageLink;
        if (_cursor.isNull(_cursorIndexOfBookImageLink)) {
          _tmpBookImageLink = null;
        } else {
          _tmpBookImageLink = _cursor.getString(_cursorIndexOfBookImageLink);
        }
        _item_1.setBookImageLink(_tmpBookImageLink);
        final long _tmpBookTimestamp;
        _tmpBookTimestamp = _cursor.getLong(_cursorIndexOfBookTimestamp);
        _item_1.setBookTimestamp(_tmpBookTimestamp);
        final String _tmpBookPath;
        if (_cursor.isNull(_cursorIndexOfBookPath)) {
          _tmpBookPath = null;
        } else {
          _tmpBookPath = _cursor.getString(_cursorIndexOfBookPath);
        }
        _item_1.setBookPath(_tmpBookPath);
        final String _tmpIsAutoBuyNext;
        if (_cursor.isNull(_cursorIndexOfIsAutoBuyNext)) {
          _tmpIsAutoBuyNext = null;
        } else {
          _tmpIsAutoBuyNext = _cursor.getString(_cursorIndexOfIsAutoBuyNext);
        }
        _item_1.setIsAutoBuyNext(_tmpIsAutoBuyNext);
        final int _tmpBookVersion;
        _tmpBookVersion = _cursor.getInt(_cursorIndexOfBookVersion);
        _item_1.setBookVersion(_tmpBookVersion);
        final int _tmpBookCorner;
        _tmpBookCorner = _cursor.getInt(_cursorIndexOfBookCorner);
        _item_1.setBookCorner(_tmpBookCorner);
        final String _tmpBookLastChapterId;
        if (_cursor.isNull(_cursorIndexOfBookLastChapterId)) {
          _tmpBookLastChapterId = null;
        } else {
          _tmpBookLastChapterId = _cursor.getString(_cursorIndexOfBookLastChapterId);
        }
        _item_1.setBookLastChapterId(_tmpBookLastChapterId);
        final int _tmpBookDownloadState;
        _tmpBookDownloadState = _cursor.getInt(_cursorIndexOfBookDownloadState);
        _item_1.setBookDownloadState(_tmpBookDownloadState);
        final int _tmpBookOverType;
        _tmpBookOverType = _cursor.getInt(_cursorIndexOfBookOverType);
        _item_1.setBookOverType(_tmpBookOverType);
        final int _tmpBookExitType;
        _tmpBookExitType = _cursor.getInt(_cursorIndexOfBookExitType);
        _item_1.setBookExitType(_tmpBookExitType);
        final int _tmpBookAddType;
        _tmpBookAddType = _cursor.getInt(_cursorIndexOfBookAddType);
        _item_1.setBookAddType(_tmpBookAddType);
        final String _tmpBookSyncDate;
        if (_cursor.isNull(_cursorIndexOfBookSyncDate)) {
          _tmpBookSyncDate = null;
        } else {
          _tmpBookSyncDate = _cursor.getString(_cursorIndexOfBookSyncDate);
        }
        _item_1.setBookSyncDate(_tmpBookSyncDate);
        final int _tmpBookClassifyModel;
        _tmpBookClassifyModel = _cursor.getInt(_cursorIndexOfBookClassifyModel);
        _item_1.setBookClassifyModel(_tmpBookClassifyModel);
        final String _tmpFirstCategory;
        if (_cursor.isNull(_cursorIndexOfFirstCategory)) {
          _tmpFirstCategory = null;
        } else {
          _tmpFirstCategory = _cursor.getString(_cursorIndexOfFirstCategory);
        }
        _item_1.setFirstCategory(_tmpFirstCategory);
        final String _tmpSecondCategory;
        if (_cursor.isNull(_cursorIndexOfSecondCategory)) {
          _tmpSecondCategory = null;
        } else {
          _tmpSecondCategory = _cursor.getString(_cursorIndexOfSecondCategory);
        }
        _item_1.setSecondCategory(_tmpSecondCategory);
        final String _tmpContentLabel;
        if (_cursor.isNull(_cursorIndexOfContentLabel)) {
          _tmpContentLabel = null;
        } else {
          _tmpContentLabel = _cursor.getString(_cursorIndexOfContentLabel);
        }
        _item_1.setContentLabel(_tmpContentLabel);
        final String _tmpSourceId;
        if (_cursor.isNull(_cursorIndexOfSourceId)) {
          _tmpSourceId = null;
        } else {
          _tmpSourceId = _cursor.getString(_cursorIndexOfSourceId);
        }
        _item_1.setSourceId(_tmpSourceId);
        final String _tmpSourceName;
        if (_cursor.isNull(_cursorIndexOfSourceName)) {
          _tmpSourceName = null;
        } else {
          _tmpSourceName = _cursor.getString(_cursorIndexOfSourceName);
        }
        _item_1.setSourceName(_tmpSourceName);
        final String _tmpCategoryChannel;
        if (_cursor.isNull(_cursorIndexOfCategoryChannel)) {
          _tmpCategoryChannel = null;
        } else {
          _tmpCategoryChannel = _cursor.getString(_cursorIndexOfCategoryChannel);
        }
        _item_1.setCategoryChannel(_tmpCategoryChannel);
        final long _tmpBookGroupId;
        _tmpBookGroupId = _cursor.getLong(_cursorIndexOfBookGroupId);
        _item_1.setBookGroupId(_tmpBookGroupId);
        final String _tmpAliasTitle;
        if (_cursor.isNull(_cursorIndexOfAliasTitle)) {
          _tmpAliasTitle = null;
        } else {
          _tmpAliasTitle = _cursor.getString(_cursorIndexOfAliasTitle);
        }
        _item_1.setAliasTitle(_tmpAliasTitle);
        final long _tmpVoiceUpdateTime;
        _tmpVoiceUpdateTime = _cursor.getLong(_cursorIndexOfVoiceUpdateTime);
        _item_1.setVoiceUpdateTime(_tmpVoiceUpdateTime);
        // The string read from column voice_progress_n is passed to setVoiceProgress. The long
        // column voice_progress is passed to setVoiceProgress_old below. Keep this pairing if
        // either column is renamed.
        final String _tmpVoiceProgress;
        if (_cursor.isNull(_cursorIndexOfVoiceProgressN)) {
          _tmpVoiceProgress = null;
        } else {
          _tmpVoiceProgress = _cursor.getString(_cursorIndexOfVoiceProgressN);
        }
        _item_1.setVoiceProgress(_tmpVoiceProgress);
        final long _tmpVoiceProgress_old;
        _tmpVoiceProgress_old = _cursor.getLong(_cursorIndexOfVoiceProgress);
        _item_1.setVoiceProgress_old(_tmpVoiceProgress_old);
        final String _tmpVoiceId;
        if (_cursor.isNull(_cursorIndexOfVoiceId)) {
          _tmpVoiceId = null;
        } else {
          _tmpVoiceId = _cursor.getString(_cursorIndexOfVoiceId);
        }
        _item_1.setVoiceId(_tmpVoiceId);
        final String _tmpParagraphIndex;
        if (_cursor.isNull(_cursorIndexOfParagraphIndex)) {
          _tmpParagraphIndex = null;
        } else {
          _tmpParagraphIndex = _cursor.getString(_cursorIndexOfParagraphIndex);
        }
        _item_1.setParagraphIndex(_tmpParagraphIndex);
        final String _tmpElementIndex;
        if (_cursor.isNull(_cursorIndexOfElementIndex)) {
          _tmpElementIndex = null;
        } else {
          _tmpElementIndex = _cursor.getString(_cursorIndexOfElementIndex);
        }
        _item_1.setElementIndex(_tmpElementIndex);
        final String _tmpCharIndex;
        if (_cursor.isNull(_cursorIndexOfCharIndex)) {
          _tmpCharIndex = null;
        } else {
          _tmpCharIndex = _cursor.getString(_cursorIndexOfCharIndex);
        }
        _item_1.setCharIndex(_tmpCharIndex);
        final String _tmpBookFunType;
        if (_cursor.isNull(_cursorIndexOfBookFunType)) {
          _tmpBookFunType = null;
        } else {
          _tmpBookFunType = _cursor.getString(_cursorIndexOfBookFunType);
        }
        _item_1.setBookFunType(_tmpBookFunType);
        final String _tmpIsVoice;
        if (_cursor.isNull(_cursorIndexOfIsVoice)) {
          _tmpIsVoice = null;
        } else {
          _tmpIsVoice = _cursor.getString(_cursorIndexOfIsVoice);
        }
        _item_1.setIsVoice(_tmpIsVoice);
        final String _tmpOriginalPath;
        if (_cursor.isNull(_cursorIndexOfOriginalPath)) {
          _tmpOriginalPath = null;
        } else {
          _tmpOriginalPath = _cursor.getString(_cursorIndexOfOriginalPath);
        }
        _item_1.setOriginalPath(_tmpOriginalPath);
        final String _tmpExtra;
        if (_cursor.isNull(_cursorIndexOfExtra)) {
          _tmpExtra = null;
        } else {
          _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
        }
        _item_1.setExtra(_tmpExtra);
        final int _tmpIsFinished;
        _tmpIsFinished = _cursor.getInt(_cursorIndexOfIsFinished);
        _item_1.setIsFinished(_tmpIsFinished);
        final int _tmpTotalChapterNum;
        _tmpTotalChapterNum = _cursor.getInt(_cursorIndexOfTotalChapterNum);
        _item_1.setTotalChapterNum(_tmpTotalChapterNum);
        final String _tmpCloudLatestChapterId;
        if (_cursor.isNull(_cursorIndexOfCloudLatestChapterId)) {
          _tmpCloudLatestChapterId = null;
        } else {
          _tmpCloudLatestChapterId = _cursor.getString(_cursorIndexOfCloudLatestChapterId);
        }
        _item_1.setCloudLatestChapterId(_tmpCloudLatestChapterId);
        // Each row gives a new KMBook, so callers can change the returned objects without
        // affecting other results.
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
