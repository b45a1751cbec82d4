package com.torlebex.qmreader.bookinfo.entity.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import com.torlebex.qmservice.reader.entity.KMBook;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/*
 * Builds a live query that reads the books of a given classification, ordered by timestamp,
 * into KMBook objects.
 */
public final class BookDao_Impl implements BookDao {
  private final RoomDatabase __db;

  /**
   * Returns a LiveData whose list is re-queried whenever the books table is invalidated. The
   * parameter is matched exactly against book_classify_model. A value with no matching rows yields
   * an empty list, never null.
   */
  @Override
  public LiveData<List<KMBook>> queryAllYoungBooksOnLiveData(final int book_classify_model) {
    final String _sql = "SELECT * FROM books WHERE book_classify_model = ? ORDER BY book_timestamp DESC";
    // One statement holds one bind slot. It is built once here and reused by every later re-run of
    // the callable below, so the bound value stays fixed for the life of this LiveData.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Bind indexes are 1-based. The int argument is widened to long, which SQLite compares with
    // the stored integer without loss.
    _statement.bindLong(_argIndex, book_classify_model);
    // Only "books" is observed, so writes to other tables never trigger a reload. The false flag
    // means the callable is not wrapped in a transaction, so each run reads whatever state is
    // committed at that moment.
    return __db.getInvalidationTracker().createLiveData(new String[]{"books"}, false, new Callable<List<KMBook>>() {
      @Override
      public List<KMBook> call() throws Exception {
        // The false flag asks for no in-memory copy of the cursor. The null means the query cannot
        // be cancelled mid-run.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes are resolved on every run rather than cached, because SELECT * follows the
          // live table layout. If a column named below is missing, the lookup throws before any
          // row is read, and the run fails instead of filling fields with wrong values.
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
          // The capacity is the exact row count, so the list never regrows. With zero rows the
          // loop is skipped and an empty list is returned.
          final List<KMBook> _result = new ArrayList<KMBook>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final KMBook _item;
            _item = new KMBook();
            // The id is written straight to the field, without a setter, unlike every other
            // column.
            _item.id = _cursor.getInt(_cursorIndexOfId);
            final String _tmpBookId;
            // Text columns are checked for SQL NULL first, so that a missing value reaches the
            // entity as null. This pattern repeats for every String column below.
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
            // Numeric columns skip the null check. A NULL here reaches the entity as the cursor's
            // primitive read, which on Android's SQLite cursor is 0, so NULL and 0 cannot be told
            // apart.
            _item.setBookTimestamp(_cursor.getLong(_cursorIndexOfBookTimestamp));
            final String _tmpBookPath;
            if (_cursor.isNull(_cursorIndexOfBookPath)) {
              _tmpBookPath = null;
            } else {
              _tmpBookPath = _cursor.getString(_cursorIndexOfBookPath);
            }
            _item.setBookPath(_tmpBookPath);
            final String _tmpIsAutoBuyNext;
            if (_cursor.isNull(_cursorIndexOfIsAutoBuyNext)) {
              _tmpIsAutoBuyNext = null;
            } else {
              _tmpIsAutoBuyNext = _cursor.getString(_cursorIndexOfIsAutoBuyNext);
            }
            _item.setIsAutoBuyNext(_tmpIsAutoBuyNext);
            _item.setBookVersion(_cursor.getInt(_cursorIndexOfBookVersion));
            _item.setBookCorner(_cursor.getInt(_cursorIndexOfBookCorner));
            final String _tmpBookLastChapterId;
            if (_cursor.isNull(_cursorIndexOfBookLastChapterId)) {
              _tmpBookLastChapterId = null;
            } else {
              _tmpBookLastChapterId = _cursor.getString(_cursorIndexOfBookLastChapterId);
            }
            _item.setBookLastChapterId(_tmpBookLastChapterId);
            _item.setBookDownloadState(_cursor.getInt(_cursorIndexOfBookDownloadState));
            _item.setBookOverType(_cursor.getInt(_cursorIndexOfBookOverType));
            _item.setBookExitType(_cursor.getInt(_cursorIndexOfBookExitType));
            _item.setBookAddType(_cursor.getInt(_cursorIndexOfBookAddType));
            final String _tmpBookSyncDate;
            if (_cursor.isNull(_cursorIndexOfBookSyncDate)) {
              _tmpBookSyncDate = null;
            } else {
              _tmpBookSyncDate = _cursor.getString(_cursorIndexOfBookSyncDate);
            }
            _item.setBookSyncDate(_tmpBookSyncDate);
            _item.setBookClassifyModel(_cursor.getInt(_cursorIndexOfBookClassifyModel));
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
            // The group id is read as a long, so values beyond the int range survive.
            _item.setBookGroupId(_cursor.getLong(_cursorIndexOfBookGroupId));
            final String _tmpAliasTitle;
            if (_cursor.isNull(_cursorIndexOfAliasTitle)) {
              _tmpAliasTitle = null;
            } else {
              _tmpAliasTitle = _cursor.getString(_cursorIndexOfAliasTitle);
            }
            _item.setAliasTitle(_tmpAliasTitle);
            _item.setVoiceUpdateTime(_cursor.getLong(_cursorIndexOfVoiceUpdateTime));
            final String _tmpVoiceProgress;
            // The column voice_progress_n feeds setVoiceProgress as text. The similarly named
            // voice_progress column feeds a different setter below. Swapping the two indexes would
            // put a string column into a long field, or the reverse.
            if (_cursor.isNull(_cursorIndexOfVoiceProgressN)) {
              _tmpVoiceProgress = null;
            } else {
              _tmpVoiceProgress = _cursor.getString(_cursorIndexOfVoiceProgressN);
            }
            _item.setVoiceProgress(_tmpVoiceProgress);
            // voice_progress is read as a long into the _old property. The two progress columns
            // are kept separate and are never merged here.
            _item.setVoiceProgress_old(_cursor.getLong(_cursorIndexOfVoiceProgress));
            final String _tmpVoiceId;
            if (_cursor.isNull(_cursorIndexOfVoiceId)) {
              _tmpVoiceId = null;
            } else {
              _tmpVoiceId = _cursor.getString(_cursorIndexOfVoiceId);
            }
            _item.setVoiceId(_tmpVoiceId);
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
            // is_finished and total_chapter_num are integers with no null check, so an absent
            // value reads as 0.
            _item.setIsFinished(_cursor.getInt(_cursorIndexOfIsFinished));
            _item.setTotalChapterNum(_cursor.getInt(_cursorIndexOfTotalChapterNum));
            final String _tmpCloudLatestChapterId;
            if (_cursor.isNull(_cursorIndexOfCloudLatestChapterId)) {
              _tmpCloudLatestChapterId = null;
            } else {
              _tmpCloudLatestChapterId = _cursor.getString(_cursorIndexOfCloudLatestChapterId);
            }
            _item.setCloudLatestChapterId(_tmpCloudLatestChapterId);
            // Rows are appended in cursor order, so the list keeps the newest-first book_timestamp
            // ordering of the query.
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed on every run, including when a column lookup or a setter throws.
          // Without this, each invalidation that fails would leak a cursor.
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }
}
